/*
 * Lets the user create a category (a Quantity) or rename an existing one, and acts as the
 * CategoryView that a CategorySaver presenter reads from. onCreateView inflates the layout and
 * then calls initView, which wires the save button, builds the repository and presenter, and uses
 * the "ITEM_CATEGORY" argument to pick edit or new mode. The caller should call setTitle before
 * the view is created, because both modes copy the title into the header then. The dialog reports
 * back to its target fragment with RESULT_OK and a MENU_ITEM_ID extra, 45 after a save and 47 on
 * back press, and dismisses itself.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.nerenaapps.mealplanner.R;

import app.category.save.CategorySaver;
import app.category.view.CategoryView;
import app.error.ErrorLogger;
import app.model2.Quantity;
import app.repository.Repository;
import app.repository.RepositoryFactory;

public class CategoryEditDialog extends DialogFragment implements CategoryView, View.OnClickListener {
    private CategorySaver presenter;
    private Repository repository;
    /**
     * Null when no "ITEM_CATEGORY" argument was passed, and null selects new-category mode;
     * getCategory hands this value to the presenter as it is.
     */
    private Quantity category;
    private View rootView;
    private String title;
    /**
     * Set once during setup and never changed afterwards, so a save always sends either "/empty"
     * or the edited category's own path.
     */
    private String imagePath;

    private void loadCategory() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            // The cast throws ClassCastException if another Serializable type was stored under
            // this key.
            category = (Quantity) bundle.getSerializable("ITEM_CATEGORY");
        }
    }

    private EditText getNameEdit() {
        return rootView.findViewById(R.id.etCategoryTitle);
    }

    private ImageButton getSaveButton() {
        return rootView.findViewById(R.id.imgBtnSaveAccountBalanceData);
    }

    private TextView getTitleView() {
        return rootView.findViewById(R.id.tvTitle);
    }

    private void initView() {
        // This runs inside onCreateView, before DialogFragment places rootView in the dialog,
        // which is when the title bar can still be removed.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSaveButton().setOnClickListener(this);
        repository = RepositoryFactory.createRepository();
        // The presenter calls back into this dialog through getName, getImagePath, getCategory and
        // onSaved, so it needs this instance.
        presenter = new CategorySaver(this, repository);
        setupCategory();
    }

    private void showNewTitle() {
        getTitleView().setText(title);
        imagePath = "/empty";
    }

    private void showEditTitle() {
        getTitleView().setText(title);
        getNameEdit().setText(category.getName());
        // When editing, the category's image path is passed on unchanged through getImagePath.
        imagePath = category.getImagePath();

    }

    private void setupCategory() {
        try {
            loadCategory();
            if (hasCategory())
                showEditTitle();
            else
                showNewTitle();
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    private boolean hasCategory() {
        return category != null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Do custom Stuff here for BACK press
                // and not call super...
                Intent data = new Intent();
                data.putExtra("MENU_ITEM_ID", 47);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                getDialog().dismiss();
            }
        };
        return dialog;
    }

    /**
     * Only has an effect before the view is created, because showNewTitle and showEditTitle read
     * the title once during setup.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public final Quantity getCategory() {
        return category;
    }

    @Override
    public void onSaved() {
        Intent data = new Intent();
        // The value 45 differs from the 47 sent on back press, so the target fragment can tell a
        // save from a plain close.
        data.putExtra("MENU_ITEM_ID", 45);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        getDialog().dismiss();
    }

    @Override
    public String getName() {
        // Returns the raw field text without trimming, and an empty string when nothing was typed.
        return getNameEdit().getText().toString();
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentdialog_set_item_category, container);
        initView();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The save button is the only view given this listener, so a reference comparison with a
        // fresh lookup is enough.
        if (v == rootView.findViewById(R.id.imgBtnSaveAccountBalanceData)) {
            presenter.save();
        }
    }
}
