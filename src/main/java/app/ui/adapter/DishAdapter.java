/*
 * Lists Portion objects for a spinner or list. Collapsed rows and drop-down rows both use the
 * item_dish layout and show the name, an optional note, the image and the quantity's name. Only
 * the rows from getView react to input: a click, a long click or a context menu first stores the
 * row's portion in selectedDish and then calls ResetCallback or ContextMenuListener. Drop-down
 * rows only display.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dates.CalendarViews;
import app.model2.Portion;
import app.ui.callback.ContextMenuListener;
import app.ui.callback.ResetCallback;

import com.nerenaapps.mealplanner.R;

import java.util.ArrayList;

public class DishAdapter extends ArrayAdapter<Portion> {
    private final ResetCallback callback;
    private final ContextMenuListener menuListener;
    private Portion selectedDish;

    public DishAdapter(Context context, ArrayList<Portion> foods, ResetCallback callback, ContextMenuListener menuListener) {
        super(context, 0, foods);
        this.callback = callback;
        this.menuListener = menuListener;
    }

    /**
     * Hides the notes row for a null or empty value and also clears the note text. This keeps a
     * reused view from carrying an earlier dish's note.
     */
    private void showNote(LinearLayout llNotes, TextView note, String value) {
        if (value != null && !value.equals("")) {
            llNotes.setVisibility(View.VISIBLE);
            note.setText(value);
        } else {
            llNotes.setVisibility(View.GONE);
            note.setText("");
        }
    }

    public Portion getSelectedDish() {
        return selectedDish;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Portion dishtype = getItem(position);
        // Stops with a RuntimeException when the adapter holds null at this position.
        if (dishtype == null) {
            throw new RuntimeException("vFood is null");
        }

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Reuses convertView when one is given, but looks the child views up again with
            // findViewById on every call, because no holder is kept in the tag.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_dish, parent, false);
        }

        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(dishtype.getName());
        LinearLayout llNotes =  (LinearLayout) convertView.findViewById(R.id.llNotes);
        TextView note =  (TextView) convertView.findViewById(R.id.note);
        showNote(llNotes, note, dishtype.getNote());

        ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        CalendarViews.setBackground(getContext(), dishtype.getImagePath(), imageView);

        TextView unit = (TextView) convertView.findViewById(R.id.category);
        // Shows the name of the portion's Quantity in the view with id category, so the portion's
        // quantity must be non-null.
        unit.setText(dishtype.getQuantity().getName());
        // Return the completed view to render on screen
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final Portion dish = getItem(position);
        // Stops with a RuntimeException when the adapter holds null at this position.
        if (dish == null) {
            throw new RuntimeException("vFood is null");
        }

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_dish, parent, false);
        }

        // The listeners are replaced on every call, so a recycled view always refers to the dish
        // bound to it last.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDish = dish;
                // callback is given only in the constructor and must be non-null for a click to
                // work.
                callback.onItemClicked();
            }
        });

        convertView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                selectedDish = dish;
                menuListener.onContextMenuShown(contextMenu, view,contextMenuInfo);
            }
        });

        // Returning false lets the long press continue to the context menu after the selection is
        // recorded.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedDish = dish;
                return false;
            }
        });

        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(dish.getName());
        LinearLayout llNotes =  (LinearLayout) convertView.findViewById(R.id.llNotes);
        TextView note =  (TextView) convertView.findViewById(R.id.note);
        showNote(llNotes, note, dish.getNote());

        ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        CalendarViews.setBackground(getContext(), dish.getImagePath(), imageView);

        TextView unit = (TextView) convertView.findViewById(R.id.category);
        unit.setText(dish.getQuantity().getName());

        // Return the completed view to render on screen
        return convertView;
    }
}
