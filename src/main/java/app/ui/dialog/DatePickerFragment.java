/*
 * Shows a date picker opened on the Date passed as the DATE argument and returns the chosen day.
 * With a target fragment the year, month and day go back through its onActivityResult; with none,
 * the host activity is finished and MainActivity is started afresh.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.an.mealplanner.ui.activities.MainActivity;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    private boolean minWidthTheme = false;

    private void restartMainActivity() {

        Intent intent =
                new Intent(getActivity(), MainActivity.class);

        getActivity().finish();

        startActivity(intent);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Calendar date = Calendar.getInstance();

        date.setTime((Date) getArguments()
                .getSerializable("DATE"));

        int year = date.get(Calendar.YEAR);

        int month = date.get(Calendar.MONTH);

        int day = date.get(Calendar.DAY_OF_MONTH);

        // The Holo MinWidth style is used only when isMinWidthTheme returns true; otherwise the
        // platform's default dialog theme applies.
        return (isMinWidthTheme()) ?

                new DatePickerDialog(getActivity(),
                        android.R.style.Theme_Holo_Dialog_MinWidth,
                        this, year, month, day)
                :
                new DatePickerDialog(getActivity(),
                        this, year, month, day);
    }

    public boolean isMinWidthTheme() {
        return minWidthTheme;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

        Intent data = new Intent();

        data.putExtra("YEAR", year);
        // The picker's month is zero-based like Calendar.MONTH, so one is added: choosing March
        // arrives as 2 and is sent as MONTH 3.
        data.putExtra("MONTH", month + 1);
        data.putExtra("DAY", day);

        Fragment parent = getTargetFragment();

        if (parent != null) {

            parent.onActivityResult(getTargetRequestCode(),
                    Activity.RESULT_OK,
                    data);

            getDialog().dismiss();

        } else {

            restartMainActivity();
        }
    }
}
