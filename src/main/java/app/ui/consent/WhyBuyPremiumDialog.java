/*
 * Explains the benefits of premium in a dialog with one OK button, once initView has inflated the
 * layout and wired the button. The OK handler reads the show-why-buy-premium setting. While that
 * setting is true, a tap clears it, dismisses the dialog and calls the close callback, so the
 * callback fires once each time the setting is enabled. Otherwise a tap only dismisses.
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

/**
 * Dialog explaining why to buy the premium version
 */
public class WhyBuyPremiumDialog extends AlertDialog implements View.OnClickListener {

    private final Context context;
    private View view;
    private CloseCallback callback;

    public WhyBuyPremiumDialog(Context context) {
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
            SettingsStore settingsStore = new SharedPreferencesSettings(context);
            // Example: with the setting true, the first tap sets it false and calls the callback;
            // a later showing finds it false and just closes.
            if (settingsStore.shouldShowWhyBuyPremium()) {
                settingsStore.setShowWhyBuyPremium(false);
                dismiss();
                callback.onClose();
            } else {
                dismiss();
            }
        } catch (Exception e) {
            // A failed settings access, or an unset callback in the first branch, is passed to
            // ErrorLogger.logAndThrow.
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
        view = LayoutInflater.from(context).inflate(R.layout.dialog_why_buy_premium_version, null);
        setView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getOkButton().setOnClickListener(this);
    }

    public void setCallback(CloseCallback callback) {
        this.callback = callback;
    }
}
