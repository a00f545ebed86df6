/*
 * Lists Nutrition entries as meal types for a spinner or list, and each row also shows the entry's
 * image. Rows from getView record the tapped, long-pressed or context-menu entry in selectedMeal
 * and then call ResetCallback or ContextMenuListener, while drop-down rows only display. Views are
 * reused when given, but their children are looked up with findViewById on every call.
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
import app.model2.Nutrition;
import app.ui.callback.ContextMenuListener;
import app.ui.callback.ResetCallback;

import com.nerenaapps.mealplanner.R;

import java.util.ArrayList;

/**
 * Lists meal types, showing each one's name and note. The collapsed row uses
 * item_meal and drop-down rows use item_dish.
 */
public class MealAdapter extends ArrayAdapter<Nutrition> {
    private final ResetCallback callback;
    private final ContextMenuListener menuListener;
    /**
     * Stays null until the first interaction with a collapsed row; only the listeners set in
     * getView assign it.
     */
    private Nutrition selectedMeal;

    public MealAdapter(Context context, ArrayList<Nutrition> meals, ResetCallback callback, ContextMenuListener menuListener) {
        super(context, 0, meals);
        this.callback = callback;
        this.menuListener = menuListener;
    }

    /**
     * Hides the notes row for a null or empty value and clears the text, so a reused view drops an
     * earlier note. For example, an entry with an empty note hides the row and blanks the note
     * view.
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

    public Nutrition getSelectedMeal() {
        return selectedMeal;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Nutrition vMealType = getItem(position);
        // Stops with a RuntimeException when the adapter holds null at this position.
        if (vMealType == null) {
            throw new RuntimeException("vFood is null");
        }

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_dish, parent, false);
        }

        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(vMealType.getName());
        LinearLayout llNotes =  (LinearLayout) convertView.findViewById(R.id.llNotes);
        TextView note =  (TextView) convertView.findViewById(R.id.note);
        showNote(llNotes, note, vMealType.getNote());

        ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        // The drop-down row shows the image too, but it gets no click or menu listeners.
        CalendarViews.setBackground(getContext(), vMealType.getImagePath(), imageView);

        // Return the completed view to render on screen
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final Nutrition vMealType = getItem(position);
        if (vMealType == null) {
            throw new RuntimeException("vMealType is null");
        }

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_meal, parent, false);
        }

        // New listeners replace the old ones on each call, so a reused row selects the entry bound
        // to it last.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedMeal = vMealType;
                // callback is given only in the constructor and must be non-null for a click to
                // work.
                callback.onItemClicked();
            }
        });

        convertView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                selectedMeal = vMealType;
                menuListener.onContextMenuShown(contextMenu, view,contextMenuInfo);
            }
        });

        // Returning false lets the long press continue to the context menu after the selection is
        // recorded.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedMeal = vMealType;
                return false;
            }
        });

        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(vMealType.getName());
        LinearLayout llNotes =  (LinearLayout) convertView.findViewById(R.id.llNotes);
        TextView note =  (TextView) convertView.findViewById(R.id.note);
        showNote(llNotes, note, vMealType.getNote());

        ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        CalendarViews.setBackground(getContext(), vMealType.getImagePath(), imageView);

        // Return the completed view to render on screen
        return convertView;
    }
}
