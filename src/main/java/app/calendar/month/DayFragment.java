/*
 * Shows one day's planned meals and keeps the repository in step with what the user does to them.
 * onCreateView builds the screen once, then loadData fills the list. Taps and the add button lead
 * to DateMealDishFragment through the host activity. Removal deletes the meal and reloads the
 * list. When a drag ends, onRefresh writes every meal back with its reindexed position. The meals
 * field is shared state: loadData replaces it, and onRefresh and onStringPair read it.
 */
package app.calendar.month;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dates.CalendarViews;
import app.dates.DateUtils;
import app.dates.MealHelper;
import app.error.ErrorLogger;
import app.model2.Meal;
import app.repository.Repository;
import app.repository.RepositoryFactory;
import app.settings.SharedPreferencesSettings;
import app.ui.adapter.DateMealAdapter;
import app.ui.callback.ContextMenuListener;
import app.ui.callback.RefreshCallback;
import app.ui.callback.ResetCallback;
import app.ui.callback.StringPairCallback;
import app.ui.dialog.MealPickerDialog;
import app.ui.swipe.SwipeCallback;
import app.ui.swipe.ViewHolderCallback;
import com.an.mealplanner.ui.activities.BaseActivity;
import com.nerenaapps.mealplanner.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Day overview for the date in the "DATE" argument: lists the meals planned on it, plans a new
 * one through the meal picker, opens a meal on a tap, removes it from its context menu and saves
 * the order after a drag of its handle.
 */
public class DayFragment extends DataLoadingFragment implements RefreshCallback, ViewHolderCallback, StringPairCallback {
    private SharedPreferencesSettings settings;
    private Repository repository;
    private Date date;
    /**
     * Null until the first loadData. onRefresh saves this list in its current order, and
     * onStringPair passes its size on to the new meal screen.
     */
    private List<Meal> meals;
    private DateMealAdapter mealAdapter;
    /**
     * Kept after setup so onStartDrag can start a drag from a row's handle, because SwipeCallback
     * turns off long-press dragging.
     */
    private ItemTouchHelper itemTouchHelper;

    /**
     * This screen has no sub-menu; its button is hidden while the screen is shown.
     */
    public void onMenuRequested(int handleId, View handle) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_day, container, false);
        // initViews must run after rootView is assigned, since every view lookup in it goes
        // through rootView.
        initViews();
        return rootView;
    }

    private void initViews() {
        settings = new SharedPreferencesSettings(activity);
        repository = RepositoryFactory.createRepository();
        // The fragment needs a Date under "DATE"; renderCalendar, loadData, onStringPair and back
        // navigation all build on it.
        date = (Date) getArguments().getSerializable("DATE");
        ((BaseActivity) activity).setSubMenuVisibility(View.GONE);
        rootView.findViewById(R.id.imgBtnAddMeal).setOnClickListener(this);
        // Order matters: settings must exist before setupRecycler reads the clock format, and
        // mealAdapter must exist before reloadData hands it the loaded meals.
        setupRecycler();
        renderCalendar();
        reloadData();
    }

    private void setupRecycler() {
        // The adapter starts with an empty list that loadData replaces. Both the tap and the
        // remove item act on the adapter's selected meal.
        mealAdapter = new DateMealAdapter(activity, this, new ResetCallback() {
            @Override
            public void onItemClicked() {
                openMeal(mealAdapter.getSelectedMeal());
            }
        }, new ContextMenuListener() {
            @Override
            public void onContextMenuShown(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                populateContextMenu(menu);
            }
        }, new ArrayList<Meal>(), settings.isHourClock());
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setAdapter(mealAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The same fragment starts drags through ViewHolderCallback and saves the order in onRefresh.
        itemTouchHelper = new ItemTouchHelper(new SwipeCallback(mealAdapter, this));
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void renderCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is 0-based while bindDate takes 1-based months, so March, stored as 2, is
        // passed as 3.
        CalendarViews.bindDate(activity, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), settings.getFirstDayInWeek(),
                rootView.findViewById(R.id.tvCalendarDate),
                rootView.findViewById(R.id.tvWeekDay),
                rootView.findViewById(R.id.llCalendarInfo),
                rootView.findViewById(R.id.llCalendarDate));
    }

    private RecyclerView getRecyclerView() {
        return (RecyclerView) rootView.findViewById(R.id.recycler_view);
    }

    /**
     * Loads the meals from 00:00 to 23:59 of the date, in their stored order, and shows the
     * "no meals" text when there are none.
     */
    @Override
    public void loadData() {
        try {
            Date start = DateUtils.startOfDay(date);
            meals = repository.getMealsBetween(start, DateUtils.withTime(start, 23, 59));
            MealHelper.reindexMeals(meals);
            mealAdapter.setMeals(meals);
            mealAdapter.notifyDataSetChanged();
            // The empty text and the list swap visibility, so only one of them shows.
            rootView.findViewById(R.id.tvNoMeals).setVisibility(meals.isEmpty() ? View.VISIBLE : View.GONE);
            getRecyclerView().setVisibility(meals.isEmpty() ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    private void populateContextMenu(ContextMenu contextMenu) {
        contextMenu.setHeaderView(LayoutInflater.from(activity).inflate(R.layout.handle_action_context_menu_header, null));
        // The selected meal is read when the item is clicked, not when the menu is built.
        contextMenu.add(0, 102, 1, getString(R.string.remove)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                confirmRemoveMeal(mealAdapter.getSelectedMeal());
                return true;
            }
        });
    }

    private void confirmRemoveMeal(final Meal meal) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.confirm_removal);
        builder.setMessage(R.string.do_you_really_want_to_remove_this_date_meal);
        // The meal was fixed when the menu item was clicked, so a later selection change doesn't
        // alter which meal is removed.
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                removeMeal(meal);
            }
        });
        // No just closes the dialog and deletes nothing.
        builder.setNegativeButton(R.string.no, null);
        builder.create().show();
    }

    private void removeMeal(Meal meal) {
        try {
            repository.deleteMeal(meal);
            // Reloading refreshes both the list and the empty text; if deleteMeal throws, the
            // reload is skipped.
            reloadData();
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    private void openMeal(Meal meal) {
        Bundle bundle = new Bundle();
        // Passes the meal's own key and date, not this screen's date, so the meal screen works
        // from the stored meal.
        bundle.putString("DATE_MEAL_ID", meal.getKey());
        bundle.putSerializable("DATE", meal.getDate());
        Fragment fragment = new DateMealDishFragment();
        fragment.setArguments(bundle);
        openFragment(fragment);
    }

    private void showMealPicker() {
        Bundle args = new Bundle();
        // A null id tells the picker this is a new meal; the chosen meal comes back through
        // onStringPair.
        args.putString("DATE_MEAL_ID", null);
        MealPickerDialog dialog = new MealPickerDialog();
        dialog.setArguments(args);
        dialog.setTargetFragment(this, 11);
        dialog.show(getFragmentManager(), "fragment_pick_meal_dialog");
    }

    /**
     * mealId is the picked meal type; the new meal is planned last on this date.
     */
    @Override
    public void onStringPair(String dateMealId, String mealId) {
        // Unlike openMeal, no DATE_MEAL_ID is passed, and the date is this screen's. The count
        // comes from meals, so a load must have run first.
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATE", date);
        bundle.putString("MEAL_ID", mealId);
        bundle.putInt("NR_OF_DATE_MEALS_FOR_DAY", meals.size());
        Fragment fragment = new DateMealDishFragment();
        fragment.setArguments(bundle);
        openFragment(fragment);
    }

    @Override
    public void onClick(View v) {
        // Only the add button registers this fragment as its click listener here.
        if (v == rootView.findViewById(R.id.imgBtnAddMeal)) {
            showMealPicker();
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // This is the only way a drag starts, since SwipeCallback disables long-press dragging.
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Saves the adapter's order, as left by a drag, as the meals' positions.
     */
    @Override
    public void onRefresh() {
        try {
            // Every meal is written, not just the dragged one. If an update throws, the updates
            // before it stay saved.
            MealHelper.reindexMeals(meals);
            for (Meal meal : meals) {
                repository.updateMeal(meal);
            }
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    /**
     * As in the week view: with the month overview as start view, back opens it at this date;
     * otherwise it goes back.
     */
    @Override
    public boolean onBackPressed(int keyCode) {
        // Both branches consume back; any other key is left to the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (settings.getPreferredView() == 1300) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("DATE", date);
                Fragment fragment = new MonthOverviewFragment();
                fragment.setArguments(bundle);
                openFragment(fragment);
            } else {
                navigateBack();
            }
            return true;
        }
        return false;
    }
}
