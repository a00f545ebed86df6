/*
 * Lists every dish so the user can add, change or remove dishes, and, when opened from
 * DateMealDishFragment, lets a tap add the dish to a meal on a given date. onCreateView inflates
 * the layout, and initViews sets up settings, the add button and the repository before
 * readArguments reads the launch bundle and starts loading. loadDishes fetches the dishes, drops
 * those already in the date meal and posts onDishesLoaded, which sorts them into the adapter and
 * switches between the list and the empty text. The add and change dialogs report back to
 * onActivityResult with request code 5, which triggers a reload.
 */
package app.calendar.month;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dates.MealHelper;
import app.error.ErrorCodeException;
import app.error.ErrorLogger;
import app.model.sync.SyncState;
import app.model2.CompositeItem;
import app.model2.Food;
import app.model2.Meal;
import app.model2.Nutrition;
import app.model2.Portion;
import app.model2.SimpleItem;
import app.repository.Repository;
import app.repository.RepositoryFactory;
import app.settings.AppState;
import app.settings.AppUtils;
import app.settings.SettingsStore;
import app.settings.SharedPreferencesSettings;
import app.ui.adapter.DishAdapter;
import app.ui.callback.ContextMenuListener;
import app.ui.callback.ResetCallback;
import app.ui.dialog.DishEditDialog;
import app.ui.main.FragmentFactory;

import com.an.mealplanner.ui.activities.BaseActivity;
import com.nerenaapps.mealplanner.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MealDishesFragment extends DataLoadingFragment
		implements ContextMenuListener, ResetCallback, View.OnClickListener {
	/**
	 * Dishes currently shown; replaced on each load and sorted in place before being copied into
	 * the adapter.
	 */
	private List<Portion> dishes;
	/**
	 * Foods of the date meal named by dateMealId; loaded only when that id is present.
	 */
	private List<Food> dateMealDishes;
	private Repository repository;
	/**
	 * Created in the constructor, so it posts to the looper of the thread that built the fragment;
	 * loadDishes uses it to hand results back for the UI update.
	 */
	private Handler handler;
	private DishAdapter adapter;
	private Date date;
	private SettingsStore settings;
	
	/**
	 * Simple class name of the launching fragment; only DateMealDishFragment switches on the
	 * add-to-meal title and item click.
	 */
	private String sourceFragment;
	/**
	 * Null means no meal exists yet, so an item click creates one from mealId.
	 */
	private String dateMealId;
	private String mealId;
	/**
	 * Read with Bundle.getInt, so it is 0 when the argument is missing; it is passed to
	 * MealHelper.createMeal and on to the next fragment.
	 */
	private int    nrOfDateMealsForDay;
	
	public MealDishesFragment() {
		handler = new Handler();
	}

	/**
	 * Returns the date meal holding the chosen dish, creating it when dateMealId is null. The dish
	 * is added by id, the foods are reindexed and the meal is saved. Only then does
	 * addDishToDateMeal look up that food in the meal returned by updateMeal, attach a one-unit
	 * item and save a second time.
	 */
	private Meal createDateMeal(String dateMealId, String dishId, Date date, int nrOfDateMealsForDay) throws Exception {
		Meal dateMeal = null;
		
		if(dateMealId == null) {
			Nutrition mealType = repository.getMealType(mealId);
			dateMeal = MealHelper.createMeal(date, nrOfDateMealsForDay, mealType);
		} else {
			dateMeal = repository.getMeal(dateMealId);
		}

		dateMeal = MealHelper.addFoodById(dateMeal, dishId, repository);
		// Runs after the add so the new food is included in the reindexing.
		MealHelper.reindexMealFoods(dateMeal.getFoods());
		dateMeal = repository.updateMeal(dateMeal);
		
		addDishToDateMeal(dateMeal, dishId);
		
		return dateMeal;
	}

	private void showAddDishDialog() {
		FragmentManager   fragmentManager = getFragmentManager();
		DishEditDialog dishEditDialog = new DishEditDialog();
	    // Request code 5 ties the dialog's result to onActivityResult, which reloads only for this
	    // code and RESULT_OK.
	    dishEditDialog.setTargetFragment(this, 5);
	    dishEditDialog.show(fragmentManager, "fragment_add_food_dialog");
	}

	private void showChangeDishDialog(Portion dish) {
		Bundle bundle = new Bundle();
		// With DISH_ID set, the dialog opens for this dish; showAddDishDialog passes no arguments
		// at all.
		bundle.putString("DISH_ID", dish.getKey());
		
		FragmentManager   fragmentManager = getFragmentManager();
		DishEditDialog dishEditDialog = new DishEditDialog();
	    dishEditDialog.setArguments(bundle);
	    dishEditDialog.setTargetFragment(this, 5);
	    dishEditDialog.show(fragmentManager, "fragment_set_food_dialog");
	}
	
	private ImageButton getAddDishButton() {
		return (ImageButton)rootView.findViewById(R.id.imgBtnAddFood);
	}

	private ListView getDishList() {
		return (ListView)rootView.findViewById(R.id.lstFoods);
	}

	private TextView getNoDishesView() {
		return (TextView) rootView.findViewById(R.id.tvNoFoods);
	}

	private TextView getTitleView() {
		return (TextView) rootView.findViewById(R.id.tvTitle);
	}

	/**
	 * Loads on the calling thread and posts only the UI refresh to handler. On any failure the
	 * exception is only logged, onDishesLoaded is never posted, and hideLoading is not reached.
	 */
	private void loadDishes() {
		try {
			showLoading();
	
			dishes = repository.getAllDishes();
			if(dateMealId != null) {
				dateMealDishes = repository.getMeal(dateMealId).getFoods();
				// Example: all dishes A, B, C with the date meal holding B gives A, C, so a dish
				// already in the meal is not offered again.
				dishes         = filterOutAdded(dishes, dateMealDishes);
			}
		
			handler.post(new Runnable(){
				@Override
				public void run() {
					onDishesLoaded();
				}
			});
		} catch (Exception e) {
			Log.e("UI_ERROR", Log.getStackTraceString(e));
		}
	}

	private void initViews() {
		initSettings();
		hideActivityBar();

		getAddDishButton().setOnClickListener(this);

		initRepository();
		readArguments();
	}

	private void initRepository() {
		repository = RepositoryFactory.createRepository();
	}

	private void initAdapter() {
		// Starts empty; refreshAdapter fills it once the dishes arrive.
		adapter = new DishAdapter(activity, new ArrayList<Portion>(), this, this);
		getDishList().setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void initSettings() {
		settings = new SharedPreferencesSettings(activity);
	}

	private void refreshAdapter() {
		adapter.clear();
		adapter.addAll(dishes);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The adapter changes only after the repository delete succeeds. An ErrorCodeException's code
	 * is shown as a string resource in a toast; other failures are only logged.
	 */
	private void removeDish(Portion dish) {
		try {
			repository.deleteDish(dish);
			adapter.remove(dish);
			adapter.notifyDataSetChanged();
			updateEmptyState();
		} catch (ErrorCodeException e) {
			Toast.makeText(getActivity(), getString(e.getCode()), Toast.LENGTH_LONG).show();
			Log.e("UI_ERROR", Log.getStackTraceString(e));
		} catch (Exception e) {
			Log.e("UI_ERROR", Log.getStackTraceString(e));
		}
	}

	/**
	 * Keeps the order of dishes and drops each one whose key matches the portion key of any meal
	 * food, with one inner scan per dish. An empty meal list returns every dish in a new list.
	 */
	private List<Portion> filterOutAdded(List<Portion> dishes, List<Food> dateMealDishList) {
		List<Portion> result = new ArrayList<>();
		
		for(Portion dish : dishes) {
			boolean isAdded = false;
			for(Food mealDish : dateMealDishList) {
				if(mealDish.getPortion().getKey().equals(dish.getKey())) {
					isAdded = true;
					break;
				}
			}
			if(!isAdded)
				result.add(dish);
		}
		
		return result;
	}

	/**
	 * Without arguments, sourceFragment stays null and updateTitle and onItemClicked will throw on
	 * equals.
	 */
	private void readArguments() {
		// Missing keys leave date and the ids null and nrOfDateMealsForDay 0.
		Bundle bundle = getArguments();
		
		if(bundle != null) {
			sourceFragment      = bundle.getString("SOURCE_FRAGMENT");
			dateMealId          = bundle.getString("DATE_MEAL_ID");
			mealId			    = bundle.getString("MEAL_ID");
			date                = (Date) bundle.getSerializable("DATE");
			nrOfDateMealsForDay = bundle.getInt("NR_OF_DATE_MEALS_FOR_DAY");
		} 

		try {
			// The adapter must exist before loading, since the refresh writes into it.
			initAdapter();
			reloadData();
			registerForContextMenu(getDishList());
		} catch (Exception e) {
			Log.e("UI_ERROR", Log.getStackTraceString(e));
		}
	}

	/**
	 * Gives the meal's food for dishId an item of amount 1 with empty notes, flags it
	 * SyncState.Updated and saves the meal; any exception goes to ErrorLogger.logAndThrow.
	 */
	private void addDishToDateMeal(Meal dateMeal, String dishId) {
		SimpleItem simpleItem = new SimpleItem();
		simpleItem.setAmount(1);
		simpleItem.setNotes("");
		
		CompositeItem item = new CompositeItem();
		item.setLabel("Hmm");
		item.setSimpleItem(simpleItem);

		Food mealFood;
		try {
			mealFood = MealHelper.findMealFoodByFoodId(dateMeal, dishId);
			mealFood.setItem(item);
			mealFood.setState(SyncState.Updated);
			
			repository.updateMeal(dateMeal);
		} catch (Exception e) {
			ErrorLogger.logAndThrow(e);
		}
	}

	private void updateTitle() {
		if(sourceFragment.equals(DateMealDishFragment.class.getSimpleName()))
			getTitleView().setText(AppUtils.getString(R.string.configure_or_click_on_dish_to_add_it_to_meal));
		else
			getTitleView().setText(AppUtils.getString(R.string.configure_dishes));
	}

	private void refreshUi() {
		try {
			updateTitle();
			sortAndShow();
			hideLoading();
		} catch (Exception e) {
			Log.e("UI_ERROR", Log.getStackTraceString(e));
		}
	}

	private void sortAndShow() {
		try {
			// Sorts dishes in place by Portion's natural order before copying them into the
			// adapter.
			Collections.sort(dishes);
			refreshAdapter();
			updateEmptyState();
		} catch (Exception e) {
			Log.e("UI_ERROR", Log.getStackTraceString(e));
		}
	}

	/**
	 * Shows either the list or the no-dishes text, based on the adapter's count.
	 */
	private void updateEmptyState() {
		if(adapter.getCount() == 0) {
			getDishList().setVisibility(View.GONE);
			getNoDishesView().setVisibility(View.VISIBLE);
		} else {
			getDishList().setVisibility(View.VISIBLE);
			getNoDishesView().setVisibility(View.GONE);
		}
	}

	/**
	 * Passes only the date meal id, the date and the count; no SOURCE_FRAGMENT or MEAL_ID is set.
	 */
	private void openDateMealDishFragment() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("DATE_MEAL_ID", dateMealId);
		bundle.putSerializable("DATE", date);
		bundle.putInt("NR_OF_DATE_MEALS_FOR_DAY", nrOfDateMealsForDay);
		
		Fragment fragment = new DateMealDishFragment();
		fragment.setArguments(bundle);
		openFragment(fragment);
	}

	private void reloadAfterDialog() {
		try {
			reloadData();
		} catch (Exception e) {
			Log.e("UI_ERROR", Log.getStackTraceString(e));
		}
	}

	@Override
	public boolean onBackPressed(int action) {
		switch (action) {
			case KeyEvent.KEYCODE_BACK:
				onBackPressed();
				return true;
		}
		return false;
	}
	
	@Override
	public void loadData() {
		loadDishes();
	}
	
	public void onBackPressed() {
		// A value of 101 leads back through navigateBack; otherwise a known date meal returns to
		// DateMealDishFragment and no date meal returns to the day overview.
		int preferredView = settings.getPreferredView();
		
		if(preferredView == 101) {
			navigateBack();
		} else {
			if(dateMealId != null)
				openDateMealDishFragment();
			else
				openFragment(FragmentFactory.createDayOverviewFragment());
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) { 
            	reloadAfterDialog();
            }
        }
	}
	
    public void onDishesLoaded() {
		refreshUi();
	}

	@Override
	public void onContextMenuShown(ContextMenu menu, View view, ContextMenuInfo menuInfo) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (inflater != null) {
			menu.setHeaderView((ViewGroup) inflater.inflate(R.layout.handle_action_context_menu_header, null));
			// Both entries read adapter.getSelectedDish at click time; id 101 opens the change
			// dialog and 102 deletes. A missing inflater throws instead.
			menu.add(Menu.NONE, 101, Menu.FIRST, getString(R.string.change_dish))
					.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					showChangeDishDialog(adapter.getSelectedDish());
					return true;
				}
			});

			menu.add(Menu.NONE, 102, Menu.FIRST, getString(R.string.remove))
					.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					removeDish(adapter.getSelectedDish());
					return true;
				}
			});
		} else
			throw new RuntimeException("LayoutInflater is not initialized");
	}

	public void hideActivityBar() {
		((BaseActivity) activity).setSubMenuVisibility(View.GONE);
	}

	@Override
	public void onItemClicked() {
		// Does nothing unless launched from DateMealDishFragment. There it creates or updates the
		// date meal, sets AppState.isActive and opens DateMealDishFragment; exceptions go to
		// ErrorLogger.logAndThrow.
		Portion dish = adapter.getSelectedDish();
		
		if(sourceFragment.equals(DateMealDishFragment.class.getSimpleName())) {
			try {
				Meal dateMeal = createDateMeal(dateMealId, dish.getKey(), date, nrOfDateMealsForDay);
				
				AppState.isActive = true;
	
				Bundle bundle = new Bundle();
				bundle.putString("SOURCE_FRAGMENT", MealDishesFragment.class.getSimpleName());
				bundle.putString("DISH_ID", dish.getKey());
				// Uses the returned meal's key rather than dateMealId, so a meal created just now
				// is carried forward.
				bundle.putString("DATE_MEAL_ID", dateMeal.getKey());
				bundle.putString("MEAL_ID", mealId);
				bundle.putSerializable("DATE", date);
				bundle.putInt("NR_OF_DATE_MEALS_FOR_DAY", nrOfDateMealsForDay);
				
				Fragment fragment = new DateMealDishFragment();
				fragment.setArguments(bundle);
				openFragment(fragment);
			} catch (Exception e) {
				ErrorLogger.logAndThrow(e);
			}
		} 
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = layoutInflater.inflate(R.layout.fragment_dishes, container, false);
		initViews();
		return rootView;
	}

    @Override
    public void onClick(View v) {
        // Compares view identity with the add button looked up again from rootView.
        if(v == rootView.findViewById(R.id.imgBtnAddFood)) {
        	showAddDishDialog();
        }
    }

}
