/*
 * Shows one ImageView cell per entry of colors, each filling its column's width at a fixed height.
 * Each cell's background is set from its color, and its id is set to its index.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.dates.CalendarViews;

import com.nerenaapps.mealplanner.R;

/**
 * Shows a grid of colors.
 */
public class ColorGridAdapter extends BaseAdapter {
    private final Context context;
    private final int[] colors;
    private final int columnWidth;

    public ColorGridAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;

        // Used as each cell's height; converted once from a dimension resource at construction.
        this.columnWidth = (int) CalendarViews.dimenToDp(context, R.dimen.color_grid_column_width);
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int i) {
        // No item or id is supplied; getView instead carries each cell's position as its view id.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View rootView, ViewGroup viewGroup) {
        ImageView imageView;
        if (rootView == null) {
            imageView = new ImageView(context);
            // Only new cells get layout params; recycled cells keep the ones they already have.
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, columnWidth));
        } else {
            imageView = (ImageView) rootView;
        }

        int color = colors[i];
        // The color is passed as its decimal string, so 0xFFFF0000 becomes "-65536".
        CalendarViews.setBackground(context, Integer.toString(color), imageView);
        imageView.setId(i);

        return imageView;
    }
}
