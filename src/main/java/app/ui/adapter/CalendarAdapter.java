/*
 * Fills a calendar list where position 0 and every eighth position after it hold a week number,
 * and the positions between hold day entries. Week rows hold Integers and day rows hold Report
 * objects. The parallel groups array supplies, for the same position, the prebuilt header and
 * meals views, which are moved into the recycled row. Published days are greyed out, get no meals
 * view and cannot be clicked. Rows are recycled by view type, with a holder kept in each root
 * view's tag.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.model2.Report;
import app.ui.cell.ContainerPair;

import com.nerenaapps.mealplanner.R;

import java.util.List;

public class CalendarAdapter extends ArrayAdapter<Object> {
    private final Context context;
    /**
     * Shared with the superclass; its positions also index groups, so groups must be at least as
     * long as this list.
     */
    private final List<Object> items;

    /**
     * Prebuilt header and meals views per position; entries at week-number positions are never
     * read.
     */
    private final ContainerPair[] groups;
    /**
     * Minimum height applied to every newly inflated row of either type.
     */
    private final int rowHeight;

    public CalendarAdapter(Context context, List<Object> items,
                           ContainerPair[] groups, int rowHeight) {
        super(context, 0, items);

        this.context = context;
        this.items = items;
        this.groups = groups;
        this.rowHeight = rowHeight;
    }


    private void bindItem(CalendarViewHolder holder, int position, View rootView) {

        // Only type 1 rows are bound here; a type 1 position holding anything but a Report is left
        // as it was.
        switch (getItemViewType(position)) {
            case 1: {
                Object item = items.get(position);
                if (item instanceof Report) {
                    Report day = (Report) item;
                    // Both containers are emptied first because a recycled row may still hold
                    // another day's views.
                    holder.headerContainer.removeAllViews();
                    holder.calendarContainer.removeAllViews();
                    bindHeaderView(holder, groups[position]);
                    // A published day keeps an empty meals area on a light gray background.
                    if(day.isPublished()){
                        highlightDisabled(rootView);
                    }else {
                        bindCalendarView(holder, groups[position], rootView);
                    }
                }
                break;
            }
        }
    }

    private void bindCalendarView(CalendarViewHolder holder, ContainerPair cell, View rootView) {
        rootView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));

        ViewGroup calendarView = cell.getMealsView();
        // A View can have only one parent, so it is detached from whichever row last showed it;
        // without this, addView would throw.
        if(calendarView.getParent()!=null) {
            ((ViewGroup) calendarView.getParent()).removeView(calendarView);
        }
        holder.calendarContainer.addView(calendarView);
    }


    private void highlightDisabled(View rootView){
        rootView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.light_gray, null));
    }


    private void bindHeaderView(CalendarViewHolder holder, ContainerPair cell) {
        ViewGroup dayRow = cell.getDayRow();
        // Same detach step as for the meals view, for the same reason.
        if(dayRow.getParent()!=null) {
            ((ViewGroup) dayRow.getParent()).removeView(dayRow);
        }
        holder.headerContainer.addView(dayRow);
    }


    private void bindWeekNumber(CalendarViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case 0: {
                Object item = items.get(position);
                // A non-Integer item at a week position leaves the recycled row's text unchanged.
                if (item instanceof Integer) {
                    Integer day = (Integer) item;
                    holder.weekNumberText.setText(Integer.toString(day));
                }
                break;
            }
        }

    }

    @Override
    public boolean isEnabled(int position) {
        Object item = items.get(position);
        if (item instanceof Report) {
            // Only unpublished days are clickable; week numbers and any other item types return
            // false.
            return !((Report) item).isPublished();
        }
        return false;
    }

    private static class CalendarViewHolder {
        LinearLayout headerContainer;
        LinearLayout calendarContainer;
        TextView weekNumberText;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 and each multiple of 8 is a week-number row: 0, 8 and 16 give type 0, while 1
        // to 7 and 9 give type 1.
        return position == 0 || position % 8 == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two types above, so the list reuses only views of the same type, which the
        // holder cast in getView relies on.
        return 2;
    }

    @Override
    public View getView(int position, View rootView, ViewGroup parent) {
        int type = getItemViewType(position);

        LayoutInflater inflater = LayoutInflater.from(context);
        CalendarViewHolder holder;

        if (rootView == null) {
            holder = new CalendarViewHolder();

            switch (type) {
                case 0: {
                    // Week-number rows fill only weekNumberText in their holder.
                    View inflate = inflater.inflate(R.layout.item_calendar_overview_weeknr_item, null);
                    inflate.setMinimumHeight(rowHeight);
                    holder.weekNumberText = inflate.findViewById(R.id.tvWeekNr);
                    rootView = inflate;
                    break;
                }
                case 1: {
                    View inflate = inflater.inflate(R.layout.item_calendar_overview_item, null);
                    inflate.setMinimumHeight(rowHeight);

                    holder = new CalendarViewHolder();
                    holder.headerContainer = inflate.findViewById(R.id.llItemHeaderContainer);
                    holder.calendarContainer = inflate.findViewById(R.id.llCalendarInfoContainer);
                    rootView = inflate;
                    break;
                }

                default:
                    // Unreachable while getItemViewType returns only 0 or 1.
                    throw new RuntimeException("Is not implemented");
            }
            rootView.setTag(holder);
        } else {
            // A recycled row reuses the holder stored in its tag, which is valid because recycling
            // keeps to the same view type.
            holder = (CalendarViewHolder) rootView.getTag();
        }


        switch (type) {
            case 0: {
                bindWeekNumber(holder, position);
                break;

            }
            case 1: {
                bindItem(holder, position, rootView);
                break;
            }

        }

        return rootView;
    }
}
