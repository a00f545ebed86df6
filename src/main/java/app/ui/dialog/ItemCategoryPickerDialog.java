/*
 * Lists Quantity entries in a dialog. The user can select one to return, edit or remove, or add a
 * new one. onCreateView calls setupViews, which gets the repository and the target listener before
 * it loads the list. Tapping a row stores the selection and shows its shortened name. Add and edit
 * open CategoryEditDialog targeted at this dialog, and its result arrives in onActivityResult and
 * triggers a reload. Choosing returns the selection to the target with MENU_ITEM_ID 42, while
 * removal deletes it at once, without confirmation.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.dates.CalendarViews;
import app.error.ErrorCodeException;
import app.error.ErrorLogger;
import app.model2.Quantity;
import app.repository.Repository;
import app.repository.RepositoryFactory;
import app.repository.request.WeekKeyRequest;
import app.settings.AppUtils;
import app.ui.adapter.CategoryAdapter;
import app.ui.callback.VoidCallback;
import com.nerenaapps.mealplanner.R;

/**
 * Category picker dialog: lists Quantity entries and lets the user choose, add, edit or remove
 * one. The host from getTargetFragment() must implement VoidCallback, and it is notified after every change.
 */
public class ItemCategoryPickerDialog
        extends androidx.fragment.app.DialogFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View rootView;
    /**
     * Set from the target fragment in initRepository; the cast there fails if the target is not a
     * VoidCallback.
     */
    private VoidCallback changeListener;
    /**
     * Null means nothing is selected; choose, edit and remove all check this before acting.
     */
    private Quantity selectedCategory = null;
    /**
     * The list handed to the adapter, so a tapped position indexes it directly; it must be
     * replaced together with the adapter.
     */
    private List<Quantity> categories;
    protected Repository repository;

    private ImageButton getAddButton() {
        return rootView.findViewById(R.id.imgBtnAddItemCategory);
    }

    private ImageButton getChooseButton() {
        return rootView.findViewById(R.id.imgBtnChooseItemCategory);
    }

    private ImageButton getEditButton() {
        return rootView.findViewById(R.id.imgBtnEditItemCategory);
    }

    private ImageButton getRemoveButton() {
        return rootView.findViewById(R.id.imgBtnRemoveItemCategory);
    }

    private ListView getCategoryList() {
        return rootView.findViewById(R.id.lstItemCategories);
    }

    private TextView getChosenText() {
        return rootView.findViewById(R.id.tvChosenItemCategory);
    }

    private boolean hasNoSelection() {
        return selectedCategory == null;
    }

    private void setupViews() {
        // Must run first because it sets repository and changeListener, which the reload and later
        // actions use.
        initRepository();
        getCategoryList().setOnItemClickListener(this);
        getEditButton().setOnClickListener(this);
        getAddButton().setOnClickListener(this);
        getRemoveButton().setOnClickListener(this);
        getChooseButton().setOnClickListener(this);
        // All buttons start hidden; showCategories then shows them by list size, and edit appears
        // only after a row is tapped.
        getAddButton().setVisibility(View.GONE);
        getEditButton().setVisibility(View.GONE);
        getRemoveButton().setVisibility(View.GONE);
        getChooseButton().setVisibility(View.GONE);
        reloadCategories();
    }

    private void showAddCategoryDialog() {
        // The arguments stay empty, so the edit dialog receives no ITEM_CATEGORY and starts blank.
        Bundle bundle = new Bundle();
        androidx.fragment.app.FragmentManager fm = getFragmentManager();
        CategoryEditDialog categoryDialog = new CategoryEditDialog();
        categoryDialog.setTitle(getActivity().getResources().getString(R.string.add_item_category));
        categoryDialog.setArguments(bundle);
        // This second setTitle replaces the one set above, so the title from AppUtils.getString
        // is the one used.
        categoryDialog.setTitle(AppUtils.getString(R.string.add_item_category));
        // Request code 43 marks an add in onActivityResult, and 46 marks an edit.
        categoryDialog.setTargetFragment(ItemCategoryPickerDialog.this, 43);
        categoryDialog.show(fm, "fragment_add_item_category_dialog");
    }

    private void returnSelectedCategory() {
        if (selectedCategory == null) {
            Toast.makeText(
                            getActivity(),
                            getActivity().getResources().getString(R.string.an_item_category_must_first_be_chosen),
                            Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        Intent intent = new Intent();
        // ITEM_CATEGORY carries the whole selected Quantity as a Serializable extra.
        intent.putExtra("ITEM_CATEGORY", selectedCategory);
        // 42 tells the target that a category was chosen.
        intent.putExtra("MENU_ITEM_ID", 42);
        // Sent to the target fragment under its own request code.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        getDialog().dismiss();
    }

    private void refreshCategories() {
        try {
            categories = repository.getAllCategories();
            // The cast requires getAllCategories to return an ArrayList.
            showCategories((ArrayList<Quantity>) categories);
        }
        catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    private void onEditClicked() {
        if (hasNoSelection()) {
            Toast.makeText(
                            getActivity(),
                            getActivity().getResources().getString(R.string.an_item_category_must_first_be_chosen),
                            Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        showEditCategoryDialog();
    }

    private void onRemoveClicked() {
        if (hasNoSelection()) {
            Toast.makeText(
                            getActivity(),
                            getActivity().getResources().getString(R.string.an_item_category_must_first_be_chosen),
                            Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        removeCategory();
    }

    private void removeCategory() {
        try {
            // The entry is deleted by its key, so the key must identify a single entry.
            repository.deleteCategory(new WeekKeyRequest(selectedCategory.getKey()));
            // After a successful delete, the chosen text and edit button are cleared, the list is
            // reloaded, the selection is dropped and the target is told; if deleteCategory throws,
            // none of this happens and the selection stays.
            clearChosenText();
            getEditButton().setVisibility(View.GONE);
            categories = fetchCategories();
            showCategories((ArrayList<Quantity>) categories);
            selectedCategory = null;
            changeListener.onDone();
        }
        catch (ErrorCodeException e) {
            // Errors with a code are shown in an error dialog instead of being logged.
            ErrorDialogs.show(e.getCode(), null);
        }
        catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    private void showEditCategoryDialog() {
        Bundle bundle = new Bundle();
        // The selected category is passed as ITEM_CATEGORY so the edit dialog starts from its
        // values.
        bundle.putSerializable("ITEM_CATEGORY", selectedCategory);
        androidx.fragment.app.FragmentManager fm = getFragmentManager();
        CategoryEditDialog categoryDialog = new CategoryEditDialog();
        categoryDialog.setTitle(getActivity().getResources().getString(R.string.change_item_category));
        categoryDialog.setArguments(bundle);
        categoryDialog.setTitle(AppUtils.getString(R.string.change_item_category));
        categoryDialog.setTargetFragment(ItemCategoryPickerDialog.this, 46);
        categoryDialog.show(fm, "fragment_edit_item_category_dialog");
    }

    private void clearChosenText() {
        getChosenText().setText("");
    }

    private String abbreviate(String name) {
        // Names over 10 characters are cut to 10 plus "...", so "Dairy products" becomes "Dairy
        // prod..."; a name of exactly 10 characters is kept whole.
        if (name.length() > 10) {
            return name.substring(0, 10) + "...";
        }
        return name;
    }

    private void reloadCategories() {
        refreshCategories();
    }

    private List<Quantity> fetchCategories() {
        // Starts as an empty list so the variable already has a value on the exception path.
        List<Quantity> categories = new ArrayList<>();
        try {
            categories = repository.getAllCategories();
        }
        catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
        return categories;
    }

    private void showCategories(ArrayList<Quantity> items) {
        CategoryAdapter categoryAdapter = new CategoryAdapter(getActivity(), items);
        getCategoryList().setAdapter(categoryAdapter);
        // An empty list leaves only add visible; edit is not shown here in either case, because it
        // depends on a selection.
        if (items.size() == 0) {
            getChooseButton().setVisibility(View.GONE);
            getRemoveButton().setVisibility(View.GONE);
            getEditButton().setVisibility(View.GONE);
            getAddButton().setVisibility(View.VISIBLE);
        }
        else {
            getChooseButton().setVisibility(View.VISIBLE);
            getRemoveButton().setVisibility(View.VISIBLE);
            getAddButton().setVisibility(View.VISIBLE);
        }
    }

    private void initRepository() {
        repository = RepositoryFactory.createRepository();
        // The repository and the listener are both captured here, so the target fragment must be
        // set before the view is created.
        changeListener = (VoidCallback) getTargetFragment();
    }

    private void onCategoryAdded(Intent intent) {
        // After an add, the selection is kept even though its name is cleared from the chosen
        // text.
        refreshCategories();
        clearChosenText();
        changeListener.onDone();
    }

    private void onCategoryEdited(Intent intent) {
        refreshCategories();
        clearChosenText();
        // The selection is dropped after an edit, so choose, edit and remove need a new tap.
        selectedCategory = null;
        changeListener.onDone();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results other than RESULT_OK from the two edit dialogs are ignored; any other request
        // code goes to the superclass.
        switch (requestCode) {
            case 43:
                if (resultCode == Activity.RESULT_OK) {
                    onCategoryAdded(intent);
                }
                break;
            case 46:
                if (resultCode == Activity.RESULT_OK) {
                    onCategoryEdited(intent);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container,
                   Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentdialog_item_category_picker, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupViews();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == rootView.findViewById(R.id.imgBtnChooseItemCategory)) {
            returnSelectedCategory();
        }
        else if (v == rootView.findViewById(R.id.imgBtnAddItemCategory)) {
            showAddCategoryDialog();
        }
        else if (v == rootView.findViewById(R.id.imgBtnRemoveItemCategory)) {
            onRemoveClicked();
        }
        else if (v == rootView.findViewById(R.id.imgBtnEditItemCategory)) {
            onEditClicked();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view,
                            int position,
                            long rowId) {
        clearChosenText();
        // Positions match categories because that same list was given to the adapter.
        selectedCategory = categories.get(position);
        getEditButton().setVisibility(View.VISIBLE);
        getChosenText().setText(abbreviate(selectedCategory.getName()));
        // The medium_text dimension is converted with CalendarViews.dimenToDp before being used as
        // the text size.
        getChosenText().setTextSize(CalendarViews.dimenToDp(getActivity(), R.dimen.medium_text));
    }
}
