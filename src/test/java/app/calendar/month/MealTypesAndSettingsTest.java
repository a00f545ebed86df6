/*
 * Exercises meal types and the settings screen through the main activity on a fresh database. The
 * first test adds a meal type, renames it, plans it from the home view and then removes it,
 * checking that the default type and a type in use are refused. The other two open settings from
 * drawer entry 106. They check that the first day of the week is stored as soon as it is picked,
 * while the hour-clock box reaches settings only through the save button, and they check how the
 * week view and the back key react. Helpers find dialogs by tag and list rows by name, and they
 * drive item clicks and context menus.
 */
package app.calendar.month;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import app.dates.DateUtils;
import app.dates.MealHelper;
import app.model2.Meal;
import app.model2.Nutrition;
import app.repository.Repository;
import app.repository.RepositoryFactory;

@RunWith(RobolectricTestRunner.class)
public class MealTypesAndSettingsTest {

    @Before
    public void freshDatabase() throws Exception {
        // Each test starts from the rebuilt default meal types and settings.
        AppDriver.freshDatabase();
    }

    @Test
    public void userAddsEditsPlansAndRemovesAMealType() throws Exception {
        MainActivity activity = AppDriver.start();
        // Drawer entry 104 shows the meal type list.
        AppDriver.drawer(activity, 104);
        ListView list = AppDriver.content(activity).getView().findViewById(R.id.lstMealTypes);
        // The number of default types is recorded so that later checks are relative to it, for
        // example count + 1 after adding one.
        int count = list.getAdapter().getCount();
        AppDriver.content(activity).getView().findViewById(R.id.imgBtnAddMealType).performClick();
        AppDriver.idle();
        View dialog = dialog(activity, "fragment_add_meal_type_dialog");
        ((EditText) dialog.findViewById(R.id.txtName)).setText("Snack");
        ((EditText) dialog.findViewById(R.id.txtNote)).setText("small");
        // The image button opens a chooser; row 0 leads to the colour picker, where colour 2 is
        // picked and saved before the type itself is saved.
        dialog.findViewById(R.id.ivEventImage).performClick();
        AppDriver.idle();
        pick(dialog(activity, "fragment_event_associator_dialog").findViewById(R.id.lstMenuItems), 0);
        View colors = dialog(activity, "fragment_color_picker_dialog");
        pick(colors.findViewById(R.id.gvColors), 2);
        colors.findViewById(R.id.imgBtnSaveColor).performClick();
        dialog.findViewById(R.id.btnSaveName).performClick();
        AppDriver.idle();
        assertEquals(count + 1, list.getAdapter().getCount());
        Nutrition snack = find("Snack");
        assertEquals("small", snack.getNote());
        // As with dishes, the colour is stored as the decimal string of the colour integer in the
        // image path.
        assertEquals(Integer.toString(activity.getResources().getIntArray(R.array.colors)[2]), snack.getImagePath());

        // Context menu item 0 opens the change dialog with the current name filled in.
        contextMenu(list, "Snack", 0);
        dialog = dialog(activity, "fragment_change_meal_type_dialog");
        EditText name = dialog.findViewById(R.id.txtName);
        assertEquals("Snack", name.getText().toString());
        // An empty name is refused with a toast, and the dialog stays open.
        name.setText("");
        dialog.findViewById(R.id.btnSaveName).performClick();
        AppDriver.idle();
        assertEquals(activity.getString(R.string.meal_name_is_not_set), ShadowToast.getTextOfLatestToast());
        name.setText("Snacks");
        // The dialog is looked up again, which also asserts that it is still showing after the
        // refusal.
        dialog(activity, "fragment_change_meal_type_dialog").findViewById(R.id.btnSaveName).performClick();
        AppDriver.idle();
        // The rename keeps the stored colour and does not add a row.
        assertEquals(snack.getImagePath(), find("Snacks").getImagePath());
        assertEquals(count + 1, list.getAdapter().getCount());

        // From the home view, the add-meal button offers the meal types in a pick dialog; picking
        // Snacks puts its name in quotes at the end of the title.
        activity.findViewById(R.id.ivHome).performClick();
        AppDriver.idle();
        AppDriver.content(activity).getView().findViewById(R.id.imgBtnAddMeal).performClick();
        AppDriver.idle();
        ListView offered = dialog(activity, "fragment_pick_meal_dialog").findViewById(R.id.lstMeals);
        pick(offered, position(offered, "Snacks"));
        TextView title = AppDriver.content(activity).getView().findViewById(R.id.tvTitle);
        assertTrue(title.getText().toString().endsWith("'Snacks'"));

        Repository repository = RepositoryFactory.createRepository();
        // The type is planned for today directly through the repository, so that it is in use when
        // removal is tried.
        Meal planned = repository.updateMeal(MealHelper.createMeal(new Date(), 0, find("Snacks")));
        // The drawer entry is opened again to get the list view of the fresh fragment.
        AppDriver.drawer(activity, 104);
        list = AppDriver.content(activity).getView().findViewById(R.id.lstMealTypes);
        // The default breakfast row is looked up by its localized name from the resources, and its
        // removal is refused.
        contextMenu(list, activity.getString(R.string.breakfast), 1);
        assertEquals(activity.getString(R.string.default_meal_can_not_be_removed), ShadowToast.getTextOfLatestToast());
        // Removing a type that is in use is refused, and the repository still holds count + 1
        // types.
        contextMenu(list, "Snacks", 1);
        assertEquals(activity.getString(R.string.meal_is_being_used_and_can_therefore_not_be_deleted),
                ShadowToast.getTextOfLatestToast());
        assertEquals(count + 1, repository.getAllMealTypes().size());
        // Once the planned meal is deleted, the same removal goes through.
        repository.deleteMeal(planned);
        contextMenu(list, "Snacks", 1);
        assertEquals(count, list.getAdapter().getCount());
        assertNull(find("Snacks"));
    }

    @Test
    public void mondayFirstAndTwelveHourClockShowInTheWeekViewAndBackGoesToTheStartView() throws Exception {
        // With the week view unlocked, drawer entry 105 opens it directly without a rewarded ad.
        AppDriver.settings().setCalendarWeekUnlocked(true);
        MainActivity activity = AppDriver.start();
        Repository repository = RepositoryFactory.createRepository();
        // A lunch today at 14:05 with its start time marked as set, so that the week view prints a
        // time.
        Meal meal = MealHelper.createMeal(new Date(), 0, find("Lunch"));
        meal.setDate(DateUtils.withTime(meal.getDate(), 14, 5));
        meal.setStartTimeSet(true);
        meal = repository.updateMeal(meal);
        AppDriver.drawer(activity, 106);
        View settings = AppDriver.content(activity).getView();
        CheckBox clock = settings.findViewById(R.id.cbHourClock);
        // The hour-clock box starts checked.
        assertTrue(clock.isChecked());
        settings.findViewById(R.id.tvFirstDayInWeek).performClick();
        AppDriver.idle();
        // Row 2 of the first-day dialog is Monday; the next test maps rows 0 to 2 to Saturday,
        // Sunday and Monday.
        pick(dialog(activity, "fragment_set_first_day_in_week_dialog").findViewById(R.id.lstMenuItems), 2);
        clock.setChecked(false);
        settings.findViewById(R.id.imgBtnSaveSettings).performClick();
        AppDriver.idle();
        // Saving returns to the day view.
        assertTrue(AppDriver.content(activity) instanceof DayFragment);

        AppDriver.drawer(activity, 105);
        ListView days = AppDriver.content(activity).getView().findViewById(R.id.lstWeekMeals);
        assertEquals("Monday", text(days.getAdapter().getView(0, null, days), R.id.weekDay));
        // This maps DAY_OF_WEEK, which runs from Sunday 1 to Saturday 7, to a Monday-first row:
        // Monday 2 gives (2 + 5) % 7 = 0, and Sunday 1 gives 6.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // With the box unchecked, 14:05 shows as 02:05 PM with a leading zero.
        assertTrue(text(days.getAdapter().getView(today, null, days), R.id.tvMeals).contains("Lunch 02:05 PM"));
        repository.deleteMeal(meal);

        AppDriver.drawer(activity, 106);
        // Reopening settings shows both choices kept.
        assertEquals("Monday", text(AppDriver.content(activity).getView(), R.id.tvFirstDayInWeek));
        assertFalse(((CheckBox) AppDriver.content(activity).getView().findViewById(R.id.cbHourClock)).isChecked());
        // Here, back from settings lands on the week view that was open before.
        back(activity);
        assertTrue(AppDriver.content(activity) instanceof WeekMealsFragment);
    }

    @Test
    public void firstDayIsStoredWhenPickedButTheClockOnlyOnSave() throws Exception {
        MainActivity activity = AppDriver.start();
        AppDriver.drawer(activity, 106);
        // The fragment is cast so that onActivityResult can be called on it directly.
        SettingsFragment fragment = (SettingsFragment) AppDriver.content(activity);
        // The default first day is Sunday.
        assertEquals("Sunday", text(fragment.getView(), R.id.tvFirstDayInWeek));
        int[] days = {Calendar.SATURDAY, Calendar.SUNDAY, Calendar.MONDAY};
        String[] labels = {"Saturday", "Sunday", "Monday"};
        // Each pick is stored in settings and shown on the label at once, before any save.
        for (int i = 0; i < 3; i++) {
            fragment.getView().findViewById(R.id.tvFirstDayInWeek).performClick();
            AppDriver.idle();
            pick(dialog(activity, "fragment_set_first_day_in_week_dialog").findViewById(R.id.lstMenuItems), i);
            assertEquals(days[i], AppDriver.settings().getFirstDayInWeek());
            assertEquals(labels[i], text(fragment.getView(), R.id.tvFirstDayInWeek));
        }
        // A canceled result does not undo the day already stored.
        fragment.onActivityResult(23, Activity.RESULT_CANCELED, null);
        assertEquals(Calendar.MONDAY, AppDriver.settings().getFirstDayInWeek());
        ((CheckBox) fragment.getView().findViewById(R.id.cbHourClock)).setChecked(false);
        // Leaving with back instead of save drops the unchecked box, so isHourClock stays true.
        back(activity);
        assertTrue(AppDriver.content(activity) instanceof DayFragment);
        assertTrue(AppDriver.settings().isHourClock());
    }

    /**
     * Linear search of all meal types by exact name; it returns null when none matches.
     */
    private static Nutrition find(String name) throws Exception {
        for (Nutrition type : RepositoryFactory.createRepository().getAllMealTypes()) {
            if (name.equals(type.getName())) {
                return type;
            }
        }
        return null;
    }

    /**
     * Fails with the tag as message unless the fragment exists and its dialog is showing, then
     * returns the fragment's view.
     */
    private static View dialog(MainActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(tag, fragment != null && fragment.getDialog().isShowing());
        return fragment.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the adapter index of the meal type with the given name, and throws an AssertionError
     * when there is none.
     */
    private static int position(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((Nutrition) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * A fresh row view is built with getView because performItemClick needs one; the position also
     * serves as the row id.
     */
    private static void pick(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppDriver.idle();
    }

    /** Long-presses the row with the given title and taps the context menu item at the given place. */
    private static void contextMenu(ListView list, String title, int item) {
        // getChildAt counts only laid-out rows, so the row is scrolled into view first and the
        // first visible position is subtracted, for example position 7 with first visible 3 gives
        // child 4.
        int position = position(list, title);
        list.setSelection(position);
        AppDriver.idle();
        list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
        AppDriver.idle();
        pick(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), item);
    }

    /**
     * Sends a back key-down straight to the activity's onKeyDown and then idles so that the
     * fragment change is done.
     */
    private static void back(MainActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppDriver.idle();
    }
}
