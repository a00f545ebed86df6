/*
 * Shows a dialog that back presses and outside touches cannot close, where the user picks
 * personalized ads, non-personalized ads or the no-ads route, with a link to the privacy policy.
 * Callers must call initView and set both callbacks before the user can tap; initView inflates the
 * layout and registers this object as the click listener. Either ad choice records the
 * personalization flag and consent in SharedPreferencesSettings, then hands control to the choice
 * callback. The dialog does not dismiss itself on any path.
 */
package app.ui.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.settings.SettingsStore;
import app.settings.SharedPreferencesSettings;
import app.ui.callback.CloseCallback;
import app.ui.callback.OpenCallback;

import com.nerenaapps.mealplanner.R;

/**
 * Dialog for ad consent
 */
public class AdConsentDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Kept from construction and used for inflating, reading the policy URL string, starting the
     * browser intent and opening settings.
     */
    private final Context context;
    /**
     * Null until initView runs; every button getter and onClick dereference it, so calling them
     * earlier throws NullPointerException.
     */
    private View view;
    private CloseCallback choiceCallback;
    /**
     * Called when the no-ads button is tapped. It and choiceCallback are unset by default, so a
     * tap before the matching setter throws NullPointerException.
     */
    private OpenCallback noAdsListener;

    public AdConsentDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getWindow() == null) {
            throw new RuntimeException("getWindow is null!");
        }
        // Window features must be requested before super.onCreate installs the content, or Android
        // throws when the title is removed.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    private Button getIrrelevantAdsButton() {
        return view.findViewById(R.id.btnChooseShowIrrelevantAds);
    }

    private Button getRelevantAdsButton() {
        return view.findViewById(R.id.btnChooseShowRelevantAds);
    }

    private Button getNoAdsButton() {
        return view.findViewById(R.id.btnChooseShowNoAds);
    }

    private TextView getDataUsageText() {
        return view.findViewById(R.id.tvLearnHowDataIsUsed);
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.privacy_policy_url)));
        context.startActivity(intent);
    }

    private void chooseIrrelevantAds() {
        SettingsStore settings = new SharedPreferencesSettings(context);
        // Personalization is written before consent, and each choice goes through a fresh settings
        // object.
        settings.setPersonalizedAds(false);
        settings.setAdConsent(true);
        choiceCallback.onClose();
    }

    private void chooseRelevantAds() {
        SettingsStore settings = new SharedPreferencesSettings(context);
        settings.setPersonalizedAds(true);
        settings.setAdConsent(true);
        choiceCallback.onClose();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against fresh lookups in the inflated layout, so a click
        // from any other view falls through every branch and does nothing.
        if (v == view.findViewById(R.id.btnChooseShowRelevantAds)) {
            chooseRelevantAds();
        } else if (v == view.findViewById(R.id.btnChooseShowIrrelevantAds)) {
            chooseIrrelevantAds();
        } else if (v == view.findViewById(R.id.btnChooseShowNoAds)) {
            // Unlike the two ad choices, this branch stores nothing and leaves the follow-up to
            // the listener.
            noAdsListener.onOpen();
        } else if (v == view.findViewById(R.id.tvLearnHowDataIsUsed)) {
            openPrivacyPolicy();
        }
    }

    public void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_ad_consent, null);
        setView(view);
        // With both flags off, the user cannot close the dialog by a back press or a touch outside
        // it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getRelevantAdsButton().setOnClickListener(this);
        getIrrelevantAdsButton().setOnClickListener(this);
        getNoAdsButton().setOnClickListener(this);
        getDataUsageText().setOnClickListener(this);
    }

    public void setChoiceCallback(CloseCallback choiceCallback) {
        this.choiceCallback = choiceCallback;
    }

    public void setNoAdsListener(OpenCallback noAdsListener) {
        this.noAdsListener = noAdsListener;
    }
}
