/*
 * Shows a notice about new features with a single OK button, in a dialog that back presses and
 * outside touches cannot close. Besides inflating and wiring the button, initView resets the trial
 * state: it clears the trial-dialog-shown flag and sets the trial end to seven days after the
 * current time. OK clears the new-functions flag, dismisses, then notifies the close callback,
 * which must be set beforehand.
 */
package app.ui.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import app.dates.DateUtils;
import app.settings.SettingsStore;
import app.settings.SharedPreferencesSettings;
import app.ui.callback.CloseCallback;

import com.nerenaapps.mealplanner.R;

import java.util.Date;

/**
 * Dialog for showing information about new features
 */
public class NewFunctionsDialog extends AlertDialog implements View.OnClickListener {

    private final Context context;
    private View view;
    private CloseCallback callback;

    public NewFunctionsDialog(Context context) {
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
        // The dialog is dismissed before the callback runs, so whatever the callback shows next
        // appears after this dialog has closed.
        new SharedPreferencesSettings(context).setNewFunctionsDialogShown(false);
        dismiss();
        callback.onClose();
    }
    @Override
    public void onClick(View v) {
        if (v == view.findViewById(R.id.btnOk)) {
            onOkClicked();
        }
    }

    public void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_new_functions_for_all, null);
        setView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getOkButton().setOnClickListener(this);
        SettingsStore settingsStore = new SharedPreferencesSettings(context);
        settingsStore.setTrialDialogShown(false);
        // Each call to initView rewrites this date, so calling it again later pushes the trial end
        // further out. The seven-day offset is computed by DateUtils.addDays from the current
        // time.
        settingsStore.setTrialEndDate(DateUtils.addDays(new Date(), 7));
    }

    public void setCallback(CloseCallback callback) {
        this.callback = callback;
    }
}
