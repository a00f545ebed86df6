/*
 * Shows the meals of one week, grouped per day. initDate takes the DATE argument or today, moves
 * it back to the configured first day of the week, stores it in the shared calendar, then
 * refreshList creates an empty adapter, binds the date-range header and calls reloadData. loadData
 * queries the repository for the seven days from the calendar date, groups the meals into one
 * Schedule per day and posts onMealsReady, which fills the adapter and hides the list when it is
 * empty. Tapping a day opens DayFragment; back opens the month overview or navigates back,
 * depending on the preferred view setting.
 */
package app.calendar.month;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dates.CalendarViews;
import app.dates.DateUtils;
import app.error.ErrorLogger;
import app.model2.Meal;
import app.model2.Schedule;
import app.repository.Repository;
import app.repository.RepositoryFactory;
import app.settings.SharedPreferencesSettings;
import app.ui.adapter.DateMealsAdapter;
import app.ui.callback.ResetCallback;
import app.ui.dialog.MealPickerDialog;
import com.an.mealplanner.ui.activities.BaseActivity;
import com.nerenaapps.mealplanner.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WeekMealsFragment extends WeekNavigationFragment implements ResetCallback {
    private Date weekDate;
    private List<Schedule> weekMeals;
    private DateMealsAdapter mealAdapter;
    private SharedPreferencesSettings settings;
    private Repository repository;
    private Handler handler = new Handler();

    /**
     * Returns one Schedule per day in the range, including days with no meals, and removes matched
     * meals from the list passed in.
     */
    private List<Schedule> groupMealsByDay(List<Meal> meals, Date weekStart, Date weekEnd) {

        List<Schedule> result = new ArrayList<Schedule>();

        List<Date> days = DateUtils.dateRange(weekStart, weekEnd);

        for (int i = 0; i < days.size(); i++) {
            Date day = days.get(i);
            Schedule daySchedule = new Schedule();
            daySchedule.setDate(day);

            // Matched meals are removed so each meal lands in one day only
            Iterator<Meal> it = meals.iterator();
            while (it.hasNext()) {
                Meal meal = it.next();
                // Compares formatted dates, so only the calendar day counts and the time of a meal
                // is ignored.
                if ((DateUtils.formatDate(meal.getDate())).equals(DateUtils
                        .formatDate(day))) {
                    daySchedule.getMeals().add(meal);
                    it.remove();
                }
            }

            result.add(daySchedule);
        }

        return result;

    }

    private List<Schedule> loadWeekMeals() throws Exception {
        Calendar cal = getCalendar();
        Date weekStart = DateUtils.startOfDay(cal.getTime());
        // The range runs from midnight of the start day to 23:59 six days later, e.g. Monday 00:00
        // through Sunday 23:59.
        Date weekEnd = DateUtils.withTime(DateUtils.addDays(weekStart, 6), 23, 59);
        List<Meal> meals = repository.getMealsBetween(weekStart, weekEnd);

        return groupMealsByDay(meals, weekStart, weekEnd);
    }

    @Override
    public Calendar getCalendar() {
        return calendar;
    }

    // Moves the date to the configured first day of its week
    private Date findStart(Date day) {
        Calendar cal = Calendar.getInstance();
        // Clearing first resets all calendar fields, so only the values set below affect the
        // result.
        cal.clear();
        cal.setFirstDayOfWeek(settings.getFirstDayInWeek());
        cal.setTime(DateUtils.withTime(day, 0, 0));
        // Setting DAY_OF_WEEK keeps the current week as bounded by the first day; with Monday
        // first, a Wednesday moves back two days and a Sunday six days.
        cal.set(Calendar.DAY_OF_WEEK, settings.getFirstDayInWeek());
        return cal.getTime();
    }

    private LinearLayout getDateLayout() {
        return (LinearLayout) rootView.findViewById(R.id.llCalendarDate);
    }

    private LinearLayout getInfoLayout() {
        return (LinearLayout) rootView.findViewById(R.id.llCalendarInfo);
    }

    private ListView getMealList() {
        return (ListView) rootView.findViewById(R.id.lstWeekMeals);
    }

    private TextView getFromDateView() {
        return (TextView) rootView.findViewById(R.id.tvCalendarFromDate);
    }

    private TextView getToDateView() {
        return (TextView) rootView.findViewById(R.id.tvCalendarToDate);
    }

    @Override
    public void onItemClicked() {
        Bundle bundle;

        bundle = new Bundle();
        // The adapter supplies the Schedule tapped in the list; its date becomes the day to open.
        bundle.putSerializable("DATE", mealAdapter.getSelectedDay().getDate());
        Fragment fragment;
        fragment = new DayFragment();
        fragment.setArguments(bundle);
        openFragment(fragment);
    }

    private void loadMeals() {
        try {
            showLoading();
            weekMeals = loadWeekMeals();
            // The list update waits for a later turn of this handler's message loop; the query
            // itself has already finished on the calling thread.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    onMealsReady();
                }
            });
        }
        catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    private void openMonthOverview() {
        Bundle bundle;
        bundle = new Bundle();
        // weekDate holds the week start set in initDate, so the overview opens on that date.
        bundle.putSerializable("DATE", weekDate);

        Fragment fragment;
        fragment = new MonthOverviewFragment();
        fragment.setArguments(bundle);
        openFragment(fragment);

    }

    private void setupViews() {
        initSettings();
        hideToolbar();
        getPreviousButton().setOnClickListener(this);
        getNextButton().setOnClickListener(this);
        initRepository();
        initDate();
    }

    private void initRepository() {
        repository = RepositoryFactory.createRepository();
    }

    private void initSettings() {
        settings = new SharedPreferencesSettings(activity);
    }

    private void createAdapter() {
        // Starts empty; the hour-clock flag is read once here and not reread until the adapter is
        // recreated.
        mealAdapter = new DateMealsAdapter(activity, new ArrayList<>(), this,
                settings.isHourClock());
        getMealList().setAdapter(mealAdapter);
        mealAdapter.notifyDataSetChanged();
    }

    private void refreshList() {
        try {
            // The adapter must exist before reloadData, because loading ends by filling it.
            createAdapter();
            refreshWeek();
            reloadData();
        }
        catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    private void updateAdapter() {
        // Clearing first stops the days of a previous week from staying in the list after
        // navigation.
        mealAdapter.clear();
        mealAdapter.addAll(weekMeals);
        mealAdapter.notifyDataSetChanged();
    }

    private void initDate() {
        Bundle bundle;

        bundle = getArguments();
        if (bundle != null) {
            weekDate = (Date) bundle.getSerializable("DATE");
        }
        if (weekDate == null) {
            weekDate = new Date();
        }

        // The calendar gets the snapped week start, so loading and the header both begin on the
        // first day.
        weekDate = findStart(weekDate);
        getCalendar().setTime(weekDate);
        refreshList();
    }

    private void openAddMealDialog() {
        Bundle args;
        FragmentManager manager = getFragmentManager();

        args = new Bundle();
        // A null meal id is sent; the dialog result returns with request code 11.
        args.putString("DATE_MEAL_ID", null);

        MealPickerDialog dialog = new MealPickerDialog();

        dialog.setArguments(args);
        dialog.setTargetFragment(this,
                11);
        dialog.show(manager, "fragment_pick_meal_dialog");
    }

    private void onMealsLoaded() {
        try {
            updateList();
            hideLoading();
        }
        catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    private void updateList() {
        try {
            updateAdapter();
            updateEmptyState();
        }
        catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    private void updateEmptyState() {
        // Hides the list when the adapter holds no day entries and shows it again once it does.
        if (mealAdapter.getCount() == 0) {
            getMealList().setVisibility(View.GONE);
        }
        else {
            getMealList().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBackPressed(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }

        return false;
    }

    @Override
    public void loadData() {
        loadMeals();
    }

    public void handleBack() {
        // The value 1300 is compared as it stands; for any other preferred view the fragment
        // navigates back.
        if (settings.getPreferredView() == 1300) {
            openMonthOverview();
        }
        else {
            navigateBack();
        }
    }

    @Override
    protected void refreshWeek() {
        try {
            Calendar cal = getCalendar();
            Date weekStart = DateUtils.startOfDay(cal.getTime());
            // Covers the same seven days as loadWeekMeals; only the end time differs, midnight
            // instead of 23:59.
            Date weekEnd = DateUtils.withTime(DateUtils.addDays(weekStart, 6), 0, 0);
            CalendarViews.bindDateRange(
                    activity,
                    weekStart,
                    weekEnd,
                    (new SharedPreferencesSettings(getActivity())).getFirstDayInWeek(),
                    getFromDateView(),
                    getToDateView(),
                    getInfoLayout(),
                    getDateLayout());
        }
        catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    public void onMealsReady() {
        onMealsLoaded();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_week_meals,
                container,
                false);

        setupViews();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The add button opens the meal picker; all other clicks, such as previous and next, go to
        // the parent.
        if (v == (rootView.findViewById(R.id.imgBtnAddMeal))) {
            openAddMealDialog();
        }
        else {
            super.onClick(v);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Builds a menu only for the recycler_view, with one remove entry under item id 1001.
        if (v.getId() == R.id.recycler_view) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                throw new RuntimeException("LayoutInflater is not initialized");
            }

            menu.setHeaderView((ViewGroup) inflater.inflate(R.layout.handle_action_context_menu_header, null));
            menu.add(Menu.NONE, 1001, 1, getString(R.string.remove));
        }
    }

    public void hideToolbar() {
        ((BaseActivity) activity).setSubMenuVisibility(View.GONE);
    }
}
