/*
 * Shows meals as compact ArrayAdapter rows. Each row carries the meal type name with an optional
 * start time, a red-flagged custom name, the joined food names and the meal type image. Views are
 * inflated once and reused through a holder kept in the view tag. A click records the row's meal
 * as selectedMeal and then calls the ResetCallback, so setCallback must run before rows can be
 * tapped, and getSelectedMeal is read afterwards.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.dates.CalendarViews;
import app.dates.MealHelper;
import app.model2.Meal;
import app.settings.AppUtils;
import app.ui.callback.ResetCallback;

import com.nerenaapps.mealplanner.R;

import java.util.ArrayList;
import java.util.Date;

public class DateMealSmallAdapter extends ArrayAdapter<Meal> {
    private final Context context;
    /**
     * This is the same list handed to the ArrayAdapter constructor, and getView reads it directly
     * by position.
     */
    private final ArrayList<Meal> meals;
    private Meal selectedMeal;
    private ResetCallback callback;
    private Date date;
    private final boolean showTime;

    public DateMealSmallAdapter(Context context, ArrayList<Meal> objects, boolean showTime) {
        super(context, 0, objects);
        this.context = context;
        this.meals = objects;
        this.showTime = showTime;
    }

    /**
     * Same rule as the DateMealAdapter title: empty when the name equals the localized meal
     * string, otherwise the name plus a red " !".
     */
    public static SpannableStringBuilder createTitle(Context context, Meal vMeal) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String mealName = AppUtils.getString(R.string.meal);
        if (!vMeal.getName().equals(mealName)) {
            builder.append(vMeal.getName());
            int start = builder.length();

            ForegroundColorSpan mealColor = new ForegroundColorSpan(Color.RED);
            builder.append(" !");
            builder.setSpan(mealColor, start, start + 2, 0);
        }
        return builder;
    }

    public Meal getSelectedMeal() {
        return selectedMeal;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setCallback(ResetCallback callback) {
        this.callback = callback;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        DateMealSmallHolder holder;

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Inflated with no parent, so the layout's root layout attributes are not resolved
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_date_meal_small, null);
            holder = new DateMealSmallHolder();
            holder.item = (ViewGroup) convertView.findViewById(R.id.item);
            holder.mealName = (TextView) convertView.findViewById(R.id.mealName);
            holder.alias = (TextView) convertView.findViewById(R.id.alias);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.dishesText = (TextView) convertView.findViewById(R.id.dateMealDishes);

            convertView.setTag(holder);
        } else {
            holder = (DateMealSmallHolder) convertView.getTag();
        }

        // A new click listener capturing this meal replaces the old one on each call, so a reused
        // row selects the meal it now shows.
        final Meal meal = meals.get(position);

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedMeal = meal;
                callback.onItemClicked();
            }
        });

        // Stays empty unless a start time is set, in which case the formatted time follows the
        // name. The name is always followed by a space.
        String time = "";
        if (meal.isStartTimeSet()) {
            time = MealHelper.formatTime(showTime, meal.getDate().getTime());
        }

        holder.mealName.setText(meal.getNutrition().getName()+ " " +time);
        holder.alias.setText(createTitle(context, meal));
        holder.dishesText.setText(MealHelper.joinMealFoodNames(meal));
        CalendarViews.setBackground(getContext(), meal.getNutrition().getImagePath(), holder.image);

        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Holds the views that are looked up once at inflation and kept in the row's tag, so later
     * calls skip findViewById.
     */
    static class DateMealSmallHolder {
        TextView mealName;
        TextView alias;
        TextView dishesText;
        ViewGroup item;
        ImageView image;
    }
}
