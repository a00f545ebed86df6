/*
 * Loads all meal types from the repository into a list and returns the tapped one to the target
 * fragment, paired with the DATE_MEAL_ID argument. onCreateView calls setupViews, which creates
 * the repository and captures the target listener before it reads the arguments and fills the
 * list.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.error.ErrorLogger;
import app.model2.Nutrition;
import app.repository.Repository;
import app.repository.RepositoryFactory;
import app.ui.adapter.MealSmallAdapter;
import app.ui.callback.StringPairCallback;
import com.nerenaapps.mealplanner.R;

/**
 * Meal picker dialog: lists all meals and, on a tap, sends the caller's DATE_MEAL_ID together with
 * the chosen meal's getKey value to the target fragment, which must implement
 * StringPairCallback.
 */
public class MealPickerDialog
        extends androidx.fragment.app.DialogFragment
        implements AdapterView.OnItemClickListener {

    private View rootView;
    /**
     * The same list given to the adapter, so a tapped position indexes it directly.
     */
    private List<Nutrition> meals;
    private Repository repository;
    /**
     * May be null, for example when the caller stores null under DATE_MEAL_ID; it is forwarded
     * unchanged.
     */
    private String dateMealId;
    private StringPairCallback mealListener;

    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            dateMealId = arguments.getString("DATE_MEAL_ID");
        }
    }

    private ListView getMealList() {
        return rootView.findViewById(R.id.lstMeals);
    }

    private void setupViews() {
        initRepository();
        getMealList().setOnItemClickListener(this);
        initData();
    }

    private void loadMeals() {
        try {
            meals = repository.getAllMealTypes();
            // The cast assumes getAllMealTypes returns an ArrayList.
            showMeals((ArrayList<Nutrition>) meals);
        }
        catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    private void initData() {
        loadArguments();
        loadMeals();
    }

    private void showMeals(ArrayList<Nutrition> items) {
        MealSmallAdapter mealAdapter = new MealSmallAdapter(getActivity(), items);
        getMealList().setAdapter(mealAdapter);
    }

    private void initRepository() {
        repository = RepositoryFactory.createRepository();
        // The target fragment must be set before the view is created; without one the listener
        // stays null.
        mealListener = (StringPairCallback) getTargetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container,
                   Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentdialog_meal_picker, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupViews();
        return rootView;
    }


    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view,
                            int position,
                            long rowId) {
        // The listener receives the pair before the dialog is dismissed.
        mealListener.onStringPair(dateMealId, meals.get(position).getKey());
        getDialog().dismiss();
    }
}
