/*
 * Walks one meal through the meal-dish screen, the quantity screen and the overflow menu, checking
 * after each step what the screen or the repository shows. The steps depend on their order. Dishes
 * and a meal type are stored first, then the meal is built and reordered. Next, quantities and
 * names are edited, a dish is removed, and the text is shared and copied. The meal is then moved
 * to tomorrow, and a second start of the activity checks the edits on the new date. The helpers
 * look up views in whichever fragment AppDriver.content gives at that moment, so every action
 * idles before the next lookup.
 */
package app.calendar.month;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dates.DateUtils;
import app.model.sync.SyncState;
import app.model2.CompositeItem;
import app.model2.Food;
import app.model2.Meal;
import app.model2.Nutrition;
import app.model2.Portion;
import app.repository.DefaultRepository;
import app.repository.RepositoryFactory;
import app.ui.adapter.DateMealDishAdapter;

import com.an.mealplanner.AppDriver;
import com.an.mealplanner.ui.activities.MainActivity;
import com.nerenaapps.mealplanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

/** Plans a meal from the day view, edits it through every screen of the job, then reopens the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PlanMealTest {

    @Before
    public void freshDatabase() throws Exception {
        AppDriver.freshDatabase();
    }

    @Test
    public void plansAMealEditsSharesCopiesAndKeepsItOnTheNewDate() throws Exception {
        MainActivity activity = AppDriver.start();
        DefaultRepository repo = (DefaultRepository) RepositoryFactory.createRepository();
        // Both dishes are stored before the meal is planned, so the food list opened below can
        // offer them by name.
        dish(repo, "Soup");
        dish(repo, "Bread");
        Nutrition type = new Nutrition();
        type.setName("Brunch");
        type.setNote("");
        type.setImagePath("/empty");
        repo.saveMealType(type);

        click(AppDriver.content(activity), R.id.imgBtnAddMeal);
        tapRow(dialog(activity, "fragment_pick_meal_dialog").getDialog().findViewById(R.id.lstMeals), "Brunch");
        assertTrue(text(activity, R.id.tvTitle).endsWith("'Brunch'"));
        for (String name : new String[] {"Soup", "Bread"}) {
            click(AppDriver.content(activity), R.id.imgBtnAddDateMealDish);
            tapRow(AppDriver.content(activity).getView().findViewById(R.id.lstFoods), name);
        }
        // A meal without a name of its own hides the name line; it shows only after the rename
        // below.
        assertEquals(View.GONE, view(activity, R.id.tvMealName).getVisibility());
        // a drag of the first dish below the second, as the drag helper reports it
        ((DateMealDishAdapter) rows(activity).getAdapter()).onItemMoved(0, 1);
        ((DateMealDishFragment) AppDriver.content(activity)).onRefresh();
        // Leaving and reopening the meal reloads its dishes, so the Bread-then-Soup order checked
        // next shows the moved order was kept.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        AppDriver.idle();
        openMeal(activity);
        assertEquals("Bread", ((TextView) row(activity, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("Soup", ((TextView) row(activity, 1).findViewById(R.id.title)).getText().toString());
        // Soup's stored dish item has a label of its own, which saving a quantity keeps
        Meal stored = todaysMeal(repo);
        ((CompositeItem) soup(stored).getItem()).setLabel("Soup item");
        // The label is written back through updateMeal with the food flagged Updated, so the later
        // repository read starts from this label.
        soup(stored).setState(SyncState.Updated);
        repo.updateMeal(stored);
        // Row 1 is Soup after the reorder; tapping it opens the quantity screen for that food.
        row(activity, 1).findViewById(R.id.item).performClick();
        AppDriver.idle();
        Fragment quantity = AppDriver.content(activity);
        assertTrue(quantity instanceof SetFoodWithQuantityFragment);
        ((TextView) quantity.getView().findViewById(R.id.txtQuantity)).setText("1.5");
        // The fractional 1.5 is refused with the quantity_must_be_set toast, and the same screen
        // stays open for the saves that follow.
        click(quantity, R.id.imgBtnSaveData);
        assertEquals(activity.getString(R.string.quantity_must_be_set), ShadowToast.getTextOfLatestToast());
        // two saves in one visit, with no field focused: the second one's values are kept
        for (String[] values : new String[][] {{"2", "cold"}, {"3", "hot"}}) {
            ((TextView) quantity.getView().findViewById(R.id.txtQuantity)).setText(values[0]);
            ((TextView) quantity.getView().findViewById(R.id.txtNotes)).setText(values[1]);
            // Both saves go through the same screen, so the second pair overwrites the first; the
            // export below reads Quantity: 3, Note: hot.
            click(quantity, R.id.imgBtnSaveData);
        }
        // Saving only the quantity and note leaves the label stored for the item unchanged.
        assertEquals("Soup item", ((CompositeItem) soup(todaysMeal(repo)).getItem()).getLabel());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        AppDriver.idle();

        // An empty name is refused with a toast before the valid name is saved through the same
        // dialog.
        menu(activity, R.id.change_date_meal_name);
        Dialog rename = dialog(activity, "fragment_change_meal_name_dialog").getDialog();
        ((TextView) rename.findViewById(R.id.txtNameOfMeal)).setText("");
        rename.findViewById(R.id.btnSaveMealName).performClick();
        assertEquals(activity.getString(R.string.date_meal_name_must_be_set), ShadowToast.getTextOfLatestToast());
        ((TextView) rename.findViewById(R.id.txtNameOfMeal)).setText("Sunday");
        rename.findViewById(R.id.btnSaveMealName).performClick();
        AppDriver.idle();
        assertEquals("Sunday", text(activity, R.id.tvMealName));
        // Changing the type keeps the custom name and the dishes, as the export below shows Name:
        // Sunday with Meal: Dinner.
        menu(activity, R.id.change_meal);
        tapRow(dialog(activity, "fragment_pick_meal_dialog").getDialog().findViewById(R.id.lstMeals), "Dinner");
        assertTrue(text(activity, R.id.tvTitle).endsWith("'Dinner'"));

        // A start time is set and then reset, which hides the time line; setting 12:30 afterwards
        // shows it again.
        setTime(activity, 7, 5);
        menu(activity, R.id.reset_start_time);
        assertEquals(View.GONE, view(activity, R.id.tvMealStartTime).getVisibility());
        setTime(activity, 12, 30);
        assertEquals("12:30", text(activity, R.id.tvMealStartTime));

        ((CheckBox) row(activity, 1).findViewById(R.id.chkIsCompleted)).performClick();
        AppDriver.idle();
        // Soup in row 1 is ticked complete; Bread in row 0 is long-pressed, and the first context
        // entry followed by the confirm button removes it, leaving one row.
        assertTrue(row(activity, 0).findViewById(R.id.item).performLongClick());
        AppDriver.idle();
        ListView contextMenu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        contextMenu.performItemClick(contextMenu, 0, 0);
        AppDriver.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(1, rows(activity).getAdapter().getItemCount());

        // The started intent carries an ACTION_SEND_MULTIPLE intent in EXTRA_INTENT; its first
        // stream is a content URI of the app's file provider, and Meal.txt in the documents folder
        // is read back below.
        menu(activity, R.id.share_meal);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        Uri uri = send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("com.nerenaapps.mealplanner.data.fileprovider", uri.getAuthority());
        File shared = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Meal.txt");
        // The clipboard copy must equal the shared file read as UTF-8; numbering restarts, so the
        // remaining Soup is [1] and Bread is gone.
        menu(activity, R.id.copy_meal_to_clip_board);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(copied, new String(Files.readAllBytes(shared.toPath()), StandardCharsets.UTF_8));
        assertTrue(copied, copied.contains("Name: Sunday") && copied.contains("Meal: Dinner")
                && copied.contains("[1] Soup (Quantity: 3, Note: hot)") && !copied.contains("Bread"));

        // Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects, so tomorrow's
        // fields pass through unchanged.
        Date tomorrow = DateUtils.addDays(new Date(), 1);
        Calendar next = Calendar.getInstance();
        next.setTime(tomorrow);
        menu(activity, R.id.move_to_date);
        DatePickerDialog date = (DatePickerDialog) dialog(activity, "datePicker").getDialog();
        date.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.content(activity) instanceof DayFragment);

        // After a second start the first content has no meal rows, so the meal has left its old
        // day; tomorrow is then shown by handing a DayFragment a DATE argument.
        activity = AppDriver.start();
        assertEquals(0, rows(activity).getAdapter().getItemCount());
        Bundle args = new Bundle();
        args.putSerializable("DATE", tomorrow);
        DayFragment day = new DayFragment();
        day.setArguments(args);
        activity.showFragment(day);
        AppDriver.idle();
        openMeal(activity);
        assertEquals("Sunday", text(activity, R.id.tvMealName));
        assertTrue(text(activity, R.id.tvTitle).endsWith("'Dinner'"));
        // The edits made before the move all survive: name, type, a start time, and the one
        // remaining dish with quantity 3, note hot and its completed tick.
        assertEquals(View.VISIBLE, view(activity, R.id.tvMealStartTime).getVisibility());
        assertEquals(1, rows(activity).getAdapter().getItemCount());
        View dish = row(activity, 0);
        assertEquals("Soup", ((TextView) dish.findViewById(R.id.title)).getText().toString());
        assertEquals("3", ((TextView) dish.findViewById(R.id.quantity)).getText().toString());
        assertEquals("hot", ((TextView) dish.findViewById(R.id.note)).getText().toString());
        assertTrue(((CheckBox) dish.findViewById(R.id.chkIsCompleted)).isChecked());
    }

    /**
     * Stores a FoodWithQuantity dish whose setQuantity takes the first entry of getAllCategories,
     * so at least one category must already exist.
     */
    private static void dish(DefaultRepository repo, String name) throws Exception {
        Portion dish = new Portion();
        dish.setName(name);
        dish.setType(Portion.PortionType.FoodWithQuantity);
        dish.setImagePath("/empty");
        dish.setNote("");
        dish.setQuantity(repo.getAllCategories().get(0));
        repo.saveDish(dish);
    }

    private static Meal todaysMeal(DefaultRepository repo) throws Exception {
        // Reads the meals from the start of today to 23:59 and gives the first; the test plans
        // only one meal for today.
        Date today = DateUtils.startOfDay(new Date());
        return repo.getMealsBetween(today, DateUtils.withTime(today, 23, 59)).get(0);
    }

    private static Food soup(Meal meal) {
        // Matches the food by its portion name and gives null when no food is called Soup.
        for (Food food : meal.getFoods()) {
            if ("Soup".equals(food.getPortion().getName())) {
                return food;
            }
        }
        return null;
    }

    /** Taps the day view's only meal. */
    private static void openMeal(MainActivity activity) {
        // Asserts exactly one row before tapping, so a missing or duplicated meal fails here
        // rather than opening the wrong one.
        assertEquals(1, rows(activity).getAdapter().getItemCount());
        row(activity, 0).findViewById(R.id.item).performClick();
        AppDriver.idle();
    }

    private static void setTime(MainActivity activity, int hour, int minute) {
        // Opens the start-time dialog from the overflow menu, sets the hour and minute, and
        // confirms.
        menu(activity, R.id.set_start_time);
        TimePickerDialog time = (TimePickerDialog) dialog(activity, "timePicker").getDialog();
        time.updateTime(hour, minute);
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    private static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        AppDriver.idle();
    }

    private static View view(MainActivity activity, int id) {
        // Looks the id up in the current content fragment, so the same id reaches a different
        // screen after navigation.
        return AppDriver.content(activity).getView().findViewById(id);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    private static DialogFragment dialog(MainActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static RecyclerView rows(MainActivity activity) {
        return (RecyclerView) view(activity, R.id.recycler_view);
    }

    private static View row(MainActivity activity, int position) {
        // findViewHolderForAdapterPosition gives null for rows not laid out, which the tall
        // h1000dp screen in the class config helps avoid.
        return rows(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void menu(MainActivity activity, int itemId) {
        // performIdentifierAction gives false when the popup has no item with this id, which fails
        // the assertion.
        activity.findViewById(R.id.btnSubMenu).performClick();
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0));
        AppDriver.idle();
    }

    /** Taps the list row whose title reads the given text. */
    private static void tapRow(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh from the adapter; a row without its own click handler returns
            // false from performClick, and the list item click is used instead.
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                if (!row.performClick()) {
                    list.performItemClick(row, i, i);
                }
                AppDriver.idle();
                return;
            }
        }
        // Reached only when no row carries the title.
        assertTrue("no row " + title, false);
    }
}
