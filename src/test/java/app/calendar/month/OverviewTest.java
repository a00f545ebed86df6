/*
 * Drives the month calendar and the week list through the running activity under Robolectric and
 * checks which days show planned meals. Each test unlocks a screen in the settings and starts the
 * activity. It then stores meals through plan() and sets AppState.appDate to choose the month or
 * week that opens. Finally it switches content through the drawer and casts the result to the
 * expected fragment. monthText and weekText turn an adapter's days into short "day:count" strings,
 * so one assertEquals checks a whole month or week. tapDay opens a day's popup by its date, and
 * every click is followed by AppDriver.idle() before the next view lookup.
 */
package app.calendar.month;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.an.mealplanner.AppDriver;
import com.an.mealplanner.ui.activities.MainActivity;
import com.nerenaapps.mealplanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Calendar;

import app.dates.DateUtils;
import app.dates.MealHelper;
import app.model2.Meal;
import app.model2.Nutrition;
import app.model2.Report;
import app.model2.Schedule;
import app.repository.DefaultRepository;
import app.repository.Repository;
import app.repository.RepositoryFactory;
import app.settings.AppState;

@RunWith(RobolectricTestRunner.class)
public class OverviewTest {

    @Before
    public void freshDatabase() throws Exception {
        AppDriver.freshDatabase();
    }

    @Test
    public void monthShowsMealsOnTheirDaysNavigatesAndOpensADaysMeal() throws Exception {
        AppDriver.settings().setCalendarMonthUnlocked(true);
        AppDriver.settings().setFirstDayInWeek(Calendar.MONDAY);
        MainActivity activity = AppDriver.start();
        // The 00:00 and 23:30 meals sit at the two edges of a day; the expected "1:1 16:1 31:1 "
        // shows that each still counts on its own calendar day.
        plan(7, 1, 0, 0, "BREAKFAST_KEY");
        plan(7, 16, 12, 0, "LUNCH_KEY");
        plan(7, 31, 23, 30, "DINNER_KEY");
        // July 10 picks July 2031; July 1 2031 is a Tuesday, so the Monday-first grid starts on
        // Monday June 30, the date monthText expects at item 1.
        AppState.appDate = DateUtils.createDate(2031, 7, 10);
        AppDriver.drawer(activity, 1300);
        MonthOverviewFragment month = (MonthOverviewFragment) AppDriver.content(activity);
        GridView grid = month.getView().findViewById(R.id.gvEvents);
        assertEquals("1:1 16:1 31:1 ", monthText(month, "July 2031", "2031-06-30"));
        // a day cell scrolled out and reused for another day shows only that day
        View cell = grid.getAdapter().getView(9, null, grid);
        grid.getAdapter().getView(10, cell, grid);
        // Binding position 10 into the view first bound for position 9 must replace the info rows,
        // not add to them, so the container ends with exactly one child.
        assertEquals(1, ((ViewGroup) cell.findViewById(R.id.llCalendarInfoContainer)).getChildCount());
        month.getView().findViewById(R.id.imgBtnNext).performClick();
        // August 1 2031 is a Friday, so the grid starts on Monday July 28; the July 31 dinner lies
        // in those leading days, yet the expected string leaves it out.
        assertEquals("", monthText(month, "August 2031", "2031-07-28"));
        // A leftward swipe moves forward one month; September 1 2031 is itself a Monday, so the
        // grid starts on the 1st.
        fling(grid, -300, 0);
        assertEquals("", monthText(month, "September 2031", "2031-09-01"));
        // A downward swipe also moves forward; October 1 2031 is a Wednesday, so the grid starts
        // on Monday September 29.
        fling(grid, 0, 300);
        assertEquals("", monthText(month, "October 2031", "2031-09-29"));
        // Swiping right and then up steps back twice, from October to August.
        fling(grid, 300, 0);
        fling(grid, 0, -300);
        assertEquals("", monthText(month, "August 2031", "2031-07-28"));
        month.getView().findViewById(R.id.imgBtnPrevious).performClick();
        // Returning to July counts the same three meals once each, so leaving and re-entering a
        // month neither loses nor doubles them.
        assertEquals("1:1 16:1 31:1 ", monthText(month, "July 2031", "2031-06-30"));
        // Item 1 of the weekday header reads Mon, matching the day grid, whose item 1 is Monday
        // June 30.
        assertEquals("Mon", month.getView().<GridView>findViewById(R.id.gvWeekDays).getAdapter().getItem(1));
        // The July 31 popup lists one meal, the 23:30 dinner; tapping its row opens that meal's
        // dishes, titled with the meal type's name.
        ListView meals = tapDay(activity, grid, "2031-07-31").findViewById(R.id.lstEvents);
        assertEquals(1, meals.getAdapter().getCount());
        meals.getAdapter().getView(0, null, meals).findViewById(R.id.item).performClick();
        AppDriver.idle();
        DateMealDishFragment opened = (DateMealDishFragment) AppDriver.content(activity);
        assertEquals("Dishes in meal 'Dinner'", ((TextView) opened.getView().findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void dayPopupPlansANewMealOnThatDay() throws Exception {
        AppDriver.settings().setCalendarMonthUnlocked(true);
        MainActivity activity = AppDriver.start();
        // No first weekday is set here; May 1 2031 is a Thursday and the grid starts on Sunday
        // April 27.
        AppState.appDate = DateUtils.createDate(2031, 5, 20);
        AppDriver.drawer(activity, 1300);
        MonthOverviewFragment month = (MonthOverviewFragment) AppDriver.content(activity);
        assertEquals("", monthText(month, "May 2031", "2031-04-27"));
        View popup = tapDay(activity, month.getView().findViewById(R.id.gvEvents), "2031-05-06");
        // With nothing planned, the May 6 popup shows its empty-state text, and its add button
        // opens the meal-type picker.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.tvNoEvents).getVisibility());
        popup.findViewById(R.id.imgBtnAddEvent).performClick();
        AppDriver.idle();
        ListView types = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_pick_meal_dialog")).getView().findViewById(R.id.lstMeals);
        // The picker's order is not assumed: the loop scans the adapter for the LUNCH_KEY type and
        // clicks that row by its index.
        int lunch = 0;
        while (!"LUNCH_KEY".equals(((Nutrition) types.getAdapter().getItem(lunch)).getKey())) {
            lunch++;
        }
        types.performItemClick(types.getAdapter().getView(lunch, null, types), lunch, lunch);
        AppDriver.idle();
        DateMealDishFragment opened = (DateMealDishFragment) AppDriver.content(activity);
        // The new meal's screen gets the tapped day, May 6, as its DATE argument rather than the
        // app date May 20.
        assertEquals(DateUtils.createDate(2031, 5, 6), opened.getArguments().getSerializable("DATE"));
        assertEquals("Dishes in meal 'Lunch'", ((TextView) opened.getView().findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void weekShowsItsSevenDaysFromTheSettingsFirstDay() throws Exception {
        AppDriver.settings().setCalendarWeekUnlocked(true);
        AppDriver.settings().setFirstDayInWeek(Calendar.MONDAY);
        MainActivity activity = AppDriver.start();
        // October 19 2031 is a Sunday, so the Monday-first week around it runs October 13 to 19;
        // the October 20 lunch falls in the next week.
        plan(10, 13, 0, 0, "BREAKFAST_KEY");
        plan(10, 15, 12, 0, "LUNCH_KEY");
        plan(10, 19, 23, 30, "DINNER_KEY");
        plan(10, 20, 8, 0, "LUNCH_KEY");
        // a picture whose file was removed in the image picker shows the placeholder
        DefaultRepository repository = (DefaultRepository) RepositoryFactory.createRepository();
        Nutrition lunch = repository.getMealType("LUNCH_KEY");
        // The path names a file in the app's files directory that the test never creates.
        lunch.setImagePath(new File(activity.getFilesDir(), "removed.png").getAbsolutePath());
        repository.saveMealType(lunch);
        AppState.appDate = DateUtils.createDate(2031, 10, 19);
        AppDriver.drawer(activity, 105);
        WeekMealsFragment week = (WeekMealsFragment) AppDriver.content(activity);
        ListView list = week.getView().findViewById(R.id.lstWeekMeals);
        // Days without meals still appear with count 0, so both weeks list seven days, and the
        // October 15 lunch with the missing picture still counts.
        assertEquals("2031-10-13:1 2031-10-14:0 2031-10-15:1 2031-10-16:0 2031-10-17:0 2031-10-18:0 2031-10-19:1", weekText(list));
        week.getView().findViewById(R.id.imgBtnNext).performClick();
        AppDriver.idle();
        assertEquals("2031-10-20:1 2031-10-21:0 2031-10-22:0 2031-10-23:0 2031-10-24:0 2031-10-25:0 2031-10-26:0", weekText(list));
        // Tapping the first row of the new week opens the day screen for Monday October 20.
        list.getAdapter().getView(0, null, list).performClick();
        AppDriver.idle();
        DayFragment day = (DayFragment) AppDriver.content(activity);
        assertEquals(DateUtils.createDate(2031, 10, 20), day.getArguments().getSerializable("DATE"));
    }

    /** Taps the grid's cell of the given day and gives the day popup's view. */
    private static View tapDay(MainActivity activity, GridView grid, String date) {
        // Cells that are not Reports are skipped before a date is read; the scan has no upper
        // bound, so the date must lie in the shown grid.
        int cell = 0;
        while (!(grid.getAdapter().getItem(cell) instanceof Report)
                || !date.equals(DateUtils.formatDate(((Report) grid.getAdapter().getItem(cell)).getGeneratedDate()))) {
            cell++;
        }
        // The cell's position doubles as its item id, and the popup is found by its fragment tag
        // after the idle.
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        AppDriver.idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_events_dialog")).getView();
    }

    private static String weekText(ListView list) {
        // Gives "date:count" for each day in list order, separated by single spaces with no
        // trailing space, e.g. "2031-10-20:1 2031-10-21:0".
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Schedule day = (Schedule) list.getAdapter().getItem(i);
            text.append(i > 0 ? " " : "").append(DateUtils.formatDate(day.getDate())).append(':').append(day.getMeals().size());
        }
        return text.toString();
    }

    /** Waits for the month whose grid starts on the given day; gives day-of-month:meal count of its days with meals. */
    private static String monthText(MonthOverviewFragment month, String title, String firstShown) throws Exception {
        GridView grid = month.getView().findViewById(R.id.gvEvents);
        // Polls up to 100 rounds of a 20 ms sleep and an idle, about two seconds, until the
        // adapter exists and its item 1 carries firstShown; after that the assertions below report
        // any mismatch.
        for (int i = 0; i < 100 && !(grid.getAdapter() != null && firstShown.equals(
                DateUtils.formatDate(((Report) grid.getAdapter().getItem(1)).getGeneratedDate()))); i++) {
            Thread.sleep(20);
            AppDriver.idle();
        }
        assertEquals(title, ((TextView) month.getView().findViewById(R.id.tvCalendarMonth)).getText().toString());
        assertEquals(firstShown, DateUtils.formatDate(((Report) grid.getAdapter().getItem(1)).getGeneratedDate()));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            // Only Report cells not marked published and with at least one plan count; each adds
            // "day:count " with a trailing space, so a month with none gives "".
            if (item instanceof Report && !((Report) item).isPublished() && !((Report) item).getPlans().isEmpty()) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(((Report) item).getGeneratedDate());
                text.append(cal.get(Calendar.DAY_OF_MONTH)).append(':').append(((Report) item).getPlans().size()).append(' ');
            }
        }
        return text.toString();
    }

    private static void fling(View view, float dx, float dy) {
        // The three events share one down time; the move goes halfway at +10 ms and the lift at
        // +20 ms, so dx -300 ends at x 100, a 300-pixel swipe in 20 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 400 + dx / 2, 400 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 400 + dx, 400 + dy, 0));
        AppDriver.idle();
    }

    private static void plan(int month, int day, int hour, int minute, String type) throws Exception {
        // Each call opens its own repository; the meal is created for the day, then its date is
        // replaced by the exact time, and the start time counts as set only when the hour is not
        // 0, so the 00:00 meals stay untimed.
        Repository repository = RepositoryFactory.createRepository();
        Meal meal = MealHelper.createMeal(DateUtils.createDate(2031, month, day), 0, repository.getMealType(type));
        meal.setDate(DateUtils.createDateTime(2031, month, day, hour, minute));
        meal.setStartTimeSet(hour != 0);
        repository.updateMeal(meal);
    }
}
