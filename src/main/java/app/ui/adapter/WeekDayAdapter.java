/*
 * Shows each week-day string in its own row's TextView. A row is inflated only when none is given
 * for reuse; otherwise the holder kept in the row's tag is reused.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nerenaapps.mealplanner.R;

import java.util.ArrayList;

public class WeekDayAdapter extends ArrayAdapter<String> {
    private Context context;
    /**
     * Same list passed to the superclass; getView reads from it by position.
     */
    private ArrayList<String> weekDays;

    public WeekDayAdapter(Context context,
                          ArrayList<String> weekDays) {
        super(context, 0, weekDays);

        this.context = context;
        this.weekDays = weekDays;
    }

    private static class WeekDayViewHolder {
        TextView dayText;
    }

    @Override
    public View getView(int position, View rootView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        WeekDayViewHolder holder;
        // The holder is stored in the tag once, so recycled rows skip findViewById.
        if (rootView == null) {
            View inflate = inflater.inflate(R.layout.item_calendar_overview_weekday_item, null);
            holder = new WeekDayViewHolder();
            holder.dayText = inflate.findViewById(R.id.tvWeekDay);
            rootView = inflate;
            rootView.setTag(holder);
        } else {
            holder = (WeekDayViewHolder) rootView.getTag();
        }

        String day = weekDays.get(position);
        holder.dayText.setText(day);

        return rootView;
    }
}
