/*
 * Builds the shareable plain-text form of a model2 Meal. It writes a localized header, then the
 * name if present, the date with its day name, the meal name and the item list, all appended to
 * one StringBuilder in that fixed order. The labels come from string resources. Each section ends
 * with the system line separator, except the item list, which stays on a single line.
 */
package app.export;

import android.content.Context;

import app.dates.DateUtils;
import app.dates.MealHelper;
import app.model2.CompositeItem;
import app.model2.Food;
import app.model2.Meal;
import app.settings.AppUtils;

import com.nerenaapps.mealplanner.R;

import java.io.UnsupportedEncodingException;

public class MealTextBuilder {
    /**
     * Produces a line such as "Date: <formatted date> (<day name>)", with both parts taken from
     * DateUtils.
     */
    private static void appendDate(Context context, Meal meal, StringBuilder sb) {
        sb.append(context.getString(R.string.date) + ": " +
                DateUtils.formatDate(meal.getDate()) + " (" +
                DateUtils.dayNameOf(meal.getDate()) + ")");
        sb.append(System.getProperty("line.separator"));

    }

    /**
     * Prints the name of the meal's nutrition object, not meal.getName(); if getNutrition()
     * returns null, this line throws NullPointerException.
     */
    private static void appendMeal(Context context, Meal meal, StringBuilder sb) {
        sb.append(context.getString(R.string.meal) + ": " +
                meal.getNutrition().getName());
        sb.append(System.getProperty("line.separator"));

    }

    /**
     * Each food prints as "[n] portion", where n is its sort order plus one, read after
     * reindexMealFoods has run. For example, sort order 2, portion Rice and amount 3 give "[3]
     * Rice (Quantity: 3) ".
     */
    private static void appendItems(Context context, Meal meal, StringBuilder sb) {
        sb.append(context.getString(R.string.items) + ": ");
        MealHelper.reindexMealFoods(meal.getFoods());
        for (Food food : meal.getFoods()) {
            // A null portion prints an empty name, which leaves "[n]" followed by two spaces.
            sb.append("[" + (food.getSortOrder() + 1) + "] " +
                    (food.getPortion() != null ? food.getPortion().getName() : "") + " ");
            // A food whose quantity was never set has no composite item: it prints its name only.
            if (!(food.getItem() instanceof CompositeItem)) {
                continue;
            }
            sb.append("(" + context.getString(R.string.quantity) + ": " +
                    ((CompositeItem) food.getItem()).getSimpleItem().getAmount());
            // Notes are added inside the parentheses only when they are neither null nor empty.
            if (isNotEmpty(((CompositeItem) food.getItem()).getSimpleItem().getNotes())) {
                sb.append(", " + context.getString(R.string.note) + ": " +
                        ((CompositeItem) food.getItem()).getSimpleItem().getNotes());
            }
            sb.append(") ");
        }
    }

    private static void appendName(Context context, Meal meal, StringBuilder sb) {
        // Skips a missing or empty name and one equal to the default meal label, so an unchanged
        // name does not print.
        if (meal.getName() != null && !meal.getName().equals("") && !meal.getName().equals(AppUtils.getString(R.string.meal))) {
            sb.append(context.getString(R.string.name) + ": " +
                    meal.getName());
            sb.append(System.getProperty("line.separator"));
        }

    }

    public static String buildText(Context context, Meal meal) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getResources().getString(R.string.meal_planning) + " ==> ");
        sb.append(System.getProperty("line.separator"));
        appendName(context, meal, sb);
        appendDate(context, meal, sb);
        appendMeal(context, meal, sb);
        // The item section is skipped for an empty food list; a null list throws here.
        if (meal.getFoods().size() > 0)
            appendItems(context, meal, sb);

        // Encodes the text as UTF-8 and decodes it with the platform default charset, which is
        // UTF-8 on Android, so the text comes back unchanged; naming the charset as a string is
        // why the method declares UnsupportedEncodingException.
        return new String(sb.toString().getBytes("UTF-8"));
    }

    /**
     * Null-safe emptiness check, used for the notes.
     */
    private static boolean isNotEmpty(String value) {
        return value != null && !value.equals("");
    }
}
