/*
 * Shows a Holo-themed time picker preset from a given date and sends the chosen hour and minute to
 * the target fragment through its onActivityResult. setTime must be called before the dialog is
 * created, and a target fragment must be set before the user confirms.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * Dialog fragment for pick time window
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private boolean is24Hour;
    private Date time;
    private String dialogTitle;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Preset the picker with the given time
        final Calendar calendar = Calendar.getInstance();
        // If setTime was never called this is null, and Calendar.setTime throws
        // NullPointerException on null.
        calendar.setTime(time);
        // HOUR_OF_DAY gives 0 to 23 whatever is24Hour says; is24Hour only changes how the picker
        // displays the hour. Example: 14:05 shows as 2:05 PM in 12-hour mode and still returns
        // HOUR 14, MINUTE 5.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        Dialog dialog =  new TimePickerDialog(new ContextThemeWrapper(getActivity(),
                android.R.style.Theme_Holo_Dialog),
                this, hour, minute,
                is24Hour);
        dialog.setTitle(dialogTitle);
        return dialog;

    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("HOUR", hourOfDay);
        returnIntent.putExtra("MINUTE", minute);
        // The target's onActivityResult runs before this dialog is dismissed.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
        getDialog().dismiss();
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setIs24Hour(boolean is24Hour) {
        this.is24Hour = is24Hour;
    }

    public void setDialogTitle(String title) {
        dialogTitle = title;
    }
}
