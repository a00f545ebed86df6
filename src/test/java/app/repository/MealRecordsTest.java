/*
 * Checks how a planned meal's records come back from the repository: the meal's key and date, its
 * foods and their order, the quantity item of each food, a completed meal, and the database
 * upgrade. dish saves a dish after seeding the default category and meal types. pick adds a dish
 * the way the dish list does: it adds the food by the dish key, reindexes the foods and saves,
 * then gives that food a quantity item of 1, marks it Updated and saves again. names and
 * quantities flatten a meal that was read back into strings the tests can compare.
 */
package app.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import app.dao.db.PlannerDbHelper;

import app.dates.DateUtils;
import app.dates.MealHelper;
import app.model.sync.SyncState;
import app.model2.CompositeItem;
import app.model2.Food;
import app.model2.Meal;
import app.model2.Portion;
import app.model2.SimpleItem;

import com.an.mealplanner.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The records behind a planned meal, as its screens write and read them through the repository. */
@RunWith(RobolectricTestRunner.class)
public class MealRecordsTest {
    private final Date day = DateUtils.createDate(2030, 5, 14);
    private DefaultRepository repo;

    @Before
    public void freshDatabase() throws Exception {
        AppDriver.freshDatabase();
        repo = (DefaultRepository) RepositoryFactory.createRepository();
    }

    @Test
    public void mealAndFoodKeysAndTheirOrder() throws Exception {
        // dish also seeds the default meal types, so it has to run before the LUNCH_KEY and
        // DINNER_KEY types are looked up.
        Portion soup = dish("Soup");
        Portion bread = dish("Bread");
        Meal meal = pick(MealHelper.createMeal(DateUtils.withTime(day, 9, 0), 1, repo.getMealType("LUNCH_KEY")), soup);
        // The meal is read back before the second dish is added, so the new food joins the stored
        // meal.
        meal = pick(repo.getMeal(meal.getKey()), bread);
        assertNotNull(meal.getKey());
        // The meal was created at 9:00, but its date reads back as the plain day.
        assertEquals(day, meal.getDate());
        assertEquals("Meal", meal.getName());
        Food first = meal.getFoods().get(0);
        assertEquals(meal.getKey(), first.getMealKey());
        assertEquals("Soup 1", first.getName());
        // Each food gets its own key.
        assertNotEquals(first.getKey(), meal.getFoods().get(1).getKey());
        // Foods read back in the order their dishes were picked.
        assertEquals(Arrays.asList(soup.getName(), bread.getName()), names(repo.getMeal(meal.getKey())));

        // Saved later and without foods, this dinner meal is expected to be listed first.
        Meal earlier = repo.updateMeal(MealHelper.createMeal(day, 0, repo.getMealType("DINNER_KEY")));
        List<String> order = new ArrayList<>();
        // The range covers the whole day, up to 23:59.
        for (Meal m : repo.getMealsBetween(day, DateUtils.withTime(day, 23, 59))) {
            order.add(m.getKey());
        }
        assertEquals(Arrays.asList(earlier.getKey(), meal.getKey()), order);
    }

    @Test
    public void quantityRecordsAreWrittenOnceAndThenUpdated() throws Exception {
        Portion soup = dish("Soup");
        Portion bread = dish("Bread");
        // title holds the meal's key.
        String title = pick(MealHelper.createMeal(day, 0, repo.getMealType("LUNCH_KEY")), soup).getKey();
        pick(repo.getMeal(title), bread);
        // Each food picked once reads as amount 1 with empty notes, written "1:".
        assertEquals(Arrays.asList("1:", "1:"), quantities(repo.getMeal(title)));
        Meal stored = repo.getMeal(title);
        SimpleItem simple = ((CompositeItem) stored.getFoods().get(0).getItem()).getSimpleItem();
        simple.setAmount(3);
        simple.setNotes("hot");
        // As in pick, the food is marked Updated before the meal with its changed item is saved.
        stored.getFoods().get(0).setState(SyncState.Updated);
        repo.updateMeal(stored);
        // Only the first food changes, and the list still has two entries, so the update replaced
        // the first record instead of adding another.
        assertEquals(Arrays.asList("3:hot", "1:"), quantities(repo.getMeal(title)));
    }

    @Test
    public void aDoneMealIsReadBackWithoutADate() throws Exception {
        // No dish is saved here, so the LUNCH_KEY type has to be seeded directly.
        repo.ensureDefaultMealTypes();
        Meal meal = MealHelper.createMeal(day, 0, repo.getMealType("LUNCH_KEY"));
        meal.setCompleted(true);
        Meal read = repo.getMeal(repo.updateMeal(meal).getKey());
        assertTrue(read.isCompleted());
        // A completed meal reads back with a null date.
        assertNull(read.getDate());
    }

    @Test
    public void anOlderSchemaIsReplacedOnUpgrade() throws Exception {
        SQLiteDatabase old = new PlannerDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Opening the database once creates it, and it is then marked as version 4 so the next
        // open sees an older schema.
        old.setVersion(4);
        old.close();
        SQLiteDatabase upgraded = new PlannerDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Reopening runs the helper's upgrade, which leaves the database at version 5.
        assertEquals(5, upgraded.getVersion());
        upgraded.close();
    }

    /** Adds the dish with a default quantity of 1, as picking it in the dish list does. */
    private Meal pick(Meal meal, Portion dish) throws Exception {
        // Adds a food for the dish's key to the meal.
        meal = MealHelper.addFoodById(meal, dish.getKey(), repo);
        // The foods are reindexed after the addition and before the save.
        MealHelper.reindexMealFoods(meal.getFoods());
        meal = repo.updateMeal(meal);
        SimpleItem simple = new SimpleItem();
        simple.setAmount(1);
        simple.setNotes("");
        CompositeItem item = new CompositeItem();
        item.setLabel("Hmm");
        item.setSimpleItem(simple);
        // Finds the saved food by the dish key so that it can get its quantity item.
        Food food = MealHelper.findMealFoodByFoodId(meal, dish.getKey());
        food.setItem(item);
        food.setState(SyncState.Updated);
        return repo.updateMeal(meal);
    }

    private Portion dish(String name) throws Exception {
        Portion dish = new Portion();
        dish.setName(name);
        dish.setType(Portion.PortionType.FoodWithQuantity);
        dish.setImagePath("/empty");
        dish.setNote("");
        repo.ensureDefaultCategory();
        repo.ensureDefaultMealTypes();
        // The dish's quantity is set to the first stored category, which exists only once
        // ensureDefaultCategory has run.
        dish.setQuantity(repo.getAllCategories().get(0));
        return repo.saveDish(dish);
    }

    private static List<String> names(Meal meal) {
        List<String> names = new ArrayList<>();
        for (Food food : meal.getFoods()) {
            names.add(food.getPortion().getName());
        }
        return names;
    }

    private static List<String> quantities(Meal meal) {
        List<String> values = new ArrayList<>();
        for (Food food : meal.getFoods()) {
            // Each food's item must be a CompositeItem, as pick sets it. Any other item type
            // throws.
            SimpleItem simple = ((CompositeItem) food.getItem()).getSimpleItem();
            // Amount 3 with notes "hot" gives "3:hot".
            values.add(simple.getAmount() + ":" + simple.getNotes());
        }
        return values;
    }
}
