/*
 * Shows one day's planned meals in a dialog and sends the user either to a meal's detail screen or
 * to the meal picker. onCreateView inflates the layout and calls setupViews. setupViews creates
 * the repository before initData reads the Report argument, fills the date header and the list,
 * and captures the target fragment as the listener. Tapping a row replaces the screen with
 * DateMealDishFragment. The add button opens MealPickerDialog targeted at this dialog, and its
 * onStringPair passes each pick on to the captured listener.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.dates.CalendarViews;
import app.dates.DateUtils;
import app.dates.MealHelper;
import app.error.ErrorLogger;
import app.model2.Meal;
import app.model2.Plan;
import app.model2.Report;
import app.repository.Repository;
import app.repository.RepositoryFactory;
import app.settings.SharedPreferencesSettings;
import app.ui.adapter.DateMealSmallAdapter;
import app.ui.callback.ResetCallback;
import app.ui.callback.StringPairCallback;
import app.calendar.month.DateMealDishFragment;
import com.an.mealplanner.ui.activities.BaseActivity;
import com.nerenaapps.mealplanner.R;

/**
 * Day overview dialog: shows the meals planned for the day passed in the "CALENDAR_DAY " argument
 * and opens the meal picker. The host fragment from getTargetFragment() must implement StringPairCallback, because
 * picks are forwarded to it.
 */
public class DayOverviewDialog
        extends androidx.fragment.app.DialogFragment
        implements View.OnClickListener, StringPairCallback {

    /**
     * Inflated root that every view getter searches, so it must be set before any getter runs.
     */
    private View rootView;
    private StringPairCallback mealListener;
    protected Repository repository;
    /**
     * Day read from the arguments; updateDateHeader and showEvents both dereference it, so a
     * missing argument leaves it null and they fail.
     */
    private Report day;
    private DateMealSmallAdapter eventAdapter;

    private ImageButton getAddEventButton() {
        return rootView.findViewById(R.id.imgBtnAddEvent);
    }

    private LinearLayout getDateLayout() {
        return rootView.findViewById(R.id.llCalendarDate);
    }

    private LinearLayout getInfoLayout() {
        return rootView.findViewById(R.id.llCalendarInfo);
    }

    private ListView getEventsList() {
        return rootView.findViewById(R.id.lstEvents);
    }

    private TextView getDateText() {
        return rootView.findViewById(R.id.tvCalendarDate);
    }

    private TextView getWeekDayText() {
        return rootView.findViewById(R.id.tvWeekDay);
    }

    private TextView getNoEventsText() {
        return rootView.findViewById(R.id.tvNoEvents);
    }

    private void readArguments() {
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // The key ends in a space, so the sender must store the value under exactly the same
            // string.
            this.day = (Report) arguments.getSerializable("CALENDAR_DAY ");
        }
    }

    private void setupViews() {
        initRepository();
        getAddEventButton().setOnClickListener(this);
        initData();
    }

    private void showEvents() {
        // The plans only decide whether the list or the "no events" text is visible; the rows
        // themselves are loaded from the repository by date in showEventList.
        ArrayList<Plan> events = (ArrayList<Plan>) day.getPlans();
        if (events != null && events.size() != 0) {
            getNoEventsText().setVisibility(View.GONE);
            getEventsList().setVisibility(View.VISIBLE);
            showEventList(events, day.getGeneratedDate());
        } else {
            getEventsList().setVisibility(View.GONE);
            getNoEventsText().setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        readArguments();
        updateDateHeader();
        showEvents();
        // A missing target fragment leaves the listener null; a target of another type fails the
        // cast here.
        mealListener = (StringPairCallback) getTargetFragment();
    }

    private void updateDateHeader() {
        Calendar date = Calendar.getInstance();
        date.setTime(day.getGeneratedDate());
        int year = date.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March arrives as 2 and is passed on as 3.
        int month = date.get(Calendar.MONTH) + 1;
        // This local int shadows the day field for the rest of the method.
        int day = date.get(Calendar.DAY_OF_MONTH);
        CalendarViews.bindDate(getActivity(), year, month, day,
                new SharedPreferencesSettings(getActivity()).getFirstDayInWeek(),
                getDateText(), getWeekDayText(), getInfoLayout(), getDateLayout());
    }

    private void openEvent(Meal event) {
        Bundle args = new Bundle();
        args.putSerializable("DATE_MEAL_ID", event.getKey());
        args.putSerializable("DATE", event.getDate());
        Fragment fragment = new DateMealDishFragment();
        fragment.setArguments(args);
        ((BaseActivity) getActivity()).showFragment(fragment);
        // Dismissing closes the overview once the detail screen has been requested.
        dismiss();
    }

    private void showEventList(ArrayList<Plan> events, Date chosenDate) {
        try {
            List<Meal> dateEvents = loadEvents(chosenDate);
            // Meals are reindexed before the adapter receives them, so the adapter sees the
            // renumbered list.
            MealHelper.reindexMeals(dateEvents);
            SharedPreferencesSettings settings = new SharedPreferencesSettings(getActivity());
            // The double cast through raw List only satisfies the compiler; at run time the
            // repository's list must really be an ArrayList.
            eventAdapter = new DateMealSmallAdapter(getActivity(),
                    (ArrayList<Meal>) (List) dateEvents,
                    settings.isHourClock());
            eventAdapter.setDate(chosenDate);
            eventAdapter.setCallback(new ResetCallback() {
                @Override
                public void onItemClicked() {
                    // The callback carries no arguments, so the meal is read back from the
                    // adapter's current selection.
                    openEvent(eventAdapter.getSelectedMeal());
                }
            });
            getEventsList().setAdapter(eventAdapter);
            eventAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any failure from loading or binding the meals goes to ErrorLogger.logAndThrow.
            ErrorLogger.logAndThrow(e);
        }
    }

    private List<Meal> loadEvents(Date date) throws Exception {
        Date start = DateUtils.startOfDay(date);
        // The window runs from midnight to 23:59 of the same day; a date at 14:30 gives 00:00 to
        // 23:59 of that day.
        Date end = DateUtils.withTime(start, 23, 59);
        return repository.getMealsBetween(start, end);
    }

    private void initRepository() {
        repository = RepositoryFactory.createRepository();
    }

    private void showMealPicker() {
        Bundle args = new Bundle();
        // A null id is stored, so the picker forwards null as the first value of its pair.
        args.putString("DATE_MEAL_ID", null);
        androidx.fragment.app.FragmentManager fm = getFragmentManager();
        MealPickerDialog mealPickerDialog = new MealPickerDialog();
        mealPickerDialog.setArguments(args);
        // This dialog becomes the picker's target with request code 11, and picks come back
        // through onStringPair below.
        mealPickerDialog.setTargetFragment(this, 11);
        mealPickerDialog.show(fm, "fragment_pick_meal_dialog");
        // Dismissed right after the picker is shown; the picker keeps its own reference to this
        // object as its target.
        dismiss();
    }

    @Override
    public void onStringPair(String dateMealId, String mealId) {
        // Passes the pair on unchanged; mealListener is null unless initData found a target
        // fragment.
        mealListener.onStringPair(dateMealId, mealId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container,
                   Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentdialog_day_overview, container);
        // It has to be requested before the dialog shows its content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs after rootView is assigned because setupViews reaches the views through it.
        setupViews();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Identity comparison: only the add button's own view instance opens the picker.
        if (v == rootView.findViewById(R.id.imgBtnAddEvent)) {
            showMealPicker();
        }
    }
}
