/*
 * Shows and edits one dated meal: a calendar header for its date, its optional name and start
 * time, a title naming its meal type, and a reorderable list of its foods. Setup runs from
 * onCreateView through initViews into loadArguments, which reads the bundle, builds the recycler
 * and its drag helper, draws the calendar and calls reloadData; loadData then refetches the meal
 * by dateMealId and posts refreshUi on the handler. The fields dateMeal and dateMealId are the
 * shared state, and most edits change dateMeal and then call saveDateMeal, which stores it and
 * takes back the repository copy and its key. Picker and name dialogs report back through
 * onActivityResult by request code, and the popup submenu dispatches through onMenuItemClick.
 */
package app.calendar.month;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model2.Food;
import app.model2.Meal;
import app.model2.Nutrition;
import app.model.sync.SyncState;
import app.repository.Repository;
import app.repository.RepositoryFactory;
import app.dates.CalendarViews;
import app.dates.DateUtils;
import app.dates.MealHelper;
import app.error.ErrorLogger;
import app.export.MealExporter;
import app.settings.AppUtils;
import app.settings.SettingsStore;
import app.settings.SharedPreferencesSettings;
import app.ui.adapter.DateMealDishAdapter;
import app.ui.callback.ActionCallback;
import app.ui.callback.ContextMenuListener;
import app.ui.callback.RefreshCallback;
import app.ui.callback.ResetCallback;
import app.ui.callback.StringPairCallback;
import app.ui.dialog.ChangeMealNameDialog;
import app.ui.dialog.DatePickerFragment;
import app.ui.dialog.MealPickerDialog;
import app.ui.dialog.TimePickerFragment;
import app.ui.main.DataSharer;
import app.ui.main.FragmentFactory;
import app.ui.main.ViewFragmentLauncher;
import app.ui.swipe.SwipeCallback;
import app.ui.swipe.ViewHolderCallback;
import com.an.mealplanner.ui.activities.BaseActivity;
import com.nerenaapps.mealplanner.R;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The fragment is its own listener for several sources: the adapter's refresh and drag callbacks,
 * view clicks, list item clicks, popup menu items and the meal-type choice delivered as a string
 * pair.
 */
public class DateMealDishFragment extends DataLoadingFragment implements RefreshCallback, ViewHolderCallback, View.OnClickListener, AdapterView.OnItemClickListener, PopupMenu.OnMenuItemClickListener
        , StringPairCallback {
    /**
     * Supplies the 12/24-hour clock choice and the first day of the week; created first in
     * initViews because later steps read it.
     */
    private SettingsStore settings;
    private Repository mealRepository;
    /**
     * The meal being edited; null until refresh fetches it or loadDateMeal creates one, and
     * replaced by the repository's copy after every save.
     */
    private Meal dateMeal;
    /**
     * Key of the stored meal, taken from the arguments or from the last save; while it is null,
     * updateViews shows the empty state even if dateMeal exists.
     */
    private String dateMealId;
    private String dishId;
    /**
     * Set only by onTimeSet; showTimePicker uses it as the dialog's initial time when present.
     */
    private Date startTime;
    /**
     * The day being shown; comes from the arguments and is replaced when the meal is moved in
     * onDateSet.
     */
    private Date date;
    /**
     * Passed unchanged in the bundles of the food editor fragments.
     */
    private BigInteger originalCheckSum = null;
    private String sourceFragment;
    private DateMealDishAdapter dishAdapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Used by refresh to post the UI update instead of running it inline.
     */
    private Handler handler = new Handler();
    /**
     * Count taken from the arguments; used when a new meal is created and passed on to the dish
     * picker.
     */
    private int nrOfDateMealsForDay;
    /**
     * Meal-type id from the arguments, replaced by onStringPair; used to build new meals and, when
     * no meal is loaded, the title.
     */
    private String mealId;

    /**
     * Only handle id 1 opens the submenu; any other id is ignored.
     */
    public void onMenuRequested(int handleId, View handle) {
        if(handleId == 1){
            showSubMenu(handle);
        }
    }

    /**
     * Any failure while sharing goes to ErrorLogger.logAndThrow.
     */
    private void shareDateMeal(Meal dateMeal) {
        try {
            DataSharer sharer = new DataSharer(activity);
            sharer.shareData(dateMeal);
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    /**
     * True only when both the key and the date are absent; loadArguments then opens the day
     * overview.
     */
    private boolean isDateMealMissing() {
        return dateMealId == null && date == null;
    }

    /**
     * Requires dateMeal to be non-null; with at least one food the list is shown and refilled,
     * otherwise the empty text, and name and start time are refreshed in both cases.
     */
    private void showMeals() {
        if (dateMeal.getFoods().size() > 0) {
            ((TextView) rootView.findViewById(R.id.tvNoMeals)).setVisibility(View.GONE);
            ((RecyclerView) rootView.findViewById(R.id.recycler_view)).setVisibility(View.VISIBLE);
            refreshDishes();
        } else {
            showNoMeals();
        }
        updateMealName();
        updateStartTime();
    }

    /**
     * Public entry that refresh posts to the handler once the meal has been refetched.
     */
    public void refreshUi() {
        updateViews();
    }

    /**
     * Builds the row context menu: an inflated header and a single Remove item with id 102 that
     * acts on the adapter's selected dish after confirmation.
     */
    private void populateContextMenu(ContextMenu contextMenu) {
        LayoutInflater layoutInflater =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Fails loudly when the inflater service is unavailable rather than showing a menu without
        // its header.
        if (layoutInflater == null)
            throw new RuntimeException("LayoutInflater is not initialized");
        ViewGroup headerView = (ViewGroup) layoutInflater.inflate(R.layout.handle_action_context_menu_header, null);
        contextMenu.setHeaderView(headerView);
        MenuItem removeItem = contextMenu.add(0, 102, 1, getString(R.string.remove));
        removeItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                confirmRemoveDish(dishAdapter.getSelectedDish());
                return true;
            }
        });
    }

    /**
     * Shows the activity's submenu only when a meal key exists; the activity must be a
     * BaseActivity for the cast to succeed.
     */
    public void setActivityTab() {
        if (hasDateMealId()) {
          ((BaseActivity) activity).setSubMenuVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the date picker seeded with the current date; its result comes back under request code
     * 200 and is handled by onDateSet.
     */
    private void showDatePicker() {
        FragmentManager manager = getFragmentManager();
        DatePickerFragment dialog = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putSerializable("DATE", date);
        dialog.setArguments(args);
        dialog.setTargetFragment(DateMealDishFragment.this, 200);
        dialog.show(manager, "datePicker");
    }

    /**
     * Hands the meal context to MealDishesFragment so new foods are added to this meal; dateMeal
     * may still be null here.
     */
    private void openDishPicker() {
        Bundle bundle = new Bundle();
        bundle.putString("SOURCE_FRAGMENT", DateMealDishFragment.class.getSimpleName());
        // Passes the meal's key, which saveDateMeal also stores as dateMealId, so the two hold
        // the same key.
        bundle.putString("DATE_MEAL_ID", dateMeal != null ? dateMeal.getKey() : null);
        bundle.putString("MEAL_ID", mealId);
        bundle.putInt("NR_OF_DATE_MEALS_FOR_DAY", nrOfDateMealsForDay);
        bundle.putSerializable("DATE", date);
        Fragment fragment = new MealDishesFragment();
        fragment.setArguments(bundle);
        openFragment(fragment);
    }

    /**
     * Opens the meal-type picker under request code 11, which onActivityResult does not handle
     * itself and passes to the superclass.
     */
    private void showPickMealDialog() {
        Bundle args = new Bundle();
        args.putString("DATE_MEAL_ID", dateMealId);
        FragmentManager manager = getFragmentManager();

        MealPickerDialog dialog = new MealPickerDialog();
        dialog.setArguments(args);
        dialog.setTargetFragment(DateMealDishFragment.this, 11);

        dialog.show(manager, "fragment_pick_meal_dialog");
    }

    /**
     * Start time set or reset is offered depending on isStartTimeSet. Share, copy and move appear only when the meal has at least one
     * food.
     */
    private void showSubMenu(View button) {
        // Any exception while building the menu, for example when dateMeal is null, goes to
        // ErrorLogger.logAndThrow.
        try {
            PopupMenu popupMenu = new PopupMenu(activity, button);
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.getMenu().
                    add(0, R.id.change_date_meal_name, 1, R.string.change_date_meal_name);


            // Changing the meal type is offered under the same condition as setting a start time:
            // only while no start time is set.
            if (!this.dateMeal.isStartTimeSet()) {
                popupMenu.getMenu().
                        add(0, R.id.change_meal, 2, R.string.change_meal);
            }

            if (!this.dateMeal.isStartTimeSet()) {
                popupMenu.getMenu().
                        add(0, R.id.set_start_time, 2, R.string.set_start_time);
            }

            if (this.dateMeal.isStartTimeSet()) {
                popupMenu.getMenu().
                        add(0, R.id.reset_start_time, 2, R.string.reset_start_time);
            }

            if (this.dateMeal.getFoods().size() > 0) {
                popupMenu.getMenu().
                        add(0, R.id.share_meal, 2, R.string.share_date_meal);
            }

            if (this.dateMeal.getFoods().size() > 0) {
                popupMenu.getMenu().
                        add(0, R.id.copy_meal_to_clip_board, 2, R.string.copy_date_meal_to_clip_board_as_text
                        );
            }

            if (this.dateMeal.getFoods().size() > 0
                    && ViewFragmentLauncher.shouldShowAds(activity, mealRepository.hasData())) {
                popupMenu.getMenu().
                        add(0, R.id.move_to_date, 2, R.string.move_to_date);
            }

            popupMenu.show();
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    /**
     * Hides the list and shows the no-meals text; used both for a meal without foods and when no
     * meal key exists.
     */
    private void showNoMeals() {
        ((TextView) rootView.findViewById(R.id.tvNoMeals)).setVisibility(View.VISIBLE);
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Initial time is startTime when one was set earlier, otherwise DateUtils.nextSlotTime for the
     * shown date; the result returns under request code 100 to onTimeSet.
     */
    private void showTimePicker() {
        FragmentManager manager = getFragmentManager();
        TimePickerFragment dialog = new TimePickerFragment();
        Date time =
                startTime == null ? DateUtils.nextSlotTime(this.date) : startTime;
        dialog.setIs24Hour(settings.isHourClock());
        dialog.setTime(time);
        dialog.setDialogTitle(activity.getResources().getString(R.string.start_time_title));
        dialog.setTargetFragment(DateMealDishFragment.this, 100);
        dialog.show(manager, "timePicker");
    }

    /**
     * Leaves this screen for DayFragment on the current date; used after moving the meal and on
     * back.
     */
    private void openDayFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATE", date);
        Fragment fragment = new DayFragment();
        fragment.setArguments(bundle);
        openFragment(fragment);
    }

    /**
     * Reads YEAR, MONTH and DAY from the picker result; a result without extras throws.
     */
    private void onDateSet(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null)
            throw new RuntimeException("Bundle is null");
        int year = extras.getInt("YEAR");
        int month = extras.getInt("MONTH");
        int day = extras.getInt("DAY");

        // Builds the new day at hour 0 and minute 0 and applies it to both the field and the meal.
        Date newDate = DateUtils.createDateTime(year, month, day, 0, 0);
        this.date = newDate;
        dateMeal.setDate(newDate);
        // The meal is stored before navigating, so the day view is opened only after the move has
        // been saved.
        this.saveDateMeal();
        this.openDayFragment();
    }

    /**
     * Applies the picked HOUR and MINUTE to the shown day; a result without extras throws.
     */
    private void onTimeSet(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null)
            throw new RuntimeException("bundle is null");
        // Ensures a meal exists before its date is changed, creating and storing one if dateMeal
        // is still null.
        this.loadDateMeal();
        int hour = extras.getInt("HOUR");
        int minute = extras.getInt("MINUTE");
        // Combines the day with the picked time, e.g. the shown day plus HOUR 18 and MINUTE 30
        // gives that day at 18:30.
        Date mealStart = DateUtils.withTime(this.date, hour, minute);
        this.startTime = mealStart;
        // The meal's date carries the start time; setting the start-time flag marks the time as
        // explicitly chosen so updateStartTime shows it.
        dateMeal.setDate(mealStart);
        dateMeal.setStartTimeSet(true);
        updateStartTime();
        this.saveDateMeal();
    }

    /**
     * Removal runs only on the Yes button; No just dismisses the dialog.
     */
    private void confirmRemoveDish(final Food food) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.confirm_removal);
        builder.setMessage(R.string.do_you_really_want_to_remove_this_date_meal_dish);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                removeDish(food);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    private void changeMeal() {
        this.showPickMealDialog();
    }

    /**
     * Opens the name dialog for the meal's key under request code 9; onActivityResult reloads on
     * RESULT_OK so the new name appears.
     */
    private void showChangeNameDialog() {
        Bundle args = new Bundle();
        args.putString("DATE_MEAL_ID", dateMeal.getKey());
        FragmentManager manager = getFragmentManager();

        ChangeMealNameDialog dialog = new ChangeMealNameDialog();
        dialog.setArguments(args);
        dialog.setTargetFragment(DateMealDishFragment.this, 9);

        dialog.show(manager, "fragment_change_meal_name_dialog");
    }

    private void copyMealToClipboard() {
        this.copyDateMeal(dateMeal);
    }

    /**
     * Copies the exported text of the meal as plain text; if the clipboard service is missing it
     * returns without a toast, and failures go to logAndThrow.
     */
    private void copyDateMeal(Meal dateMeal) {
        try {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", MealExporter.buildExportText(activity, dateMeal));
            if (clipboard == null || clip == null)
                return;
            clipboard.setPrimaryClip(clip);
            (Toast.makeText(activity, AppUtils.getString(R.string.date_meal_has_been_copied), Toast.LENGTH_LONG)).show();
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    /**
     * Does nothing when a meal is already in memory; otherwise creates one for the date, count and
     * meal type and stores it at once so it gets a key.
     */
    private void loadDateMeal() {
        if (dateMeal == null) {
            try {
                dateMeal = MealHelper.createMeal(this.date, this.nrOfDateMealsForDay, mealRepository.getMealType(mealId));
                dateMeal = mealRepository.updateMeal(dateMeal);
            } catch (Exception e) {
                ErrorLogger.logAndThrow(e);
            }
        }
    }

    private void updateMealName() {
        // An empty name or one equal to the default meal label counts as no name, and the name
        // field is hidden.
        if (dateMeal.getName().equals("") || dateMeal.getName().equals(AppUtils.getString(R.string.meal))) {
            getMealNameText().setText("");
            getMealNameText().setVisibility(View.GONE);
        } else {
            getMealNameText().setText(dateMeal.getName());
            getMealNameText().setVisibility(View.VISIBLE);
        }
    }

    /**
     * The time shown comes from the meal's date; when the start time is not set
     * the field is hidden, even though the date still holds a time value.
     */
    private void updateStartTime() {
        // The time is read before the branch but formatted only when the start-time flag is set.
        long mealTime = dateMeal.getDate().getTime();
        if (!dateMeal.isStartTimeSet()) {
            getMealStartTimeText().setText("");
            getMealStartTimeText().setVisibility(View.GONE);
        } else {
            // Formatted with the user's 12/24-hour setting.
            String timeStamp = MealHelper.formatTime(settings.isHourClock(), mealTime);
            getMealStartTimeText().setText(timeStamp);
            getMealStartTimeText().setVisibility(View.VISIBLE);
        }
    }

    /**
     * True once a meal key is known, from the arguments or from a save.
     */
    private boolean hasDateMealId() {
        return dateMealId != null;
    }

    /**
     * Each view getter looks the view up in rootView on every call, so all of them work only after
     * onCreateView has inflated the layout.
     */
    private ImageButton getAddDishButton() {
        return (ImageButton) rootView.findViewById(R.id.imgBtnAddDateMealDish);
    }

    private LinearLayout getCalendarDateLayout() {
        return (LinearLayout) rootView.findViewById(R.id.llCalendarDate);
    }

    private LinearLayout getCalendarInfoLayout() {
        return (LinearLayout) rootView.findViewById(R.id.llCalendarInfo);
    }

    private RecyclerView getRecyclerView() {
        return (RecyclerView) rootView.findViewById(R.id.recycler_view);
    }

    private TextView getCalendarDateText() {
        return (TextView) rootView.findViewById(R.id.tvCalendarDate);
    }

    private TextView getWeekDayText() {
        return (TextView) rootView.findViewById(R.id.tvWeekDay);
    }

    private TextView getMealNameText() {
        return (TextView) rootView.findViewById(R.id.tvMealName);
    }

    private TextView getMealStartTimeText() {
        return (TextView) rootView.findViewById(R.id.tvMealStartTime);
    }

    private TextView getTitleText() {
        return (TextView) rootView.findViewById(R.id.tvTitle);
    }

    /**
     * Clears the inherited cache, refetches the meal when a key exists (otherwise keeps the
     * current dateMeal) and posts the UI update; errors are only logged, not rethrown.
     */
    private void refresh() {
        try {
            clearCache();
            if (this.hasDateMealId()) {
                dateMeal = mealRepository.getMeal(dateMealId);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshUi();
                }
            });
        } catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    /**
     * Passes the meal, its key, the date, the food key and the checksum to the food editor; only
     * FoodWithQuantity portions have an editor, and any other type throws before navigation.
     */
    private void openDish(Food food) {
        Bundle bundle = new Bundle();
        bundle.putString("DATE_MEAL_ID", dateMeal.getKey());
        bundle.putSerializable("DATE", date);
        bundle.putSerializable("DATE_MEAL_DISH_ID", food.getKey());
        bundle.putSerializable("DATE_MEAL", dateMeal);
        bundle.putSerializable("ORIGINAL_DATE_MEAL_CHECK_SUM", originalCheckSum);
        bundle.putSerializable("FRAGMENT", DateMealDishFragment.class);
        Fragment fragment;

        switch (food.getPortion().getType()) {
            case FoodWithQuantity:
                fragment = new SetFoodWithQuantityFragment();
                fragment.setArguments(bundle);
                break;
            default:
                throw new RuntimeException("fragment is null");
        }
        openFragment(fragment);
    }

    /**
     * Splits the date into year, month and day and binds them into the header views using the week
     * start from settings.
     */
    protected void renderCalendar() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so March comes back as 2 and is passed as 3.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            CalendarViews.bindDate(activity, year, month, day, settings.getFirstDayInWeek(),
                    getCalendarDateText(), getWeekDayText(), getCalendarInfoLayout(),
                    getCalendarDateLayout());
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by the adapter when a row's drag handle is pressed.
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Codes 7 and 9 reload the data, 100 applies a picked time and 200 a picked date; only
     * RESULT_OK results act, and any other code goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 7) {
            if (resultCode == Activity.RESULT_OK) {
                reloadData();
            }
        } else if (requestCode == 9) {
            if (resultCode == Activity.RESULT_OK) {
                reloadData();
            }
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                onTimeSet(data);
            }
        } else if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                onDateSet(data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * mealId is the chosen meal type's id; dateMealId is not used. The new nutrition is saved right away and the
     * title is updated to show it.
     */
    @Override
    public void onStringPair(String dateMealId, String mealId) {
        try {
            // mealId is updated first so later title or meal creation uses the new type.
            this.mealId = mealId;
            Nutrition nutrition = mealRepository.getMealType(mealId);
            dateMeal.setNutrition(nutrition);
            // Saved at once and replaced with the repository's copy; dateMealId is not updated
            // here, unlike in saveDateMeal.
            dateMeal = mealRepository.updateMeal(dateMeal);
            this.updateTitle();
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    /**
     * Takes the adapter's current order, for example after a drag, as the meal's foods, reindexes
     * and rebinds them, then stores the meal.
     */
    @Override
    public void onRefresh() {
        List<Food> dishes = this.dishAdapter.getDishes();
        this.dateMeal.setFoods(dishes);
        this.refreshDishes();
        this.saveDateMeal();
    }

    /**
     * rootView is assigned before initViews because every view getter reads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_set_date_meal_dish, container,
                false);
        initViews();
        return rootView;
    }

    /**
     * The order matters: settings and the repository must exist before loadArguments, which reads
     * them while building the recycler and loading data.
     */
    private void initViews() {
        initSettings();
        getAddDishButton().setOnClickListener(this);
        getMealStartTimeText().setOnClickListener(this);
        initRepository();
        loadArguments();
    }

    private void initRepository() {
        mealRepository = RepositoryFactory.createRepository();
    }

    /**
     * The adapter starts empty and is filled by refreshDishes; its callbacks open the context
     * menu, open the selected dish on click and reload data after changes.
     */
    private void setupRecycler() {
        this.dishAdapter =
                new DateMealDishAdapter(activity, this, new ArrayList<Food>());
        this.dishAdapter.setMenuListener(new ContextMenuListener() {
            @Override
            public void onContextMenuShown(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                populateContextMenu(menu);
            }
        });

        dishAdapter.setCallback(new ResetCallback() {
            @Override
            public void onItemClicked() {
                openDish(dishAdapter.getSelectedDish());
            }
        });

        dishAdapter.setDataListener(new ActionCallback() {
            @Override
            public void onAction() {
                reloadData();
            }
        });

        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setVisibility(View.VISIBLE);
        // Fixed size lets the RecyclerView skip remeasuring itself when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(dishAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        // The same fragment gets drag starts through ViewHolderCallback.
        SwipeCallback swipeCallback = new SwipeCallback(dishAdapter, this);
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void initSettings() {
        this.settings = new SharedPreferencesSettings(activity);
    }

    /**
     * Matches the clicked view by identity against the add button and the submenu button; other
     * views do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == rootView.findViewById(R.id.imgBtnAddDateMealDish)) {
            openDishPicker();
        } else if (v == rootView.findViewById(R.id.btnSubMenu)) {
            showSubMenu(v);
        }
    }

    /**
     * The position indexes dateMeal's foods directly, and the quantity editor is opened whatever
     * the food's portion type.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Food clickedItem = dateMeal.getFoods().get(position);
        Bundle bundle = new Bundle();
        bundle.putString("DATE_MEAL_ID", dateMeal.getKey());
        bundle.putSerializable("DATE", date);
        bundle.putSerializable("DATE_MEAL_DISH_ID", clickedItem.getKey());
        bundle.putSerializable("DATE_MEAL", dateMeal);
        bundle.putSerializable("ORIGINAL_DATE_MEAL_CHECK_SUM", originalCheckSum);
        bundle.putSerializable("FRAGMENT", DateMealDishFragment.class);
        Fragment fragment = new SetFoodWithQuantityFragment();
        fragment.setArguments(bundle);
        openFragment(fragment);
    }

    /**
     * Uses the same test as hasDateMealId: a known key counts as loaded.
     */
    private boolean isDateMealLoaded() {
        return dateMealId != null;
    }

    /**
     * Reindexes the meal's foods in place, then hands that same list to the adapter and redraws
     * every row.
     */
    private void refreshDishes() {
        MealHelper.reindexMealFoods(dateMeal.getFoods());
        this.dishAdapter.setDishes(dateMeal.getFoods());
        this.dishAdapter.notifyDataSetChanged();
    }

    /**
     * The food is marked Deleted rather than taken out of the list, then the meal is saved and
     * reloaded from the repository.
     */
    private void removeDish(Food food) {
        try {
            Food mealFood = MealHelper.findMealFoodById(dateMeal, food.getKey());
            mealFood.setState(SyncState.Deleted);
            this.saveDateMeal();
            reloadData();
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    private void resetStartTime() {
        // use fixed date (00:00)
        Date date = this.dateMeal.getDate();
        Date midnight = DateUtils.withTime(date, 0, 0);

        this.dateMeal.setDate(midnight);
        this.dateMeal.setStartTimeSet(false);
        this.saveDateMeal();
        this.updateStartTime();
    }

    /**
     * The repository copy replaces the local one, and its key becomes dateMealId, so a newly
     * created meal counts as loaded from now on.
     */
    private void saveDateMeal() {
        try {
            this.dateMeal = mealRepository.updateMeal(this.dateMeal);
            this.dateMealId = this.dateMeal.getKey();
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    /**
     * Arguments are read only when a bundle exists; absent keys leave strings and the date null
     * and the count 0.
     */
    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            dateMealId = arguments.getString(
                    "DATE_MEAL_ID");
            dishId = arguments.getString("DISH_ID");
            sourceFragment = arguments.getString("SOURCE_FRAGMENT");
            date = (Date) arguments
                    .getSerializable("DATE");
            nrOfDateMealsForDay = arguments.getInt("NR_OF_DATE_MEALS_FOR_DAY");
            mealId = arguments.getString("MEAL_ID");
        }
        // With neither key nor date the day overview is opened, yet setup below still runs.
        if (isDateMealMissing()) {
            openFragment(FragmentFactory.createDayOverviewFragment());
        }
        // Setup failures are only logged, leaving the screen partly built.
        try {
            setActivityTab();
            setupRecycler();
            renderCalendar();
            reloadData();
        } catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    /**
     * Takes the meal type from the meal when one is loaded, else from the repository by mealId,
     * and shows the label followed by the type name in single quotes.
     */
    private void updateTitle() {
        try {
            Nutrition nutrition = this.dateMeal == null ? mealRepository.getMealType(mealId) : dateMeal.getNutrition();
            String title = AppUtils.getString(R.string.dishes_in_meal) + " '" + nutrition.getName() + "'";
            getTitleText().setText(title);
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    /**
     * Errors are logged only, so hideLoading may not run when an earlier step throws.
     */
    private void updateViews() {
        try {
            // Branches on the key, not on whether dateMeal is null, so a meal created but not yet
            // saved with a key shows the empty state.
            if (isDateMealLoaded()) {
                showMeals();
            } else {
                this.showNoMeals();
            }
            this.updateTitle();
            hideLoading();
        } catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    /**
     * The back key always returns to the day view for the current date and is consumed; other keys
     * are not handled.
     */
    @Override
    public boolean onBackPressed(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.openDayFragment();
            return true;
        }
        return false;
    }

    /**
     * Item ids match those added in showSubMenu; an unknown id returns false so the event is not
     * consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.change_date_meal_name:
                this.showChangeNameDialog();
                return true;
            case R.id.change_meal:
                this.changeMeal();
                return true;
            case R.id.share_meal:
                this.shareMeal();
                return true;
            case R.id.copy_meal_to_clip_board:
                this.copyMealToClipboard();
                return true;
            case R.id.set_start_time:
                this.showTimePicker();
                return true;
            case R.id.reset_start_time:
                this.resetStartTime();
                return true;
            case R.id.move_to_date:
                this.showDatePicker();
                return true;
        }

        return false;
    }

    private void shareMeal() {
        shareDateMeal(this.dateMeal);
    }

    /**
     * The base class's data-loading hook; it simply runs refresh.
     */
    @Override
    public void loadData() {
        refresh();
    }
}
