/*
 * Tells the user that non-personalized ads will be shown, in a dialog that back presses and
 * outside touches cannot close. Callers must run initView to inflate the layout and call
 * setCallback to supply a close callback. Tapping OK then stores personalization off and ad
 * consent on, and calls the callback without dismissing the dialog itself.
 */
package app.ui.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import app.error.ErrorLogger;
import app.settings.SettingsStore;
import app.settings.SharedPreferencesSettings;
import app.ui.callback.CloseCallback;

import com.nerenaapps.mealplanner.R;

public class NonPersonalizedAdsDialog extends AlertDialog implements View.OnClickListener {

    private final Context context;
    private View view;
    private CloseCallback callback;

    public NonPersonalizedAdsDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getWindow() == null) {
            throw new RuntimeException("getWindow is null!");
        }
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    private Button getOkButton() {
        return view.findViewById(R.id.btnOk);
    }

    private void onOkClicked() {
        try {
            // Settings are opened through getContext() here, not through the stored context field
            // used for inflation.
            SettingsStore settingsStore = new SharedPreferencesSettings(getContext());
            settingsStore.setPersonalizedAds(false);
            settingsStore.setAdConsent(true);
            // Runs after both writes, so the callback already sees consent recorded.
            callback.onClose();
        } catch (Exception e) {
            // Any failure in the writes or the callback, including a callback that was never set,
            // is handed to ErrorLogger.logAndThrow.
            ErrorLogger.logAndThrow(e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == view.findViewById(R.id.btnOk)) {
            onOkClicked();
        }
    }

    public void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_non_personalized_ads_will_be_shown, null);
        setView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getOkButton().setOnClickListener(this);
    }

    public void setCallback(CloseCallback callback) {
        this.callback = callback;
    }
}
