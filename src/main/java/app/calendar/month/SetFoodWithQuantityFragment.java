/*
 * Edits the quantity and notes of one dish inside a stored meal. onCreateView inflates the layout,
 * and setupViews wires the save button, creates the repository and reads the meal id, date and
 * dish id from the arguments. It then loads the meal, finds the dish holder by id and, when a
 * simple item already exists, fills the inputs from it. Saving validates the quantity, writes
 * amount and notes into the simple item (creating it and its composite when absent), marks the
 * holder Updated and persists the whole meal. The fields dateMeal, dishHolder, mealDish and
 * foodItem are shared between loading and saving and are refreshed after each save.
 */
package app.calendar.month;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.dates.MealHelper;
import app.error.ErrorLogger;
import app.model2.CompositeItem;
import app.model2.Food;
import app.model2.Meal;
import app.model2.SimpleItem;
import app.model.sync.SyncState;
import app.repository.Repository;
import app.repository.RepositoryFactory;
import app.settings.AppUtils;
import com.an.mealplanner.app.App;
import com.an.mealplanner.ui.activities.BaseActivity;
import com.nerenaapps.mealplanner.R;

import java.util.Date;

public class SetFoodWithQuantityFragment extends BaseFragment implements View.OnClickListener {
    private String mealId;
    private String dishId;
    private Date date;
    private Food dishHolder;
    private Meal dateMeal;
    private SimpleItem foodItem;
    private CompositeItem mealDish;
    private Repository repository;

    /**
     * Looks up the same txtNotes view as getNotesView, only typed as EditText.
     */
    private EditText getNotesInput() {
        return ((EditText) rootView.findViewById(R.id.txtNotes));
    }

    private ImageButton getSaveButton() {
        return ((ImageButton) rootView.findViewById(R.id.imgBtnSaveData));
    }

    private TextView getTitleView() {
        return ((TextView) rootView.findViewById(R.id.tvTitle));
    }

    private TextView getNotesView() {
        return ((TextView) rootView.findViewById(R.id.txtNotes));
    }

    private TextView getQuantityInput() {
        return ((TextView) rootView.findViewById(R.id.txtQuantity));
    }

    private void hideKeyboard() {
        try {
            // Any failure here goes to ErrorLogger.logAndThrow rather than being ignored.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
        catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    private void setupViews() {
        getSaveButton().setOnClickListener(this);
        // The repository has to exist before readArguments, because loading the meal there goes
        // through it.
        initRepository();
        readArguments();
    }

    private void initRepository() {
        repository = RepositoryFactory.createRepository();
    }

    /**
     * Empty text, and text that is not a whole number in the int range, are rejected alike.
     */
    private boolean isQuantityValid() {
        String sQuantity;

        sQuantity = getQuantityInput().getText().toString();
        try {
            Integer.parseInt(sQuantity);
        }
        catch (NumberFormatException e) {
            // Blanking the text sends parse failures down the empty-text path, so one toast covers
            // both; "12a" and "3000000000" both end up here.
            sQuantity = "";
        }

        if (sQuantity.equals("")) {
            Toast t = Toast.makeText(App.getCurrentContext(),
                    AppUtils.getString(R.string.quantity_must_be_set),
                    Toast.LENGTH_LONG);
            t.show();
            return false;
        }
        else {
            return true;
        }
    }

    private boolean hasDish() {
        // False when the holder has no composite yet, or the composite has no simple item; the
        // inputs then stay empty.
        return mealDish != null && mealDish.getSimpleItem() != null;
    }

    private void showDish() {
        // Keeping the loaded item in foodItem lets saveFood update it in place instead of creating
        // a new SimpleItem.
        foodItem = mealDish.getSimpleItem();
        getQuantityInput().setText(Integer.toString(foodItem.getAmount()));
        // The item's notes are shown in the notes input, matching how saveFood stores them.
        getNotesView().setText(foodItem.getNotes());
    }

    private Meal loadDateMeal() throws Exception {
        // Throws on repository failure; readArguments catches and logs it, leaving the view
        // without a title.
        return repository.getMeal(mealId);
    }

    /**
     * On failure the error is only logged, the toast is not shown and dateMeal keeps its previous
     * value.
     */
    private void saveDateMeal() {
        try {
            // The meal returned by updateMeal replaces the local copy, so later saves start from
            // the stored state.
            dateMeal = repository.updateMeal(dateMeal);
            // The next save edits the dish of the meal just returned, not of the one before it.
            dishHolder = MealHelper.findMealFoodById(dateMeal, dishId);
            mealDish = (CompositeItem) dishHolder.getItem();
            foodItem = mealDish.getSimpleItem();
            Toast t = Toast.makeText(App.getCurrentContext(),
                    AppUtils.getString(R.string.data_saved),
                    Toast.LENGTH_LONG);
            t.show();
        }
        catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    private void saveFood() {
        String sNotes;
        String sQuantity;

        sNotes = getNotesInput().getText().toString();
        sQuantity = getQuantityInput().getText().toString();

        // A dish with no stored quantity gets a fresh item on its first save.
        if (foodItem == null) {
            foodItem = new SimpleItem();
        }

        // isQuantityValid has checked that the text is a whole number.
        foodItem.setAmount(Integer.parseInt(sQuantity));
        foodItem.setNotes(sNotes);

        if (mealDish == null) {
            mealDish = new CompositeItem();
            // Only a new dish item gets this fixed label; a stored one keeps its own.
            mealDish.setLabel("Hmm");
        }
        mealDish.setSimpleItem(foodItem);

        // The holder found in readArguments is reused here; marking it Updated before the save
        // records that this dish changed.
        dishHolder.setItem(mealDish);
        dishHolder.setState(SyncState.Updated);

        // Persists the whole meal that contains the holder, not just the single dish.
        saveDateMeal();

        // Runs only after the save attempt, so the keyboard stays up if saving throws past
        // saveDateMeal.
        hideKeyboard();
    }

    private void trySave() {
        // Stops at the first invalid input; isQuantityValid has already shown the toast.
        if (!isQuantityValid()) {
            return;
        }

        saveFood();
    }

    private void readArguments() {
        Bundle bundle;

        bundle = getArguments();
        if (bundle != null) {
            mealId = bundle.getString("DATE_MEAL_ID");
            // The date is not used for loading; it is only passed back when navigating to
            // DateMealDishFragment.
            date = (Date) bundle.getSerializable("DATE");
            dishId = bundle.getString("DATE_MEAL_DISH_ID");
        }

        // A failure anywhere below is logged and skips the remaining steps, so the title may stay
        // unset.
        try {
            hideToolbar();
            dateMeal = loadDateMeal();
            dishHolder = MealHelper
                    .findMealFoodById(dateMeal, dishId);
            mealDish = (CompositeItem) dishHolder.getItem();

            if (hasDish()) {
                showDish();
            }

            // The title shows the name of the holder's portion, not the label of the composite
            // item.
            getTitleView().setText(dishHolder.getPortion().getName());

        }
        catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    private void openDateMealDishFragment() {
        Bundle bundle;

        bundle = new Bundle();
        // Uses the same keys that readArguments reads; the dish id is not passed on.
        bundle.putSerializable("DATE_MEAL_ID", mealId);
        bundle.putSerializable("DATE", date);

        Fragment fragment;
        fragment = new DateMealDishFragment();
        fragment.setArguments(bundle);
        openFragment(fragment);
    }

    @Override
    public boolean onBackPressed(int keyCode) {
        // Returning true marks the back key as handled here; any other key code is left to the
        // caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openDateMealDishFragment();
            return true;
        }

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_set_food_with_quantity_data,
                container,
                false);

        setupViews();

        return rootView;

    }

    @Override
    public void onClick(View v) {
        // Compares view identity against the save button, the only view this fragment registers.
        if (v == (rootView.findViewById(R.id.imgBtnSaveData))) {
            trySave();
        }
    }

    /**
     * Hides the activity's sub menu; assumes the host activity is a BaseActivity.
     */
    public void hideToolbar() {
        ((BaseActivity) activity).setSubMenuVisibility(View.GONE);
    }
}
