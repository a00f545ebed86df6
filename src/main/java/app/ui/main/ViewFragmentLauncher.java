/*
 * Chooses the fragment to open at start-up from the stored preferred view, after checking whether
 * the user still has access. Access holds when the stored default flag is enabled or consent was
 * given. Without access, the preferred view is reset to the day overview (100) and a trial-ended
 * dialog is shown with the listener from setListener. setListener should therefore be called
 * before openPreferredFragment.
 */
package app.ui.main;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.billing2.SubscriptionKeys;
import app.settings.SettingsStore;
import app.settings.SharedPreferencesSettings;
import app.ui.callback.OpenCallback;
import app.ui.consent.TrialEndedDialog;

import java.util.HashMap;
import java.util.Map;

public class ViewFragmentLauncher {

    private final SettingsStore settings;
    private Context context;
    private OpenCallback listener;

    public ViewFragmentLauncher(Context context,
                                SettingsStore settings) {
        this.context = context;
        this.settings = settings;
    }

    /**
     * Any failure while reading settings is rethrown as an unchecked exception whose message is
     * the original stack trace.
     */
    public static boolean shouldShowAds(Context context,
                                        boolean consentGiven) {
        try {
            return new SharedPreferencesSettings(context)
                .isDefaultEnabled() || consentGiven;
        } catch (Exception e) {
            throw new RuntimeException(Log.getStackTraceString(e));
        }
    }

    /**
     * Stores the access result under SubscriptionKeys.subscriptionAccessKey in a map with a single
     * entry.
     */
    private Map<String, Boolean> buildConsentMap(boolean consentGiven) {
        Map<String, Boolean> subscriptionsMap = new HashMap<>();

        subscriptionsMap
            .put(SubscriptionKeys.subscriptionAccessKey,
                shouldShowAds(context,
                consentGiven));

        return subscriptionsMap;
    }

    private boolean needsConsentDialog(Map<String, Boolean> subscriptionMap,
                                       int preferredView) {
        return !subscriptionMap.get(SubscriptionKeys.subscriptionAccessKey)
            .booleanValue();
    }

    public Fragment openPreferredFragment(boolean consentGiven) {
        Map<String, Boolean> subscriptionMap = buildConsentMap(
            consentGiven);

        int selectedViewId = settings.getPreferredView();

        // The dialog is shown without waiting for it, and a fragment is still returned: the day
        // overview, since the preferred id was just reset to 100.
        if (needsConsentDialog(subscriptionMap, selectedViewId)) {
            settings.setPreferredView(
                100);

            // Need to open consent dialog
            TrialEndedDialog dialog = new TrialEndedDialog(context);
            // If setListener was never called, a null listener is passed on to the dialog.
            dialog.setListener(listener);
            dialog.show();
        }

        Fragment pendingFragment =
            FragmentFactory.createPreferredFragment();

        return pendingFragment;
    }

    public void setListener(OpenCallback listener) {
        this.listener = listener;
    }
}
