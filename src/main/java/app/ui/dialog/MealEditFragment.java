/*
 * Edits or creates a meal in a dialog fragment. A MEAL_ID argument selects edit mode and fills the
 * form from the repository, while no id starts a blank meal. Tapping the image opens a chain of
 * picker dialogs that report back through onActivityResult with fixed request codes. Each result
 * updates imagePath, which holds a file path, a color as a decimal string or "/empty". Saving
 * builds a meal from the form and that path, stores it and reports RESULT_OK to the target
 * fragment, which the caller must have set.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.dao.SqliteMealStore;
import app.dates.CalendarViews;
import app.error.ErrorCodeException;
import app.error.ErrorLogger;
import app.mealplan.service.MealPlanService;
import app.model2.Nutrition;
import app.model3.PageInfo;
import app.repository.DefaultRepository;
import app.settings.AppUtils;

import com.nerenaapps.mealplanner.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Dialog fragment for editing a meal
 */
public class MealEditFragment extends DialogFragment implements View.OnClickListener {

    /* UI */
    private View rootView;

    /* DATA */
    private DefaultRepository repository;
    /**
     * Encodes the chosen image as an absolute file path, the Integer.toString of a color, or
     * "/empty" for none. It is passed to the pickers and saved with the meal.
     */
    private String imagePath;
    private Nutrition meal;
    /**
     * Null for a new meal. It also serves as the key of the saved meal, so a save in edit mode
     * reuses the existing key.
     */
    private String mealId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_set_meal, container);
        // The title feature is requested here, before the dialog content is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs during onCreateView so that the inflated rootView is available to every getter that
        // setUp and its callees use.
        setUp();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These request codes match those passed to setTargetFragment: 12 is the action menu, 15
        // the add-image dialog, 13 the image picker and 5 the color picker. Results other than
        // RESULT_OK are ignored.
        if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                onAssociatorMenuResult(data);
            }
        } else if (requestCode == 15) {
            if (resultCode == Activity.RESULT_OK) {
                onAddImageChosen();
            }
        } else if (requestCode == 13) {
            if (resultCode == Activity.RESULT_OK) {
                onImageMenuResult(data);
            }
        } else if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                onColorChosen(data);
            }
        }
    }

    private boolean isEditing() {
        return mealId != null;
    }

    private void loadExistingMeal() {
        try {
            getHeaderView().setText(AppUtils.getString(R.string.change_meal));
            // Only the name, note and image path are copied into the form; saveMeal later builds a
            // fresh object from the form fields rather than reusing this one.
            meal = repository.getMealType(mealId);
            imagePath = meal.getImagePath();
            getNameInput().setText(meal.getName());
            getNoteInput().setText(meal.getNote());
            CalendarViews.setBackground(getActivity(), imagePath, getImageView());
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    private void saveMeal() {
        try {
            // Only an empty name is rejected, so a name made of spaces passes. The error code
            // becomes a toast below and the dialog stays open.
            if (getNameInput().getText().toString().isEmpty()) {
                throw new ErrorCodeException(R.string.meal_name_is_not_set);
            }

            Nutrition newMeal = new Nutrition();
            // For a new meal this key is null and goes to the repository unchanged.
            newMeal.setKey(mealId);
            newMeal.setName(getNameInput().getText().toString());
            newMeal.setNote(getNoteInput().getText().toString());
            newMeal.setImagePath(imagePath);

            repository.saveMealType(newMeal);

            Intent intent = new Intent();
            // Reports success with an empty intent; the target's onActivityResult runs before this
            // dialog is dismissed.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            getDialog().dismiss();
        } catch (ErrorCodeException e) {
            Toast.makeText(getActivity(), getString(e.getCode()), Toast.LENGTH_LONG).show();
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    protected void showAssociatorDialog() {
        FragmentManager fm = getFragmentManager();
        MenuPickerDialog menuPickerDialog = new MenuPickerDialog();
        menuPickerDialog.setTitle(getActivity().getResources().getString(R.string.choose_action));
        ArrayList<PageInfo> menuItems = new ArrayList<>();
        // The ids 10, 11 and 75 come back as MENU_ITEM_ID and are dispatched by
        // onAssociatorMenuResult.
        menuItems.add(new PageInfo(10, getActivity().getResources().getString(R.string.choose_color)));
        menuItems.add(new PageInfo(11, getActivity().getResources().getString(R.string.choose_image)));
        menuItems.add(new PageInfo(75, getActivity().getResources().getString(R.string.reset)));
        Bundle arguments = new Bundle();
        arguments.putSerializable("MENU_ITEMS", menuItems);
        menuPickerDialog.setArguments(arguments);
        menuPickerDialog.setTargetFragment(this, 12);
        menuPickerDialog.show(fm, "fragment_event_associator_dialog");
    }

    protected void showAddImageDialog() {
        FragmentManager fm = getFragmentManager();
        AddImageDialog addImageDialog = new AddImageDialog();
        Bundle arguments = new Bundle();
        addImageDialog.setArguments(arguments);
        // On a RESULT_OK under request code 15, onAddImageChosen reopens the image picker.
        addImageDialog.setTargetFragment(this, 15);
        addImageDialog.show(fm, "fragment_add_image_dialog");
    }

    private void showCategoryPicker() {
        Bundle args = new Bundle();
        FragmentManager fm = getFragmentManager();
        ItemCategoryPickerDialog dialog = new ItemCategoryPickerDialog();
        dialog.setArguments(args);
        dialog.setTargetFragment(this, 9);
        dialog.show(fm, "fragment_pick_event_template_dialog");
    }

    protected void showImagePicker() {
        FragmentManager fm = getFragmentManager();
        ImagePickerDialog imagePickerDialog = new ImagePickerDialog();
        imagePickerDialog.setTitle(getActivity().getResources().getString(R.string.choose_image));
        Bundle arguments = new Bundle();
        // The current image encoding goes under EVENT_ASSOCIATOR, the same key the color picker
        // receives.
        arguments.putString("EVENT_ASSOCIATOR", imagePath);
        imagePickerDialog.setArguments(arguments);
        imagePickerDialog.setTargetFragment(this, 13);
        imagePickerDialog.show(fm, "fragment_image_picker_dialog");
    }

    private void setImageFromFile(Intent data) {
        Drawable drawable;
        // Without FILE_PATH a placeholder is shown, but imagePath keeps its previous value, so a
        // save stores the earlier image.
        if (data.getStringExtra("FILE_PATH") == null) {
            drawable = ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.no_image_with_no_frame, null);
        } else {
            File imgFile = new File(data.getStringExtra("FILE_PATH"));
            imagePath = imgFile.getAbsolutePath();
            drawable = Drawable.createFromPath(imgFile.getAbsolutePath());
        }
        getImageView().setImageDrawable(drawable);
    }

    protected void showColorPicker() {
        FragmentManager fm = getFragmentManager();
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
        Bundle arguments = new Bundle();
        arguments.putString("EVENT_ASSOCIATOR", imagePath);
        colorPickerDialog.setArguments(arguments);
        colorPickerDialog.setTargetFragment(this, 5);
        colorPickerDialog.show(fm, "fragment_color_picker_dialog");
    }

    private void resetImage() {
        // The same sentinel that initNewMeal uses for a meal without an image.
        imagePath = "/empty";
        CalendarViews.setBackground(getActivity(), imagePath, getImageView());
    }

    private void initNewMeal() {
        try {
            getHeaderView().setText(AppUtils.getString(R.string.add_meal));
            imagePath = "/empty";
            CalendarViews.setBackground(getActivity(), imagePath, getImageView());
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    private void setUp() {
        // The repository is built first because initData may load the meal through it.
        createRepository();
        getSaveButton().setOnClickListener(this);
        getImageView().setOnClickListener(this);
        initData();
    }

    private void onAssociatorMenuResult(Intent data) {
        int selectedId = data.getIntExtra("MENU_ITEM_ID", -1);
        // A missing id arrives as -1 and matches no case, so nothing happens.
        switch (selectedId) {
            case 10:
                showColorPicker();
                break;
            case 11:
                showImagePicker();
                break;
            case 75:
                resetImage();
                break;
        }
    }

    private void onImageMenuResult(Intent data) {
        int selectedId = data.getIntExtra("MENU_ITEM_ID", -1);
        // 11 means a file was picked. 14 opens the add-image dialog, whose success result returns
        // to the image picker, so the user can go round until a file is chosen.
        switch (selectedId) {
            case 11:
                onImageFileChosen(data);
                break;

            case 14:
                showAddImageDialog();
                break;

        }
    }

    private void onAddImageChosen() {
        showImagePicker();
    }

    private void onColorChosen(Intent data) {
        applyColor(data);
    }

    private void applyColor(Intent data) {
        // A missing COLOR defaults to 0, which is fully transparent. Example: opaque red
        // 0xFFFF0000 is stored as "-65536" because the int is signed.
        int color = data.getIntExtra("COLOR", 0);
        // Clearing the drawable lets the background color show through.
        getImageView().setImageDrawable(null);
        getImageView().setBackgroundColor(color);
        imagePath = Integer.toString(color);
    }

    private void onImageFileChosen(Intent data) {
        setImageFromFile(data);
    }

    private void createRepository() {
        SqliteMealStore mealStore = new SqliteMealStore(getActivity());
        // A new store, service and repository are built each time the fragment creates its view.
        MealPlanService service = new MealPlanService(mealStore);
        repository = new DefaultRepository(service);
    }

    private void initData() {
        // Missing arguments or a missing MEAL_ID leave mealId null, which selects new-meal mode.
        Bundle args = getArguments();

        if (args != null) {
            mealId = args.getString("MEAL_ID");
        }

        if (isEditing()) {
            loadExistingMeal();
        } else {
            initNewMeal();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against fresh lookups in rootView.
        if (v == rootView.findViewById(R.id.btnSaveName)) {
            saveMeal();
        } else if (v == rootView.findViewById(R.id.ivEventImage)) {
            showAssociatorDialog();
        } else if (v == rootView.findViewById(R.id.imgBtnHandleItemCategories)) {
            showCategoryPicker();
        }
    }

    private TextView getHeaderView() {
        // Each getter performs a new lookup and cast; none of them caches the view.
        return (TextView) rootView.findViewById(R.id.tvDialogHeader);
    }

    private EditText getNoteInput() {
        return (EditText) rootView.findViewById(R.id.txtNote);
    }

    private EditText getNameInput() {
        return (EditText) rootView.findViewById(R.id.txtName);
    }

    private ImageButton getSaveButton() {
        return (ImageButton) rootView.findViewById(R.id.btnSaveName);
    }

    private ImageView getImageView() {
        return (ImageView) rootView.findViewById(R.id.ivEventImage);
    }
}
