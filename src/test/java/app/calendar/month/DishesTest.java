/*
 * Walks a user through the dish list on a fresh database. Soup is added with a new category and a
 * colour, and Salad is added with a gallery image that is reached through a permission request.
 * Soup is then given a note and its category is renamed, and finally dishes are deleted. Every
 * click is followed by AppDriver.idle so that fragment transactions and dialogs settle. Dialogs
 * are found by fragment tag through the activity field, and results are read back from the
 * repository through find. Spinner selection is switched to device behaviour for each test and
 * restored afterwards.
 */
package app.calendar.month;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.an.mealplanner.AppDriver;
import com.an.mealplanner.ui.activities.MainActivity;
import com.nerenaapps.mealplanner.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import app.dates.MealHelper;
import app.model2.Portion;
import app.repository.Repository;
import app.repository.RepositoryFactory;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DishesTest {
    /**
     * Set at the start of the test; the dialog helper reads it to reach the fragment manager.
     */
    private MainActivity activity;

    // Robolectric's default spinner calls onItemSelected on every setSelection; a device does so only on a change.
    @Before
    public void spinnerAsOnADevice() throws Exception {
        // The database is rebuilt before the property is set, and both happen before
        // AppDriver.start.
        AppDriver.freshDatabase();
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void clearSpinner() {
        // The property is cleared so that later tests in the same JVM get Robolectric's default
        // spinner again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void userCreatesEditsAndRemovesDishes() throws Exception {
        activity = AppDriver.start();
        // tvFoods on the start view opens MealDishesFragment.
        click(activity.getWindow().getDecorView(), R.id.tvFoods);
        assertTrue(AppDriver.content(activity) instanceof MealDishesFragment);
        // Drawer entry 101 then shows the dish list, whose view and ListView are kept for the
        // whole test; the list count is re-read after each save.
        AppDriver.drawer(activity, 101);
        View dishes = AppDriver.content(activity).getView();
        ListView list = dishes.findViewById(R.id.lstFoods);

        click(dishes, R.id.imgBtnAddFood);
        View edit = dialog("fragment_add_food_dialog");
        // Saving with no name is refused with a toast, and the same dialog view is then filled in.
        click(edit, R.id.btnSaveName);
        assertEquals(activity.getString(R.string.dish_name_is_not_set), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.txtName, "Soup");
        // The category flow has these steps: open the picker, add Starters in its own dialog,
        // select it in the picker, then confirm.
        click(edit, R.id.imgBtnHandleItemCategories);
        View picker = dialog("fragment_pick_event_template_dialog");
        click(picker, R.id.imgBtnAddItemCategory);
        type(dialog("fragment_add_item_category_dialog"), R.id.etCategoryTitle, "Starters");
        // The add-category dialog is looked up again, which also asserts that it is still showing
        // after the typing.
        click(dialog("fragment_add_item_category_dialog"), R.id.imgBtnSaveAccountBalanceData);
        choose(picker, "Starters");
        click(picker, R.id.imgBtnChooseItemCategory);
        // The image button opens a chooser; row 0 leads to the colour picker, where colour 2 is
        // picked and saved.
        click(edit, R.id.ivEventImage);
        pick(dialog("fragment_event_associator_dialog").findViewById(R.id.lstMenuItems), 0);
        pick(dialog("fragment_color_picker_dialog").findViewById(R.id.gvColors), 2);
        click(dialog("fragment_color_picker_dialog"), R.id.imgBtnSaveColor);
        click(edit, R.id.btnSaveName);
        assertEquals(1, list.getAdapter().getCount());
        Portion soup = find("Soup");
        assertEquals("Starters", soup.getQuantity().getName());
        // A colour choice is stored as the image path, as the decimal string of the colour integer
        // at index 2 of the colors array.
        assertEquals(Integer.toString(activity.getResources().getIntArray(R.array.colors)[2]), soup.getImagePath());

        click(dishes, R.id.imgBtnAddFood);
        edit = dialog("fragment_add_food_dialog");
        type(edit, R.id.txtName, "Salad");
        click(edit, R.id.ivEventImage);
        // Row 1 of the same chooser leads to the image picker instead of the colour picker.
        pick(dialog("fragment_event_associator_dialog").findViewById(R.id.lstMenuItems), 1);
        click(dialog("fragment_image_picker_dialog"), R.id.imgBtnAddImage);
        View add = dialog("fragment_add_image_dialog");
        click(add, R.id.ivImageContainer);
        // Row 1 of the image source list needs file access, so the first started activity is the
        // permission request and not the gallery.
        pick(dialog("fragment_select_image_dialog").findViewById(R.id.lstMenuItems), 1);
        // the gallery opens once the user grants file access
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // The test grants both storage permissions on the application and then delivers the grant
        // result to the activity itself.
        String[] files = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(files);
        activity.onRequestPermissionsResult(567, files, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // After the grant, the gallery is opened through a chooser intent, which is answered with
        // the red test image's file Uri.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(galleryImage())));
        // Loading the returned image is given time to finish before saving.
        AppDriver.idle();
        click(add, R.id.imgBtnSaveImage);
        // The saved image is expected at position 0 of the picker grid, and it is then chosen for
        // Salad.
        pick(dialog("fragment_image_picker_dialog").findViewById(R.id.gvImages), 0);
        click(dialog("fragment_image_picker_dialog"), R.id.imgBtnChooseImage);
        click(edit, R.id.btnSaveName);
        assertEquals(2, list.getAdapter().getCount());
        // The stored file is 300 by 300, although the source image was 600 by 400.
        Bitmap picture = BitmapFactory.decodeFile(find("Salad").getImagePath());
        assertEquals(300, picture.getWidth());
        assertEquals(300, picture.getHeight());

        // Context menu item 0 opens the edit dialog, which has a different tag from the add
        // dialog.
        menu(list, "Soup", 0);
        edit = dialog("fragment_set_food_dialog");
        type(edit, R.id.txtNote, "hot");
        click(edit, R.id.imgBtnHandleItemCategories);
        picker = dialog("fragment_pick_event_template_dialog");
        choose(picker, "Starters");
        // Starters is renamed to Soups in the edit-category dialog.
        click(picker, R.id.imgBtnEditItemCategory);
        type(dialog("fragment_edit_item_category_dialog"), R.id.etCategoryTitle, "Soups");
        click(dialog("fragment_edit_item_category_dialog"), R.id.imgBtnSaveAccountBalanceData);
        // After the rename, confirming without selecting again is refused, so the category has to
        // be picked again.
        click(picker, R.id.imgBtnChooseItemCategory);
        assertEquals(activity.getString(R.string.an_item_category_must_first_be_chosen), ShadowToast.getTextOfLatestToast());
        choose(picker, "Soups");
        // Removing Soups is refused because Soup still uses it; the selection survives, so the
        // next confirm succeeds.
        click(picker, R.id.imgBtnRemoveItemCategory);
        assertEquals(activity.getString(R.string.item_category_is_used_by_at_least_one_item_and_can_therefore_not_be_removed),
                ShadowToast.getTextOfLatestToast());
        click(picker, R.id.imgBtnChooseItemCategory);
        click(edit, R.id.btnSaveName);
        soup = find("Soup");
        assertEquals("hot", soup.getNote());
        assertEquals("Soups", soup.getQuantity().getName());

        Repository repository = RepositoryFactory.createRepository();
        // Soup is planned into a lunch meal today, directly through the repository, so that it is
        // in use.
        MealHelper.addFoodById(MealHelper.createMeal(new Date(), 0, repository.getMealType("LUNCH_KEY")), soup.getKey(), repository);
        // Context menu item 1 deletes; for Soup, which is now planned, it is refused with a toast.
        menu(list, "Soup", 1);
        assertEquals(activity.getString(R.string.dish_is_being_used_and_can_therefore_not_be_deleted), ShadowToast.getTextOfLatestToast());
        // Salad is unused, so it is deleted from both the list and the repository.
        menu(list, "Salad", 1);
        assertEquals(1, list.getAdapter().getCount());
        assertNull(find("Salad"));
    }

    private static File galleryImage() throws Exception {
        // A 600 by 400 red bitmap is written as PNG to a temp file; PNG is lossless, so the
        // quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = File.createTempFile("gallery", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Scans all dishes for an exact name match and returns null when there is none, which is what
     * the deletion check relies on.
     */
    private static Portion find(String name) throws Exception {
        for (Portion dish : RepositoryFactory.createRepository().getAllDishes()) {
            if (name.equals(dish.getName())) {
                return dish;
            }
        }
        return null;
    }

    /**
     * The assertion message is the tag, so a failure names the dialog that was missing or not
     * showing.
     */
    private View dialog(String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(tag, fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing());
        return fragment.getView();
    }

    /**
     * Idling after each click makes sure the dialogs and fragments it opens exist before the next
     * lookup.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        AppDriver.idle();
    }

    /**
     * Sets the text without idling, since nothing runs until the next click.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Searches only the rows currently laid out, long-presses the matching one and taps the
     * context menu entry at the given index; if no visible row has the name, the test fails.
     */
    private static void menu(ListView list, String dish, int item) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (dish.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                row.performLongClick();
                AppDriver.idle();
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
                AppDriver.idle();
                return;
            }
        }
        assertTrue("no dish " + dish, false);
    }

    /**
     * Matches a category by the toString of the adapter item and selects it through pick.
     */
    private static void choose(View picker, String name) {
        ListView list = picker.findViewById(R.id.lstItemCategories);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i).toString())) {
                pick(list, i);
                return;
            }
        }
        assertTrue("no category " + name, false);
    }

    /**
     * A fresh row view is built with getView because performItemClick needs a view; the position
     * is also passed as the row id.
     */
    private static void pick(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppDriver.idle();
    }
}
