/*
 * Checks the repository's rules for saving meal types: an empty name or a name another type
 * already holds is refused with an ErrorCodeException whose code is a string resource id, while a
 * type can be saved again under its own name. The test starts from a reset database manager,
 * builds each candidate with type, and checks every refusal with refused.
 */
package app.mealplan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.nerenaapps.mealplanner.R;

import com.an.mealplanner.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.error.ErrorCodeException;
import app.model2.Nutrition;
import app.repository.DefaultRepository;
import app.repository.RepositoryFactory;

@RunWith(RobolectricTestRunner.class)
public class MealTypeRulesTest {

    private DefaultRepository repository;

    @Before
    public void freshDatabase() throws Exception {
        // Clears the static database manager so that the repository created next opens this test's
        // own database.
        AppDriver.freshDatabase();
        // The cast fails with ClassCastException if the factory hands back any other repository
        // class.
        repository = (DefaultRepository) RepositoryFactory.createRepository();
    }

    @Test
    public void aMealTypeNeedsANameOfItsOwn() throws Exception {
        // A null key makes this a new type, and its empty name is refused.
        refused(type(null, "", "/empty"), R.string.meal_name_is_not_set);
        Nutrition supper = repository.saveMealType(type(null, "Supper", "/empty"));
        refused(type(null, "Supper", "/empty"), R.string.meal_with_that_name_does_already_exist);
        // Saving the stored type again under its own key and name is accepted, so it does not
        // clash with itself, and its image path is changed.
        repository.saveMealType(type(supper.getKey(), "Supper", "-16776961"));
        assertEquals("-16776961", repository.getMealType(supper.getKey()).getImagePath());
        Nutrition elevenses = repository.saveMealType(type(null, "Elevenses", "/empty"));
        // Renaming another stored type to Supper is refused.
        refused(type(elevenses.getKey(), "Supper", "/empty"), R.string.meal_with_that_name_does_already_exist);
        // The refused save leaves the stored name as it was.
        assertEquals("Elevenses", repository.getMealType(elevenses.getKey()).getName());
        repository.deleteMealType(supper);
        repository.deleteMealType(elevenses);
    }

    private static Nutrition type(String key, String name, String image) {
        Nutrition type = new Nutrition();
        type.setKey(key);
        type.setName(name);
        type.setNote("");
        type.setImagePath(image);
        return type;
    }

    private void refused(Nutrition type, int code) throws Exception {
        try {
            repository.saveMealType(type);
            // Runs only when the save returns normally, and the failure message names the type.
            fail(type.getName());
        } catch (ErrorCodeException e) {
            // Any other exception from the save is not caught and fails the test.
            assertEquals(code, e.getCode());
        }
    }
}
