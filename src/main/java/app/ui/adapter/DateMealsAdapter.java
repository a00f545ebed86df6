/*
 * Lists Schedule days, each showing its date, its weekday name and a styled multi-line text of its
 * meals. buildMealsText is public and static, so it can be called without an adapter; it first
 * renumbers the day's meals to match their list order. A click on a row stores that row's day as
 * the selected day and then notifies the ResetCallback. The callback can read that day back
 * through getSelectedDay.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.dates.CalendarViews;
import app.dates.DateUtils;
import app.dates.MealHelper;
import app.model2.Meal;
import app.model2.Schedule;
import app.settings.AppUtils;
import app.ui.callback.ResetCallback;

import com.nerenaapps.mealplanner.R;

import java.util.ArrayList;
import java.util.List;

public class DateMealsAdapter extends ArrayAdapter<Schedule> {

    /**
     * Notified after selectedDay is updated on each row click.
     */
    private ResetCallback listener;
    /**
     * Null until the first row click; after that, the day of the last clicked row.
     */
    private Schedule selectedDay;

    /**
     * Passed to MealHelper.formatTime when each meal's start time is formatted.
     */
    private final boolean showTime;

    public DateMealsAdapter(Context context, ArrayList<Schedule> data, ResetCallback listener,
                            boolean showTime) {
        super(context, 0, data);
        this.listener = listener;
        this.showTime = showTime;
    }

    /**
     * Builds the meals description of the given day.
     *
     * @return meals description.
     */
    public static SpannableStringBuilder buildMealsText(Context context, boolean showTime, Schedule day) {
        SpannableStringBuilder mealsText = new SpannableStringBuilder();

        // A null or empty meal list yields an empty builder, so the row's meals text is blank.
        if (day.getMeals() != null && day.getMeals().size() != 0) {

            //Make meal positions match their list order.
            reindexMeals(day.getMeals());

            for (int i = 0; i < day.getMeals().size(); i++) {
                Meal meal = day.getMeals().get(i);
                // Each meal line is a bullet, a 100 by 100 image icon, the time when the meal's
                // start time is set, the label, a red marker when the name differs from the default
                // meal text, then the food names.
                mealsText.append(Html.fromHtml("&bull;"));
                mealsText.append("   ");

                Drawable imageResource = CalendarViews.resolveDrawable(context, meal.getNutrition().getImagePath());

                imageResource.setBounds(0, 0, 100, 100);
                ImageSpan indicator = new ImageSpan(imageResource, ImageSpan.ALIGN_BOTTOM);
                // The icon span covers only the last of the three spaces just appended, so that
                // space is drawn as the icon.
                mealsText.setSpan(indicator, mealsText.length() - 1, mealsText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mealsText.append("   ");

                String prefix = "";
                // The time is added only when the meal's start time is set; otherwise the label
                // stands alone.
                if (meal.isStartTimeSet()) {
                    prefix = " " + MealHelper.formatTime(showTime, meal.getDate().getTime());
                }

                mealsText.append(meal.getNutrition().getName() + prefix);


                int beforeSymbolPos = mealsText.length();
                // beforeSymbolPos marks where " !" starts, so the red span covers exactly those
                // two characters.
                if (!meal.getName().equals((AppUtils.getString(R.string.meal)))) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                    mealsText.append(" !");
                    mealsText.setSpan(foregroundColorSpan, beforeSymbolPos, beforeSymbolPos + 2, 0);
                }

                mealsText.append(" : " + MealHelper.joinFoodNames(meal.getFoods()));


                // Breaks go only between meals: two meals give one break, and one meal gives none.
                if (i < day.getMeals().size() - 1) {
                    mealsText.append(Html.fromHtml("<br>"));
                }
            }
        }
        return mealsText;

    }

    /**
     * Sets each meal's position to its index in the list.
     *
     * @param meals to be checked.
     */
    public static void reindexMeals(List<Meal> meals) {
        // Mutates the meals in place, so positions 3, 0, 5 become 0, 1, 2; setting the same object
        // back leaves the list's contents as they were.
        for (int i = 0; i < meals.size(); i++) {
            Meal meal = meals.get(i);
            meal.setPosition(i);
            meals.set(i, meal);
        }
    }

    public Schedule getSelectedDay() {
        return selectedDay;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Schedule day = getItem(position);
        if (day == null) {
            // Null items are not allowed; a missing day makes the row fail rather than show blank.
            throw new RuntimeException("vDateAllMeal is null");
        }

        View vDateAllMeal = convertView;

        if (vDateAllMeal == null) {
            vDateAllMeal =
                    LayoutInflater
                            .from(getContext())
                            .inflate(R.layout.item_date_all_meal, parent, false);
        }

        // The listener is set on every bind, so a recycled row reports its current day, not the
        // one it first showed.
        vDateAllMeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the callback runs, so the listener can read it through
                // getSelectedDay.
                selectedDay = day;
                listener.onItemClicked();
            }
        });

        ((TextView) vDateAllMeal.findViewById(R.id.date)).
                setText(DateUtils.formatDate(day.getDate()));

        ((TextView) vDateAllMeal.findViewById(R.id.weekDay)).
                setText(DateUtils.dayNameOf(day.getDate()));

        ((TextView) vDateAllMeal.findViewById(R.id.tvMeals)).
                setText(buildMealsText(getContext(), showTime, day));

        return vDateAllMeal;
    }
}
