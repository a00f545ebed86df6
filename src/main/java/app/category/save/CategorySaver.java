/*
 * Saves a category taken from a CategoryView, inserting a new record when the view holds no
 * existing category and updating that record otherwise. persist does the repository work and folds
 * every exception into a SaveResult with code 2, so it never throws. save calls persist and then
 * either confirms with a toast and notifies the view, or shows an error dialog. The view's
 * getCategory is read both when choosing insert or update and again when choosing the toast text,
 * so both checks see the same view state.
 */
package app.category.save;

import android.widget.Toast;

import app.category.result.SaveResult;
import app.category.view.CategoryView;
import app.error.ErrorCodeException;
import app.model2.Quantity;
import app.repository.Repository;
import app.repository.request.DayRequest;
import app.repository.request.DayUpdateRequest;
import app.settings.AppState;
import app.ui.dialog.ErrorDialogs;

import com.an.mealplanner.app.App;
import com.nerenaapps.mealplanner.R;

public class CategorySaver {

    private final CategoryView view;
    private final Repository repository;

    public CategorySaver(CategoryView view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }


    /**
     * The new record starts with a null key; the name and image path come from the view.
     */
    private SaveResult insertCategory() throws Exception {
        Quantity category = new Quantity();
        category.setKey(null);
        category.setName(view.getName());
        category.setImagePath(view.getImagePath());
        repository.addCategory(new DayRequest(category));
        return new SaveResult(0);
    }

    private void showSavedToast(Quantity existingCategory) {
        // A null existing category means persist took the insert path, so the toast reads as a
        // creation rather than a save.
        if (existingCategory == null)
            Toast.makeText(App.getCurrentContext(), App.getCurrentContext().getResources().getString(R.string.category_created), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(App.getCurrentContext(), App.getCurrentContext().getResources().getString(R.string.category_saved), Toast.LENGTH_LONG).show();

    }

    /**
     * Keeps the existing category's key so the update targets that record; only the name and image
     * path take new values from the view.
     */
    private SaveResult updateCategory() throws Exception {
        Quantity category = new Quantity();
        category.setKey(view.getCategory().getKey());
        category.setName(view.getName());
        category.setImagePath(view.getImagePath());
        DayUpdateRequest request = new DayUpdateRequest(category);
        repository.updateCategory(request);
        return new SaveResult(0);
    }

    public void save() {
        SaveResult result = persist();
        if (result.isSuccess()) {
            showSavedToast(view.getCategory());
            // Set only after a successful save, before the view is told through onSaved.
            AppState.isActive = true;
            view.onSaved();
        } else {
            // For a failure caught as a plain Exception, the message-text constructor was used, so
            // messageId is still 0 here.
            ErrorDialogs.show(result.getMessageId(), null);
        }
    }

    public SaveResult persist() {
        try {
            // Each path returns SaveResult(0) on success, so success never carries a message id.
            return view.getCategory() == null ? insertCategory() : updateCategory();

        } catch (ErrorCodeException e) {
            // An ErrorCodeException's code becomes the message id that save passes to
            // ErrorDialogs.
            return new SaveResult(e.getCode(), 2);

        } catch (Exception e) {
            // Any other exception keeps only its message text; messageId stays 0.
            return new SaveResult(e.getMessage(), 2);
        }
    }
}
