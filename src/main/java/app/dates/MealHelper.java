/*
 * Builds and edits meals and the foods inside them, and formats meal text for display. addFood
 * creates a Food from a Portion, numbers its name by counting earlier foods of the same portion,
 * and appends it at the end of the meal's sort order. addFoodById does the same for a portion
 * loaded from the repository and then saves the meal. The find methods search linearly and throw
 * when nothing matches. The reindex methods rewrite order fields to match list positions after
 * items are moved.
 */
package app.dates;

import com.nerenaapps.mealplanner.R;

import app.model.sync.SyncState;
import app.model2.Food;
import app.model2.Meal;
import app.model2.Nutrition;
import app.model2.Portion;
import app.repository.Repository;
import app.settings.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MealHelper {
    public static void addFood(Meal meal, Portion portion) {
        Food mFood = new Food();
        mFood.setPortion(portion);
        mFood.setName(nameForNewFood(meal, portion));
        // The current list size is the next free index, so the new food sorts after every existing
        // one as long as the orders run 0 to n-1.
        mFood.setSortOrder(meal.getFoods().size());
        // NotCreated marks a food that exists only in memory until a repository call stores it.
        mFood.setState(SyncState.NotCreated);
        mFood.setMealKey(meal.getKey());
        meal.addFood(mFood);
    }

    public static Meal addFoodById(Meal meal, String selectedFoodId, Repository repo)
            throws Exception {
        // The portion comes from getDish with the selected id, then the meal is saved through
        // updateMeal.
        Portion portion = repo.getDish(selectedFoodId);
        addFood(meal, portion);
        // The meal is changed in memory first; the returned meal is whatever updateMeal gives
        // back, not necessarily the same object.
        return repo.updateMeal(meal);
    }

    public static Food findMealFoodById(Meal meal, String mealFoodId) throws Exception {
        for (Food mFood : meal.getFoods()) {
            if (mFood.getKey().equals(mealFoodId)) {
                return mFood;
            }
        }
        throw new Exception("Unknown meal food id: " + mealFoodId);
    }

    /**
     * Matches on the portion's key; throws when nothing matches.
     */
    public static Food findMealFoodByFoodId(Meal meal, String foodId) throws Exception {
        for (Food mFood : meal.getFoods()) {
            if (mFood.getPortion().getKey().equals(foodId)) {
                return mFood;
            }
        }
        throw new Exception("Unknown meal food id: " + foodId);
    }

    private static String nameForNewFood(Meal meal, Portion portion) {
        int count = 0;
        for (Food mFood : meal.getFoods()) {
            // Foods are grouped by their portion's key, not by their own names, so renamed foods
            // still count.
            if (mFood.getPortion().getKey().equals(portion.getKey())) {
                count++;
            }
        }
        // With two foods of portion "Rice" already in the meal, the new one is named "Rice 3".
        return portion.getName() + " " + (count + 1);
    }

    public static String formatTime(boolean format24Hours, long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        SimpleDateFormat format = format24Hours ? new SimpleDateFormat("HH:mm") :
                new SimpleDateFormat("hh:mm aa");
        return format.format(cal.getTime());
    }

    public static Meal createMeal(Date date, int position, Nutrition nutrition) {
        Meal meal = new Meal();
        meal.setCompleted(false);
        meal.setName(AppUtils.getString(R.string.meal));
        meal.setNutrition(nutrition);
        // The meal's date is cut to 00:00, so only the day of the given date is kept.
        meal.setDate(DateUtils.startOfDay(date));
        meal.setPosition(position);
        // A new meal has no start time of its own until one is set.
        meal.setStartTimeSet(false);
        return meal;
    }

    public static String joinMealFoodNames(Meal meal) {
        // A null or empty food list gives an empty string rather than an exception.
        if (meal.getFoods() == null || meal.getFoods().size() == 0)
            return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < meal.getFoods().size(); i++) {
            Food mealFood = meal.getFoods().get(i);
            builder.append(mealFood.getPortion().getName());
            // The separator goes between names only, for example "Rice, Beans" with no trailing
            // comma.
            if (i != meal.getFoods().size() - 1)
                builder.append(", ");
        }

        return builder.toString();
    }

    /**
     * Unlike joinMealFoodNames there is no null check, so the list must be non-null.
     */
    public static String joinFoodNames(List<Food> list) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            Food mealFood = list.get(i);
            builder.append(mealFood.getPortion().getName());
            if (i != list.size() - 1)
                builder.append(", ");
        }

        return builder.toString();
    }

    public static void reindexMealFoods(List<Food> list) {
        for (int i = 0; i < list.size(); i++) {
            Food food = list.get(i);
            food.setSortOrder(i);
            // Every food is marked Updated, even if its order did not change, because a new
            // position may have to be stored.
            food.setState(SyncState.Updated);
        }
    }

    public static void reindexMeals(List<Meal> list) {
        for (int i = 0; i < list.size(); i++) {
            Meal meal = list.get(i);
            meal.setPosition(i);
            list.set(i, meal);
        }
    }

}
