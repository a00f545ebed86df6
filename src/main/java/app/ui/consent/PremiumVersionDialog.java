/*
 * Tells the user the premium version is active, in a dialog that back presses and outside touches
 * cannot close. initView must run before display to inflate the layout and wire the OK button.
 * Tapping OK clears the premium-dialog-shown flag and then calls the close callback, leaving
 * dismissal to it.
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
import app.settings.SharedPreferencesSettings;
import app.ui.callback.CloseCallback;

import com.nerenaapps.mealplanner.R;

/**
 * Dialog telling the user that the premium version is active
 */
public class PremiumVersionDialog extends AlertDialog implements View.OnClickListener {

    private final Context context;
    private View view;
    private CloseCallback callback;

    public PremiumVersionDialog(Context context) {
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
            // The flag is written before the callback, so it stays false even if the callback
            // throws.
            new SharedPreferencesSettings(context).setPremiumDialogShown(false);
            callback.onClose();
        } catch (Exception e) {
           // Exceptions from the write or from an unset callback are routed through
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
        view = LayoutInflater.from(context).inflate(R.layout.dialog_you_have_the_premium_version, null);
        setView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getOkButton().setOnClickListener(this);
    }

    public void setCallback(CloseCallback callback) {
        this.callback = callback;
    }
}
