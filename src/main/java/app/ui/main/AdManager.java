/*
 * Drives the ad consent flow. requestConsent asks the consent SDK for the user's status. When the
 * status comes back UNKNOWN, the code shows a consent dialog if the location is in the EEA or
 * unknown; otherwise it stores personalized ads and consent as granted and finishes through the
 * dismiss callback. If the status lookup fails, a non-personalized-ads dialog is shown instead.
 * The two constructor callbacks are handed to these dialogs, so the caller learns the outcome
 * through them rather than through a return value.
 */
package app.ui.main;

import android.content.Context;
import android.util.Log;

import app.dates.ContextChecks;
import app.settings.SettingsStore;
import app.settings.SharedPreferencesSettings;
import app.ui.callback.CloseCallback;
import app.ui.callback.OpenCallback;
import app.ui.consent.AdConsentDialog;
import app.ui.consent.NonPersonalizedAdsDialog;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class AdManager {

    private static final String logTag = AdManager.class.getName();

    // The Google AdMobPublisherId
    private final String publisherId = "YOUR_ADMOB_PUBLISHER_ID";
    private Context context;
    /**
     * dismissCallback runs when the consent choice is finished, whether chosen in a dialog or
     * decided automatically; callback is passed to the consent dialog as its no-ads listener.
     */
    private CloseCallback dismissCallback;
    private OpenCallback callback;

    public AdManager(Context context, OpenCallback callback, CloseCallback dismissCallback) {
        this.context = context;
        this.callback = callback;
        this.dismissCallback = dismissCallback;
    }

    public void requestConsent() {

        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {publisherId};

        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Only UNKNOWN triggers any action; a status already recorded as personalized or
                // non-personalized changes no settings, shows no dialog and calls neither callback
                // here.
                switch (consentStatus) {
                    case UNKNOWN:

                        Log.v(logTag, "Ads: onConsentInfoUpdated");

                        if (needsConsent()) {
                            showConsentDialog();
                        } else {
                            // No prompt is required outside the EEA, so both flags are stored as
                            // true and the flow closes as if the user had chosen.
                            SettingsStore settings =
                                new SharedPreferencesSettings(context);
                            settings.setPersonalizedAds(true);
                            settings.setAdConsent(true);
                            dismissCallback.onClose();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                Log.v(logTag, "Ads: onFailedToUpdateConsentInfo: " +
                    s);
                // When the status cannot be fetched, the user still gets a dialog, limited to
                // non-personalized ads.
                showNonPersonalizedAdsDialog();
            }

            private boolean needsConsent() {
                // This is also true when the SDK cannot place the request, so an unknown location
                // is treated like the EEA.
                return consentInformation.isRequestLocationInEeaOrUnknown();
            }
        });
    }

    public void showConsentDialog() {
        AdConsentDialog dialog = new AdConsentDialog(context);
        dialog.setChoiceCallback(dismissCallback);
        dialog.setNoAdsListener(callback);
        dialog.initView();

        // The view is initialised before the check, so only the show step depends on the context
        // still being able to host a dialog.
        if (ContextChecks.canShowDialog(context)) {
            dialog.show();
        }
    }

    private void showNonPersonalizedAdsDialog() {
        NonPersonalizedAdsDialog dialog = new NonPersonalizedAdsDialog(context);
        dialog.setCallback(dismissCallback);
        dialog.initView();
        if (ContextChecks.canShowDialog(context)) {
            dialog.show();
        }
    }
}
