/*
 * Lets the user rename one stored meal. onCreateView wires the save button, builds a
 * SqliteMealStore, MealPlanService and DefaultRepository chain, then reads the DATE_MEAL_ID
 * argument and fills the name field from the loaded meal. Saving writes the edited name through
 * the same repository and reports RESULT_OK to the target fragment before dismissing.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.nerenaapps.mealplanner.R;

import app.dao.SqliteMealStore;
import app.model2.Meal;
import app.repository.DefaultRepository;
import app.error.ErrorCodeException;
import app.mealplan.service.MealPlanService;

public class ChangeMealNameDialog extends DialogFragment
        implements View.OnClickListener {

    private View view;
    private Meal meal;
    private DefaultRepository mealRepository;
    private String mealId;

    /**
     * Missing arguments throw at once; a bundle without DATE_MEAL_ID leaves mealId null, which is
     * then passed to getMeal.
     */
    private void readMealIdArgument() {

        Bundle args = getArguments();

        if (args == null) {

            throw new RuntimeException("bundle is null");
        }

        mealId = args
                .getString("DATE_MEAL_ID");
    }

    private EditText findNameField() {

        return view
                .findViewById(R.id.txtNameOfMeal);
    }

    private ImageButton findSaveButton() {
        return view
                .findViewById(R.id.btnSaveMealName);
    }

    private void setupControls() {

        findSaveButton()
                .setOnClickListener(this);

        SqliteMealStore dao = new SqliteMealStore(getActivity());

        MealPlanService dataService = new MealPlanService(dao);

        mealRepository =
                new DefaultRepository(dataService);

        initData();
    }

    /**
     * Load failures are only logged, leaving the field empty and meal unset; saveMeal depends on
     * meal having been loaded here.
     */
    private void loadMeal() {

        try {

            meal = mealRepository.getMeal(mealId);

            findNameField().setText(meal.getName());

        } catch (Exception ex) {

            Log.e("UI_ERROR", Log.getStackTraceString(ex));
        }
    }

    /**
     * Only an exactly empty string is rejected, so a name of two spaces is stored as is. An
     * ErrorCodeException carries a string resource id, shown as a long toast; any other failure
     * shows its own message. The update runs before the target is notified, so if it throws the
     * dialog stays open and the caller is not told.
     */
    private void saveMeal() {

        try {

            String mealName = findNameField()
                    .getText()
                    .toString();

            if (mealName.equals("")) {

                throw new ErrorCodeException(R.string.date_meal_name_must_be_set);
            }

            meal.setName(mealName);

            meal.setName(mealName);

            mealRepository.updateMeal(meal);

            Intent data = new Intent();

            getTargetFragment()
                    .onActivityResult(getTargetRequestCode(),
                            Activity.RESULT_OK,
                            data);

            getDialog().dismiss();

        } catch (ErrorCodeException ex) {

            Toast.makeText(getActivity(),
                    getString(ex.getCode()),
                    Toast.LENGTH_LONG).show();

            Log.e("UI_ERROR", Log.getStackTraceString(ex));

        } catch (Exception ex) {

            Toast.makeText(getActivity(),
                    ex.getMessage(),
                    Toast.LENGTH_LONG).show();

            Log.e("UI_ERROR", Log.getStackTraceString(ex));
        }
    }

    /**
     * Must run after mealRepository is built in setupControls, since loadMeal reads from it.
     */
    private void initData() {

        readMealIdArgument();

        loadMeal();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                          ViewGroup container,
                          Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.dialog_change_meal_name,
                container);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        setupControls();

        return view;
    }

    @Override
    public void onClick(View view) {

        if (view == this.view.findViewById(R.id.btnSaveMealName)) {

            saveMeal();
        }
    }
}
