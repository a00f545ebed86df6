package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.dates.CalendarViews;
import app.model2.Nutrition;

import com.nerenaapps.mealplanner.R;

import java.util.ArrayList;

/**
 * Compact list of meal types with no interaction. It shows the name as the title and sets the
 * background from the image path.
 */
public class MealSmallAdapter extends ArrayAdapter<Nutrition> {
    public MealSmallAdapter(Context context, ArrayList<Nutrition> meals) {
        super(context, 0, meals);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MealSmallHolder holder;

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Inflated with no parent, so root layout params are not applied. The holder is cached
            // in the tag for reuse.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_meal_small, null);
            holder = new MealSmallHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            holder.image = (ImageView) convertView.findViewById(R.id.image);

            convertView.setTag(holder);
        } else {
            holder = (MealSmallHolder) convertView.getTag();
        }

        // There is no null check here, unlike MealAdapter; a null item throws at getName.
        Nutrition vMealType = getItem(position);
        holder.titleText.setText(vMealType.getName());

        CalendarViews.setBackground(getContext(), vMealType.getImagePath(), holder.image);

        // Return the completed view to render on screen
        return convertView;
    }

    static class MealSmallHolder {
        TextView titleText;
        ImageView image;
    }
}
