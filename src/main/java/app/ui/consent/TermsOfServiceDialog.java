/*
 * Presents terms of service in a dialog that only its buttons can act on, since back presses and
 * outside touches are disabled. initView inflates the layout and wires a terms button and an OK
 * button, and each button has its own callback that must be set before it is tapped. The terms
 * button opens the privacy policy URL and then calls the CloseCallback. OK clears the
 * creator-disclaimer flag, dismisses the dialog and calls the ClickCallback.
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

import app.settings.SharedPreferencesSettings;
import app.ui.callback.ClickCallback;
import app.ui.callback.CloseCallback;

import com.nerenaapps.mealplanner.R;

/**
 * Dialog for showing terms of service
 */
public class TermsOfServiceDialog extends AlertDialog implements View.OnClickListener {

    private final Context context;
    private View view;
    /**
     * Run after OK, once the dialog has been dismissed.
     */
    private ClickCallback closeListener;
    /**
     * Run after the privacy policy activity is started, without dismissing this dialog.
     */
    private CloseCallback callback;

    public TermsOfServiceDialog(Context context) {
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

    private Button getTermsButton() {
        return view.findViewById(R.id.btnTermsOfService);
    }

    private void onOkClicked() {
        new SharedPreferencesSettings(context).setCreatorDisclaimerShown(false);
        dismiss();
        closeListener.onClick();
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.privacy_policy_url)));
        context.startActivity(intent);
        // startActivity returns once the intent is dispatched, so this callback runs while the
        // browser is opening, not after the user leaves it.
        callback.onClose();
    }

    @Override
    public void onClick(View v) {
        if (v == view.findViewById(R.id.btnTermsOfService)) {
            openPrivacyPolicy();
        } else if (v == view.findViewById(R.id.btnOk)) {
            onOkClicked();
        }
    }

    public void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_terms_of_service, null);
        setView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getTermsButton().setOnClickListener(this);
        getOkButton().setOnClickListener(this);
    }

    public void setCloseListener(ClickCallback closeListener) {
        this.closeListener = closeListener;
    }

    public void setCallback(CloseCallback callback) {
        this.callback = callback;
    }
}
