/*
 * Shows two settings, the first day of the week and the hour-clock flag, and writes them through a
 * SharedPreferencesSettings created from the activity. Tapping the first-day label opens a
 * MenuPickerDialog with three weekdays, whose choice comes back through onActivityResult with
 * request code 23 and is stored at once. The hour-clock flag is only written when the save button
 * is pressed, which then sets AppState.isActive and opens the preferred fragment.
 */
package app.calendar.month;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.dates.CalendarViews;
import app.error.ErrorLogger;
import app.settings.AppState;
import app.settings.SharedPreferencesSettings;
import app.ui.dialog.MenuPickerDialog;
import app.ui.main.FragmentFactory;
import app.model3.PageInfo;
import com.nerenaapps.mealplanner.R;

import java.util.ArrayList;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {
    private SharedPreferencesSettings settings;
    private View settingsView;

    private CheckBox getHourClockCheckbox() {
        return ((CheckBox) settingsView.findViewById(R.id.cbHourClock));
    }

    private ImageButton getSaveButton() {
        return ((ImageButton) settingsView.findViewById(R.id.imgBtnSaveSettings));
    }

    private TextView getFirstDayView() {
        return ((TextView) settingsView.findViewById(R.id.tvFirstDayInWeek));
    }

    private void setupViews() {
        // Settings must be created before loadSettings reads from them.
        initSettings();
        getSaveButton().setOnClickListener(this);
        getFirstDayView().setOnClickListener(this);
        loadSettings();
    }

    private void initSettings() {
        settings = new SharedPreferencesSettings(activity);
    }

    private void saveSettings() {
        // Only the hour-clock flag is written here; the first day was already stored when it was
        // picked.
        applyHourClock();
        AppState.isActive = true;
        openFragment(FragmentFactory.createPreferredFragment());
    }

    private void loadSettings() {
        try {
            getFirstDayView()
                    .setText(CalendarViews.weekdayLabel(settings.getFirstDayInWeek()));
            getHourClockCheckbox().setChecked(settings.isHourClock());
        }
        catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    private void applyHourClock() {
        settings.setHourClock(getHourClockCheckbox().isChecked());
    }

    private void showFirstDayDialog() {

        FragmentManager manager = getFragmentManager();

        MenuPickerDialog dialog = new MenuPickerDialog();
        dialog.setTitle(activity.getResources().getString(R.string.choose_item));

        ArrayList<PageInfo> items = new ArrayList<PageInfo>();

        // The ids 24, 25 and 26 are the values onFirstDayPicked switches on, so both lists must
        // change together.
        items.add(new PageInfo(24, activity.getResources()
                .getString(R.string.saturday)));
        items.add(new PageInfo(25, activity.getResources()
                .getString(R.string.sunday)));
        items.add(new PageInfo(26, activity.getResources()
                .getString(R.string.monday)));

        Bundle args = new Bundle();
        args.putSerializable("MENU_ITEMS", items);
        dialog.setArguments(args);
        // Request code 23 routes the dialog's result back to onActivityResult below.
        dialog.setTargetFragment(this, 23);
        dialog.show(manager, "fragment_set_first_day_in_week_dialog");

    }

    private void onFirstDayPicked(Intent data) {
        try {
            // Defaults to -1 when the extra is absent, which matches no case below.
            int id = data.getIntExtra("MENU_ITEM_ID", -1);
            int day = -1;

            // Menu item ids map to Calendar day-of-week values
            switch (id) {
                case 24:
                    settings.setFirstDayInWeek(7);
                    day = 7;
                    break;
                case 25:
                    settings.setFirstDayInWeek(1);
                    day = 1;
                    break;
                case 26:
                    settings.setFirstDayInWeek(2);
                    day = 2;
                    break;
            }

            // For an unmatched id nothing is stored and the label for -1 is shown; for id 25,
            // setting 1 is stored and label 1 shown.
            getFirstDayView().setText(CalendarViews.weekdayLabel(day));
        }
        catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    @Override
    public boolean onBackPressed(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 23:
                // Any result other than RESULT_OK, such as a dismissed dialog, leaves the stored
                // first day unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    onFirstDayPicked(data);
                }
                break;
            default:
                // Other request codes go on to the base Fragment handling.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        settingsView = inflater.inflate(R.layout.fragment_set_settings, container, false);

        setupViews();

        return settingsView;
    }

    @Override
    public void onClick(View v) {
        // Compares view identity against the two views that registered this listener in
        // setupViews.
        if (v == (settingsView.findViewById(R.id.imgBtnSaveSettings))) {
            saveSettings();
        }
        else if (v == (settingsView.findViewById(R.id.tvFirstDayInWeek))) {
            showFirstDayDialog();
        }
    }
}
