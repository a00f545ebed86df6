/*
 * Lets the user create or edit a dish (a Portion) with a name, a note, a category chosen in a
 * spinner, and an image or a background color. onCreateView inflates the layout and calls
 * setupListeners, which wires the click handlers, builds a DefaultRepository over SqliteMealStore
 * and MealPlanService, and then lets readArguments choose edit mode (a "DISH_ID" argument is
 * present) or new mode. Image and category choices go through child dialogs, each started with
 * this fragment as target and its own request code. Their results come back through
 * onActivityResult and update the shared fields imagePath and category. saveDish builds a Portion
 * from those fields and the text views, saves it and reports RESULT_OK to this dialog's own target
 * fragment.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.nerenaapps.mealplanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dao.SqliteMealStore;
import app.dates.CalendarViews;
import app.error.ErrorCodeException;
import app.error.ErrorLogger;
import app.mealplan.service.MealPlanService;
import app.model2.Portion;
import app.model2.Quantity;
import app.model3.PageInfo;
import app.repository.DefaultRepository;
import app.settings.AppUtils;
import app.ui.callback.VoidCallback;

public class DishEditDialog extends DialogFragment implements View.OnClickListener, VoidCallback {
    /**
     * Written only by selectCategory when a name matches, and saved into the dish as it is.
     */
    private Quantity category;
    /**
     * Spinner positions index into this list, so it is replaced together with the adapter in
     * loadCategories.
     */
    private List<Quantity> categories;
    private DefaultRepository repository;
    private View rootView;
    private String dishId;
    private Portion dish;
    /**
     * Holds a file path, the "/empty" placeholder, or a color as a decimal string. It goes to the
     * color and image pickers as "EVENT_ASSOCIATOR" and is stored on the dish.
     */
    private String imagePath;
    private AdapterView.OnItemSelectedListener categoryListener = new AdapterView.OnItemSelectedListener() {
        int selectionCount = 0;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The first call comes from the spinner's initial setup, not from the user
            if (selectionCount >= 1) {
                try {
                    // selectCategory then matches again by name and takes the first hit, so if
                    // positions 2 and 4 are both named "Fruit", picking 4 leaves the spinner and
                    // category on position 2.
                    category = categories.get(position);
                    selectCategory(category.getName());
                } catch (Exception e) {
                    ErrorLogger.logAndThrow(e);
                }
            }
            selectionCount++;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private void initNewDish() {
        try {
            getHeaderView().setText(AppUtils.getString(R.string.add_dish));
            loadCategories();
            // Preselects the entry whose name equals the localized "uncategorized" string; if no
            // category has that name, category stays null.
            selectCategory(AppUtils.getString(R.string.uncategorized));
            imagePath = "/empty";
            CalendarViews.setBackground(getActivity(), imagePath, getImageView());
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    private EditText getNameEdit() {
        return rootView.findViewById(R.id.txtName);
    }

    private EditText getNoteEdit() {
        return rootView.findViewById(R.id.txtNote);
    }

    private ImageButton getCategoryButton() {
        return rootView.findViewById(R.id.imgBtnHandleItemCategories);
    }

    private ImageButton getSaveButton() {
        return rootView.findViewById(R.id.btnSaveName);
    }

    private ImageView getImageView() {
        return rootView.findViewById(R.id.ivEventImage);
    }

    private Spinner getCategorySpinner() {
        return rootView.findViewById(R.id.spnItemCategories);
    }

    private TextView getHeaderView() {
        return rootView.findViewById(R.id.tvDialogHeader);
    }

    private void setupListeners() {
        getSaveButton().setOnClickListener(this);
        getImageView().setOnClickListener(this);
        getCategoryButton().setOnClickListener(this);
        getCategorySpinner().setOnItemSelectedListener(categoryListener);
        // The repository must exist before readArguments, because both the new and the edit path
        // query it.
        createRepository();
        readArguments();
    }

    private void createRepository() {
        Context context = getActivity();
        SqliteMealStore storage = new SqliteMealStore(context);
        MealPlanService service = new MealPlanService(storage);
        repository = new DefaultRepository(service);
    }

    private void loadDish() {
        try {
            getHeaderView().setText(AppUtils.getString(R.string.change_dish));
            categories = repository.getAllCategories();
            dish = repository.getDish(dishId);
            // A loaded dish keeps its stored image path until the user picks a color, picks an
            // image or resets.
            imagePath = dish.getImagePath();
            getNameEdit().setText(dish.getName());
            getNoteEdit().setText(dish.getNote());
            CalendarViews.setBackground(getActivity(), imagePath, getImageView());
            loadCategories();
            // If no category has a matching name, nothing is selected and category keeps its
            // previous value, which may be null.
            selectCategory(dish.getQuantity().getName());
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }


    private void handleImagePicked(Intent data) {
        showImage(data);
    }

    private void resetImage() {
        imagePath = "/empty";
        CalendarViews.setBackground(getActivity(), imagePath, getImageView());
    }

    private void saveDish() {
        try {
            // Only the name is checked. The ErrorCodeException carries a string resource id, which
            // the catch below shows in a Toast.
            if (getNameEdit().getText().toString().isEmpty())
                throw new ErrorCodeException(R.string.dish_name_is_not_set);
            // A new Portion is built instead of changing the loaded dish, so the stored record
            // gets only the fields set below.
            Portion dish = new Portion();
            // The key stays null for a new dish, which is what separates an insert from an
            // update of dishId.
            dish.setKey(dishId);
            dish.setName(getNameEdit().getText().toString());
            dish.setType(Portion.PortionType.FoodWithQuantity);
            dish.setImagePath(imagePath);
            dish.setNote(getNoteEdit().getText().toString());
            // category can still be null here if no name matched in selectCategory.
            dish.setQuantity(category);
            repository.saveDish(dish);
            Intent data = new Intent();
            // The result intent has no extras; the target only learns that a save finished.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
            getDialog().dismiss();
        } catch (ErrorCodeException e) {
            Toast.makeText(getActivity(), getString(e.getCode()), Toast.LENGTH_LONG).show();
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    private void handleColorPicked(Intent data) {
        // Falls back to 0 when no "COLOR" extra is present, and that 0 is then stored as "0".
        int pickedColor = data.getIntExtra("COLOR", 0);
        // Clears any image drawable so the background color can be seen.
        getImageView().setImageDrawable(null);
        getImageView().setBackgroundColor(pickedColor);
        // For example, a picked color of 0xFFFF0000 is stored as "-65536".
        imagePath = Integer.toString(pickedColor);
    }

    private void readArguments() {
        Bundle bundle = getArguments();

        // getString returns null when the key is absent, which keeps the dialog in new-dish mode.
        if (bundle != null)
            dishId = bundle.getString("DISH_ID");
        if (isEditing())
            loadDish();
        else initNewDish();
    }

    private void showImage(Intent data) {
        Drawable image;
        if (data.getStringExtra("FILE_PATH") == null)
            image = ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.no_image_with_no_frame, null);
        else {
            File imgFile = new File(data.getStringExtra("FILE_PATH"));
            imagePath = imgFile.getAbsolutePath();
            // Drawable.createFromPath returns null when the file cannot be decoded, and the image
            // view is then cleared.
            image = Drawable.createFromPath(imgFile.getAbsolutePath());
        }

        getImageView().setImageDrawable(image);
    }

    private void loadCategories() throws Exception {
        Spinner spinner = getCategorySpinner();
        categories = repository.getAllCategories();
        // ArrayAdapter shows each Quantity through its toString.
        ArrayAdapter<Quantity> adapter = new ArrayAdapter<>(getActivity(),
                R.layout.spinner_item, categories);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Matching is by name, exact and case-sensitive; the first match wins.
     */
    private void selectCategory(String title) {
        // On no match neither the spinner selection nor category changes.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getName().equals(title)) {
                getCategorySpinner().setSelection(i);
                category = categories.get(i);
                return;
            }
        }
    }

    private boolean isEditing() {
        return dishId != null;
    }

    private void openCategoryPicker() {
        Bundle bundle = new Bundle();
        FragmentManager fm = getFragmentManager();
        ItemCategoryPickerDialog categoryPicker = new ItemCategoryPickerDialog();
        categoryPicker.setArguments(bundle);
        // Request code 9 sends the picked category to applyCategoryResult.
        categoryPicker.setTargetFragment(this, 9);
        categoryPicker.show(fm,
                "fragment_pick_event_template_dialog");
    }

    private void reopenImagePicker() {
        openImagePicker();
    }

    private void applyCategoryResult(Intent data) {
        Bundle extras = data.getExtras();
        if (extras == null) throw new RuntimeException("bundle is null");
        Quantity category = (Quantity) extras.getSerializable("ITEM_CATEGORY");
        // The returned category is matched by name against the current list, so category always
        // ends up as an element of categories, or unchanged.
        selectCategory(category.getName());
    }

    private void handleColorResult(Intent data) {
        handleColorPicked(data);
    }

    private void handleImageMenuResult(Intent data) {
        // A missing extra gives -1, which matches no case, so nothing happens.
        int id = data.getIntExtra("MENU_ITEM_ID", -1);
        switch (id) {
            case 14:
                openImageSourceDialog();
                break;
            case 11:
                handleImagePicked(data);
                break;
        }
    }

    private void handleMenuResult(Intent data) {
        // These ids are the ones put into the menu in openMenuDialog: 10, 11 and 75.
        int id = data.getIntExtra("MENU_ITEM_ID", -1);
        switch (id) {
            case 10:
                openColorPicker();
                break;
            case 11:
                openImagePicker();
                break;
            case 75:
                resetImage();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 5 color picker, 9 category picker, 12 image menu, 13 image picker, 15
        // add-image dialog. A result other than RESULT_OK is ignored.
        switch (requestCode) {
            case 5:
                if (resultCode == Activity.RESULT_OK)
                    handleColorResult(data);
                break;

            case 9:
                if (resultCode == Activity.RESULT_OK)
                    applyCategoryResult(data);
                break;
            case 12:
                if (resultCode == Activity.RESULT_OK)
                    handleMenuResult(data);
                break;
            case 13:
                if (resultCode == Activity.RESULT_OK)
                    handleImageMenuResult(data);
                break;
            case 15:
                if (resultCode == Activity.RESULT_OK)
                    reopenImagePicker();
                break;

        }
    }

    @Override
    public void onDone() {
        try {
            // Rebuilds the spinner adapter from the repository. selectCategory is not called here,
            // so the category field keeps its earlier value.
            loadCategories();
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    protected void openImageSourceDialog() {
        FragmentManager fm = getFragmentManager();
        AddImageDialog addImageDialog = new AddImageDialog();
        Bundle bundle = new Bundle();
        addImageDialog.setArguments(bundle);
        // Request code 15 makes onActivityResult reopen the image picker when this dialog returns
        // RESULT_OK.
        addImageDialog.setTargetFragment(this, 15);
        addImageDialog.show(fm,
                "fragment_add_image_dialog");
    }

    protected void openColorPicker() {
        FragmentManager fm = getFragmentManager();
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
        Bundle bundle = new Bundle();
        // The color picker receives the current imagePath, which may be a path, "/empty" or a
        // color string.
        bundle.putString("EVENT_ASSOCIATOR", imagePath);
        colorPickerDialog.setArguments(bundle);
        colorPickerDialog.setTargetFragment(this, 5);
        colorPickerDialog.show(fm,
                "fragment_color_picker_dialog");

    }

    protected void openMenuDialog() {
        FragmentManager fm = getFragmentManager();
        MenuPickerDialog menuPickerDialog = new MenuPickerDialog();
        menuPickerDialog.setTitle(getActivity().getResources().getString(R.string.choose_action));
        ArrayList<PageInfo> menuItems = new ArrayList<>();
        // The ids 10, 11 and 75 must stay in step with the cases in handleMenuResult, which
        // receives them under request code 12.
        menuItems.add(new PageInfo(10, getActivity().getResources().getString(R.string.choose_color)));
        menuItems.add(new PageInfo(11, getActivity().getResources().getString(R.string.choose_image)));
        menuItems.add(new PageInfo(75, getActivity().getResources().getString(R.string.reset)));
        Bundle bundle = new Bundle();
        bundle.putSerializable("MENU_ITEMS", menuItems);
        menuPickerDialog.setArguments(bundle);
        menuPickerDialog.setTargetFragment(this, 12);
        menuPickerDialog.show(fm,
                "fragment_event_associator_dialog");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_set_dish, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setupListeners also loads the dish or new-dish data into the views, so it has to run
        // after inflation.
        setupListeners();
        return rootView;
    }

    protected void openImagePicker() {
        FragmentManager fm = getFragmentManager();
        ImagePickerDialog imagePickerDialog = new ImagePickerDialog();
        imagePickerDialog.setTitle(getActivity().getResources().getString(R.string.choose_image));
        Bundle bundle = new Bundle();
        bundle.putString("EVENT_ASSOCIATOR", imagePath);
        imagePickerDialog.setArguments(bundle);
        // Request code 13 sends the result to handleImageMenuResult, which acts on MENU_ITEM_ID 14
        // or 11 and reads FILE_PATH for 11.
        imagePickerDialog.setTargetFragment(this, 13);
        imagePickerDialog.show(fm,
                "fragment_image_picker_dialog");

    }

    @Override
    public void onClick(View v) {
        // Each clickable view is matched by reference against a fresh lookup of its id.
        if (v == rootView.findViewById(R.id.btnSaveName)) {
            saveDish();
        } else if (v == rootView.findViewById(R.id.ivEventImage))
            openMenuDialog();
        else if (v == rootView.findViewById(R.id.imgBtnHandleItemCategories))
            openCategoryPicker();

    }
}
