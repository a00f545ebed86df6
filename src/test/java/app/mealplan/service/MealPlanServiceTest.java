/*
 * Checks the validation rules of MealPlanService for item categories and dishes against the SQLite
 * store. Each refusal is expected as an ErrorCodeException whose code is a string resource id,
 * checked by refused(). Random UUID suffixes keep new names distinct.
 */
package app.mealplan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nerenaapps.mealplanner.R;

import com.an.mealplanner.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import app.dao.SqliteMealStore;
import app.error.ErrorCodeException;
import app.model.Category;
import app.model.MealItem;
import app.model.enums.FoodQuantityMode;

@RunWith(RobolectricTestRunner.class)
public class MealPlanServiceTest {

    private MealPlanService service;

    @Before
    public void freshDatabase() throws Exception {
        AppDriver.freshDatabase();
        // A new service is built for each test, after the store is reset.
        service = new MealPlanService(new SqliteMealStore(RuntimeEnvironment.getApplication()));
    }

    /**
     * Lets the lambdas passed to refused() throw checked exceptions, which Runnable does not
     * allow.
     */
    private interface Call {
        void run() throws Exception;
    }

    @Test
    public void categoryRules() throws Exception {
        service.ensureDefaultCategory();
        // Called twice, so a repeat call must not throw.
        service.ensureDefaultCategory();
        Category uncategorized = category("ItemCategoryUnCategorized");
        assertEquals("Uncategorized", uncategorized.getItemType());
        refused(R.string.category_uncategorized_can_not_be_removed, () -> service.removeItemCategory("ItemCategoryUnCategorized"));
        refused(R.string.category_uncategorized_can_not_be_renamed,
                () -> service.updateItemCategory(new Category("ItemCategoryUnCategorized", "Other", "/empty")));
        // Saving the uncategorized category under its unchanged name is accepted; only a new name
        // is refused.
        service.updateItemCategory(new Category("ItemCategoryUnCategorized", "Uncategorized", "/empty"));
        refused(R.string.category_name_must_be_set, () -> service.addItemCategory(new Category(null, "", "/empty")));
        // Added with a null key; the returned category carries the key used below.
        Category fish = service.addItemCategory(new Category(null, "Fish " + UUID.randomUUID(), "/empty"));
        refused(R.string.category_name_must_be_set, () -> service.updateItemCategory(new Category(fish.getKey(), "", "/empty")));

        MealItem trout = service.saveDish(dish(null, "Trout " + UUID.randomUUID(), fish));
        // The dish is deleted first; removing its category then returns true, and the category is
        // gone from the list.
        service.deleteDish(trout);
        assertTrue(service.removeItemCategory(fish.getKey()));
        assertNull(find(trout.getName()));
        for (Category c : service.getItemCategories()) {
            assertTrue(!c.getKey().equals(fish.getKey()));
        }
    }

    @Test
    public void dishRules() throws Exception {
        service.ensureDefaultCategory();
        service.ensureDefaultMeals();
        Category none = category("ItemCategoryUnCategorized");
        String name = "Stew " + UUID.randomUUID();
        MealItem untyped = dish(null, "Untyped", none);
        // Clearing the details leaves the dish without a type, which saveDish refuses.
        untyped.setDetails(null);
        refused(R.string.dish_type_is_not_set, () -> service.saveDish(untyped));
        service.saveDish(dish(null, name, none));
        MealItem other = service.saveDish(dish(null, "Other " + name, none));
        // A taken name is refused for a new dish with a null key and also when another stored
        // dish, by its own key, is renamed to it.
        refused(R.string.dish_with_that_name_does_already_exist, () -> service.saveDish(dish(null, name, none)));
        refused(R.string.dish_with_that_name_does_already_exist, () -> service.saveDish(dish(other.getKey(), name, none)));
    }

    private Category category(String key) throws Exception {
        for (Category c : service.getItemCategories()) {
            if (c.getKey().equals(key)) {
                return c;
            }
        }
        return null;
    }

    private MealItem find(String name) throws Exception {
        for (MealItem item : service.getDishes()) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Builds an unsaved dish with FoodWithQuantity details; the tests pass a null key for a dish
     * not yet stored.
     */
    private static MealItem dish(String key, String name, Category category) {
        MealItem item = new MealItem();
        item.setKey(key);
        item.setName(name);
        item.setDescription("");
        item.setItemType("/empty");
        item.setDetails(FoodQuantityMode.FoodWithQuantity);
        item.setCategory(category);
        return item;
    }

    /**
     * fail() throws an AssertionError, which the catch does not take, so a call that succeeds
     * fails the test; any other exception also passes out uncaught.
     */
    private static void refused(int code, Call call) throws Exception {
        try {
            call.run();
            fail("not refused");
        } catch (ErrorCodeException e) {
            assertEquals(code, e.getCode());
        }
    }
}
