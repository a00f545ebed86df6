/*
 * Binds a list of Meal objects into RecyclerView rows. Each row shows the meal type name with an
 * optional start time, a red-flagged custom name, the joined food names and the meal type image. A
 * click, a long click or context-menu creation first records the row's meal in selectedMeal and
 * then hands off to ResetCallback or ContextMenuListener, so callers read getSelectedMeal
 * afterwards. Dragging starts only from the handle view through ViewHolderCallback, and moves come
 * back through onItemMoved, which reorders the caller's list in place.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.dates.CalendarViews;
import app.dates.MealHelper;
import app.model2.Meal;
import app.settings.AppUtils;
import app.ui.callback.ContextMenuListener;
import app.ui.callback.ResetCallback;
import app.ui.swipe.PositionListener;
import app.ui.swipe.SwipeStateListener;
import app.ui.swipe.ViewHolderCallback;

import com.nerenaapps.mealplanner.R;

import java.util.Collections;
import java.util.List;

public class DateMealAdapter extends RecyclerView.Adapter<DateMealAdapter.DateMealViewHolder> implements PositionListener {
    private final Context context;
    private final boolean showTime;
    /**
     * This is the same list object passed to the constructor or to setMeals, so the swaps done in
     * onItemMoved change the caller's list directly.
     */
    private List<Meal> meals;
    /**
     * Holds the last meal whose row was clicked, long-pressed or asked for a context menu, and
     * stays null until the first such interaction.
     */
    private Meal selectedMeal;
    private final ResetCallback callback;
    private final ContextMenuListener menuListener;
    private final ViewHolderCallback dragStarter;

    public DateMealAdapter(Context context, ViewHolderCallback dragStarter, ResetCallback callback, ContextMenuListener menuListener, List<Meal> meals, boolean showTime) {
        this.context = context;
        this.dragStarter = dragStarter;
        this.callback = callback;
        this.menuListener = menuListener;
        this.meals = meals;
        this.showTime = showTime;
    }

    /**
     * Returns an empty builder when the meal's name equals the localized meal string. Otherwise it
     * returns the name followed by " !", with a red span over just those two characters. For the
     * name Lunch, start is 5 and the span covers 5 to 7, so only " !" is red.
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

    @Override
    public void onBindViewHolder(DateMealViewHolder holder, int position) {
        // Every listener set below captures this meal. A recycled holder that is rebound to a new
        // position therefore gets fresh listeners that point at the meal it now shows.
        Meal meal = meals.get(position);

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedMeal = meal;
                callback.onItemClicked();
            }
        });

        holder.item.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                selectedMeal = meal;
                menuListener.onContextMenuShown(contextMenu, view,contextMenuInfo);
            }
        });

        // Returning false leaves the long press unconsumed, so the view still goes on to build its
        // context menu. This listener only records the selection first.
        holder.item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedMeal = meal;
                return false;
            }
        });

        // Stays empty unless the meal's start time is set, which leaves a trailing space after the
        // name.
        String time = "";
        if (meal.isStartTimeSet()) {
            time = MealHelper.formatTime(showTime, meal.getDate().getTime());
        }

        holder.mealName.setText(meal.getNutrition().getName()+ " " +time);
        holder.alias.setText(createTitle(context, meal));
        holder.dishesText.setText(MealHelper.joinMealFoodNames(meal));
        CalendarViews.setBackground(context, meal.getNutrition().getImagePath(), holder.image);

        // Consumes every touch on the handle and starts a drag only on the first finger-down
        // event.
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
    public DateMealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date_meal, parent, false);
        return new DateMealViewHolder(v);
    }

    /**
     * Replaces the list reference without notifying RecyclerView, so the caller must call a notify
     * method for the rows to change.
     */
    public void setMeals(List<Meal> vMeals) {
        this.meals = vMeals;
    }

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        // Exchanges only the two given entries. For example, moving from 0 to 1 turns [A, B, C]
        // into [B, A, C], and notifyItemMoved then animates that single move.
        Collections.swap(meals, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Required by PositionListener, but it does nothing here.
     */
    @Override
    public void onPositionChanged(int position) {

    }

    @Override
    public int getItemCount() {
        return meals.size();
    }

    public Meal getSelectedMeal() {
        return selectedMeal;
    }

    /**
     * Looks up the row views once per inflated row. It also changes the row background with the
     * swipe state: transparent while a swipe runs and light gray after it ends.
     */
    public static class DateMealViewHolder extends RecyclerView.ViewHolder implements SwipeStateListener {
        public final TextView mealName;
        public final TextView alias;
        public final TextView dishesText;
        public final ViewGroup item;
        public final ImageView handle;
        public final ImageView image;
        public DateMealViewHolder(View itemView) {
            super(itemView);

            item = (ViewGroup) itemView.findViewById(R.id.item);
            mealName = (TextView) itemView.findViewById(R.id.mealName);
            alias = (TextView) itemView.findViewById(R.id.alias);
            handle = (ImageView) itemView.findViewById(R.id.handle);
            dishesText = (TextView) itemView.findViewById(R.id.dateMealDishes);
            image = (ImageView) itemView.findViewById(R.id.image);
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
