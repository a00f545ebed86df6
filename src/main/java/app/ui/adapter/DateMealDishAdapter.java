/*
 * Shows the foods of one meal as draggable RecyclerView rows. Each row has an image, a 1-based
 * order number, the name, the amount, an optional note and, under a condition from
 * ViewFragmentLauncher, a completion checkbox. Ticking the checkbox updates the displayed Food and
 * the matching food inside the meal loaded from the repository, saves that meal, strikes the title
 * through and notifies the ActionCallback. Clicks, long clicks and context menus store the row's
 * dish in selectedDish before calling ResetCallback or ContextMenuListener. The callback, menu
 * listener and data listener arrive through setters, which must run before the user interacts with
 * a row.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.dates.CalendarViews;
import app.error.ErrorLogger;
import app.model.sync.SyncState;
import app.model2.CompositeItem;
import app.model2.Food;
import app.model2.Meal;
import app.repository.Repository;
import app.repository.RepositoryFactory;
import app.ui.callback.ActionCallback;
import app.ui.callback.ContextMenuListener;
import app.ui.callback.ResetCallback;
import app.ui.main.ViewFragmentLauncher;
import app.ui.swipe.PositionListener;
import app.ui.swipe.SwipeStateListener;
import app.ui.swipe.ViewHolderCallback;

import com.nerenaapps.mealplanner.R;

import java.util.Collections;
import java.util.List;

public class DateMealDishAdapter extends RecyclerView.Adapter<DateMealDishAdapter.DateMealDishViewHolder> implements PositionListener {
    private final Context context;
    private List<Food> dishes;
    private Food selectedDish;
    private ResetCallback callback;
    private final ViewHolderCallback dragStarter;
    /**
     * The repository decides checkbox visibility through hasData, and it also loads and saves the
     * meal when completion changes.
     */
    private Repository preferences = RepositoryFactory.createRepository();
    private ActionCallback dataListener;
    /**
     * Becomes true once a completion change has been handled, and this class never sets it back to
     * false.
     */
    private boolean changed;
    private ContextMenuListener menuListener;

    public DateMealDishAdapter(Context context, ViewHolderCallback dragStarter, List<Food> dishes) {
        this.dragStarter = dragStarter;
        this.dishes = dishes;
        this.context = context;
    }

    /**
     * Shows the checkbox only when shouldShowAds returns true for this context and the
     * repository's hasData result; otherwise the checkbox is hidden. strikeTitle runs only in the
     * visible branch.
     */
    private void bindCheckBox(DateMealDishViewHolder holder, Food food) {
        try {
            if (ViewFragmentLauncher.shouldShowAds(context, preferences.hasData())) {
                // a recycled holder still carries the previous item's listener
                holder.checkbox.setOnCheckedChangeListener(null);
                // This runs before the new listener is attached, so the programmatic change does
                // not reach setCompleted.
                holder.checkbox.setChecked(food.isCompleted());

                strikeTitle(holder, food);
                holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Skips the save when the food's flag already matches, so a check event
                        // with no real change writes nothing.
                        if (food.isCompleted() != isChecked) {
                            setCompleted(isChecked, food, holder);
                        }
                    }
                });
                holder.checkbox.setVisibility(View.VISIBLE);
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }
        } catch(Exception e) {
            // Any exception from the visibility check or the binding is handed to
            // ErrorLogger.logAndThrow.
            ErrorLogger.logAndThrow(e);
        }
    }

    /**
     * Shows the notes row only for a non-null, non-empty value. Unlike the versions in DishAdapter
     * and MealAdapter, this one leaves the old text in the hidden note view.
     */
    private void showNote(LinearLayout llNotes, TextView note, String value) {
        if (value != null && !value.equals("")) {
            llNotes.setVisibility(View.VISIBLE);
            note.setText(value);
        } else {
            llNotes.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing removes only the strike-through flag from the title.
     */
    private void strikeTitle(DateMealDishViewHolder holder, Food food) {
        if (food.isCompleted()) {
            holder.title.setPaintFlags(holder.title.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.title.setPaintFlags(holder.title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Updates the displayed Food first, then the matching entry inside its stored meal, found by
     * name under the meal id in getMealKey. Only the first match is marked Updated and saved.
     */
    private void setCompleted(boolean checked, Food food, DateMealDishViewHolder holder) {
        try {
            // The displayed Food is updated first, so the row agrees with the checkbox even when
            // no stored food matches.
            food.setCompleted(checked);
            // Loads the owning meal through the food's meal key. If getMeal returns null, the call
            // to getFoods throws and the exception goes to the catch block.
            Meal meal = preferences.getMeal(food.getMealKey());
            for (Food foodItem : meal.getFoods()) {
                // The stored item's key is on the left of the comparison, so a stored food with a
                // null key would throw here.
                if (foodItem instanceof Food && foodItem.getKey().equals(food.getKey())) {
                    foodItem.setCompleted(checked);
                    // Tags the stored food with SyncState.Updated before the whole meal is written
                    // back.
                    foodItem.setState(SyncState.Updated);
                    preferences.updateMeal(meal);
                    // Strikes the title using the stored food, whose flag was just set to the
                    // checkbox value.
                    strikeTitle(holder, foodItem);
                    break;
                }
            }
            // This runs even when no stored food matched, so the listener hears of every checkbox
            // change that passed the guard.
            changed = true;
            // dataListener must have been set through setDataListener. If it was not, this call
            // throws and the exception reaches the catch block.
            dataListener.onAction();
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    public List<Food> getDishes() {
        return dishes;
    }

    public Food getSelectedDish() {
        return selectedDish;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(DateMealDishViewHolder holder, int position) {
        // Every listener set below closes over this dish, so a recycled holder always acts on the
        // item now bound to it.
        Food dish = dishes.get(position);

        bindCheckBox(holder, dish);

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDish = dish;
                callback.onItemClicked();
            }
        });

        holder.item.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                selectedDish = dish;
                menuListener.onContextMenuShown(contextMenu, view,contextMenuInfo);
            }
        });

        // Returning false lets the long press go on to the context menu after the dish has been
        // recorded.
        holder.item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedDish = dish;
                return false;
            }
        });

        CalendarViews.setBackground(context, dish.getPortion().getImagePath(), holder.image);
        // Shows the sort order counting from one, so a dish with sort order 0 is labeled 1.
        holder.orderIndex.setText(Integer.toString(dish.getSortOrder() + 1));
        holder.title.setText(dish.getPortion().getName());
        // The dish's item must be a CompositeItem; its simple item supplies both the amount and
        // the notes.
        CompositeItem item = (CompositeItem) dish.getItem();
        // Concatenating with an empty string turns the amount into text using Java's standard
        // string conversion.
        holder.quantity.setText("" + item.getSimpleItem().getAmount());
        String notes = item.getSimpleItem().getNotes();
        showNote(holder.notesLayout, holder.note, notes);

        // Consumes every touch on the handle and asks dragStarter to begin dragging this holder on
        // the first finger-down event.
        holder.handle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragStarter.onStartDrag(holder);
                }
                return true;
            }
        });
    }

    @Override
    public DateMealDishViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date_meal_dish, parent, false);
        return new DateMealDishViewHolder(v);
    }

    public void setCallback(ResetCallback callback) {
        this.callback = callback;
    }

    /**
     * Replaces the list reference without notifying RecyclerView, so the caller must trigger a
     * refresh.
     */
    public void setDishes(List<Food> dishes) {
        this.dishes = dishes;
    }

    public void setMenuListener(ContextMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setDataListener(ActionCallback dataListener) {
        this.dataListener = dataListener;
    }

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        // Swaps the two entries in the list object shared with the caller, then reports the move
        // so RecyclerView animates it.
        Collections.swap(dishes, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onPositionChanged(int position) {

    }

    @Override
    public int getItemCount() {
        return dishes.size();
    }

    /**
     * Looks up the row views once per inflated row and switches the background with the swipe
     * state: transparent during a swipe and light gray after it.
     */
    public static class DateMealDishViewHolder extends RecyclerView.ViewHolder implements SwipeStateListener {
        public final ViewGroup item;
        public final TextView orderIndex;
        public final TextView title;
        public final ImageView handle;
        public final ImageView image;
        public final TextView quantity;
        public final LinearLayout notesLayout;
        public final TextView note;
        public final CheckBox checkbox;
        public final TextView storeText;

        public DateMealDishViewHolder(View itemView) {
            super(itemView);

            item = (ViewGroup) itemView.findViewById(R.id.item);
            orderIndex = (TextView) itemView.findViewById(R.id.orderIndex);
            title = (TextView) itemView.findViewById(R.id.title);
            handle = (ImageView) itemView.findViewById(R.id.handle);
            image = (ImageView) itemView.findViewById(R.id.image);
            quantity = (TextView) itemView.findViewById(R.id.quantity);
            notesLayout =  (LinearLayout) itemView.findViewById(R.id.llNotes);
            note =  (TextView) itemView.findViewById(R.id.note);
            checkbox = (CheckBox) itemView.findViewById(R.id.chkIsCompleted);
            storeText = (TextView) itemView.findViewById(R.id.store);
        }

        @Override
        public void onSwipeStart() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onSwipeEnd() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }
    }
}
