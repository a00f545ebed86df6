/*
 * Checks the plain-text export of a meal built in memory: header, name, date with weekday, meal
 * type and numbered items. Lines end with the system line separator, read once into NL.
 */
package app.export;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.dates.DateUtils;
import app.model2.CompositeItem;
import app.model2.Food;
import app.model2.Meal;
import app.model2.Nutrition;
import app.model2.Portion;
import app.model2.SimpleItem;

import com.an.mealplanner.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MealExportTest {

    @Before
    public void freshDatabase() throws Exception {
        AppDriver.freshDatabase();
    }

    private static final String NL = System.getProperty("line.separator");
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void exportTextHasNameDateMealTypeAndNumberedItems() throws Exception {
        Meal meal = meal("Sunday");
        // Items are numbered Soup, Bread, Tea, which is sortOrder 7, 2, 0, not ascending; an empty
        // note drops the Note part, and each item ends with a space.
        meal.addFood(food("Soup", 7, 3, "hot"));
        meal.addFood(food("Bread", 2, 1, ""));
        // a dish whose quantity was never set
        Food tea = food("Tea", 0, 0, "");
        // With no item, Tea keeps only its name and no parentheses.
        tea.setItem(null);
        meal.addFood(tea);
        // The 12:30 time does not appear; the date shows as 2024-03-05 with its weekday.
        assertEquals("Meal planning ==> " + NL + "Name: Sunday" + NL + "Date: 2024-03-05 (Tuesday)" + NL
                + "Meal: Brunch" + NL + "Items: [1] Soup (Quantity: 3, Note: hot) [2] Bread (Quantity: 1) [3] Tea ",
                MealExporter.buildExportText(context, meal));
    }

    @Test
    public void defaultNameAndEmptyMealLeaveTheirLinesOut() throws Exception {
        // Both the name Meal and the empty name leave out the Name line, and a meal without foods
        // leaves out the Items line.
        assertEquals("Meal planning ==> " + NL + "Date: 2024-03-05 (Tuesday)" + NL + "Meal: Brunch" + NL,
                MealExporter.buildExportText(context, meal("Meal")));
        assertEquals("Meal planning ==> " + NL + "Date: 2024-03-05 (Tuesday)" + NL + "Meal: Brunch" + NL,
                MealExporter.buildExportText(context, meal("")));
    }

    private static Meal meal(String name) {
        Nutrition type = new Nutrition();
        type.setName("Brunch");
        Meal meal = new Meal();
        meal.setName(name);
        meal.setDate(DateUtils.createDateTime(2024, 3, 5, 12, 30));
        meal.setNutrition(type);
        return meal;
    }

    /**
     * Builds a food whose amount and note sit in a SimpleItem wrapped by a CompositeItem.
     */
    private static Food food(String name, int sortOrder, int amount, String note) {
        Portion portion = new Portion();
        portion.setName(name);
        SimpleItem quantity = new SimpleItem();
        quantity.setAmount(amount);
        quantity.setNotes(note);
        CompositeItem item = new CompositeItem();
        item.setSimpleItem(quantity);
        Food food = new Food();
        food.setPortion(portion);
        food.setSortOrder(sortOrder);
        food.setItem(item);
        return food;
    }
}
