/*
 * Offers the purchase after the trial ends, in a dialog that back presses and outside touches
 * cannot close. Unlike its sibling dialogs, it inflates and wires its layout from the constructor,
 * so callers need only set the listener. Both buttons clear the trial-ended-dialog-shown flag. No
 * then dismisses the dialog, while Buy hands control to the listener and leaves the dialog open.
 */
package app.ui.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import app.settings.SharedPreferencesSettings;
import app.ui.callback.OpenCallback;

import com.nerenaapps.mealplanner.R;

/**
 * Dialog displayed after trial has ended
 */
public class TrialEndedDialog extends AlertDialog implements View.OnClickListener {

    private final Context context;
    private View view;
    private OpenCallback listener;

    public TrialEndedDialog(Context context) {
        super(context);
        this.context = context;
        // Running initView here means the view exists as soon as the object is built, before
        // onCreate.
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getWindow() == null) {
            throw new RuntimeException("getWindow is null!");
        }
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    private Button getBuyButton() {
        return view.findViewById(R.id.btnBuy);
    }

    private Button getNoButton() {
        return view.findViewById(R.id.btnNo);
    }

    private void onBuyClicked() {
        new SharedPreferencesSettings(getContext()).setTrialEndedDialogShown(false);
        // The listener is null unless setListener was called, so it must be set before Buy is
        // tapped.
        listener.onOpen();
    }

    private void onNoClicked() {
        new SharedPreferencesSettings(getContext()).setTrialEndedDialogShown(false);
        dismiss();
    }


    @Override
    public void onClick(View v) {
        if (v == view.findViewById(R.id.btnBuy)) {
            onBuyClicked();
        } else if (v == view.findViewById(R.id.btnNo)) {
            onNoClicked();
        }
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_trial_period_has_ended, null);
        setView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getBuyButton().setOnClickListener(this);
        getNoButton().setOnClickListener(this);
    }

    public void setListener(OpenCallback listener) {
        this.listener = listener;
    }
}
