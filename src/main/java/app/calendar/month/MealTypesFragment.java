/*
 * Lists all meal types so they can be added, changed or removed, and, when launched from
 * DateMealDishFragment, lets a tap pick one and return to that fragment. onCreateView inflates the
 * layout, then initViews sets up settings, the add button and the repository before readArguments
 * reads the launch bundle and starts loading. loadMealTypes fetches the types and posts
 * onMealTypesLoaded, which fills the adapter unsorted and switches between the list and the empty
 * text. The edit dialogs report back to onActivityResult with request code 10, which reloads on
 * RESULT_OK.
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

import app.error.ErrorCodeException;
import app.model2.Nutrition;
import app.repository.Repository;
import app.repository.RepositoryFactory;
import app.settings.AppState;
import app.settings.AppUtils;
import app.settings.SettingsStore;
import app.settings.SharedPreferencesSettings;
import app.ui.adapter.MealAdapter;
import app.ui.callback.ContextMenuListener;
import app.ui.callback.ResetCallback;
import app.ui.dialog.MealEditFragment;
import app.ui.main.FragmentFactory;

import com.an.mealplanner.ui.activities.BaseActivity;
import com.nerenaapps.mealplanner.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MealTypesFragment extends DataLoadingFragment
		implements ContextMenuListener, ResetCallback, View.OnClickListener {
	private List<Nutrition> mealTypes;
	private Repository repository;
	/**
	 * Built in the constructor on the constructing thread's looper; used to post the UI refresh
	 * after loading.
	 */
	private Handler handler;
	private MealAdapter adapter;
	private Date date;
	private SettingsStore settings;
	
	/**
	 * Compared with DateMealDishFragment's simple name to choose the title and the click
	 * behaviour.
	 */
	private String sourceFragment;
	private String dateMealId;
	/**
	 * Read with Bundle.getInt, so it is 0 when absent; it is only forwarded on item click.
	 */
	private int    nrOfDateMealsForDay;
	
	public MealTypesFragment() {
		handler = new Handler();
	}

	private void showAddMealTypeDialog() {
		FragmentManager   fragmentManager = getFragmentManager();
		MealEditFragment mealEditDialog = new MealEditFragment();
		// Request code 10 is the only code onActivityResult reloads for, and only with RESULT_OK.
		mealEditDialog.setTargetFragment(this, 10);
		mealEditDialog.show(fragmentManager, "fragment_add_meal_type_dialog");
	}

	private void showChangeMealTypeDialog(Nutrition mealType) {
		Bundle bundle = new Bundle();
		// A meal type's key is used as its id for the edit dialog and as DISH_ID in
		// onItemClicked.
		bundle.putString("MEAL_ID", mealType.getKey());
		
		FragmentManager   fragmentManager = getFragmentManager();
		MealEditFragment mealEditDialog = new MealEditFragment();
		mealEditDialog.setArguments(bundle);
		mealEditDialog.setTargetFragment(this, 10);
		
		mealEditDialog.show(fragmentManager, "fragment_change_meal_type_dialog");
	}
	
	private ImageButton getAddMealTypeButton() {
		return (ImageButton)rootView.findViewById(R.id.imgBtnAddMealType);
	}

	private ListView getMealTypeList() {
		return (ListView)rootView.findViewById(R.id.lstMealTypes);
	}

	private TextView getNoMealTypesView() {
		return (TextView) rootView.findViewById(R.id.tvNoMealTypes);
	}

	private TextView getTitleView() {
		return (TextView) rootView.findViewById(R.id.tvTitle);
	}

	/**
	 * Loads on the calling thread. On failure a log entry is the only effect: onMealTypesLoaded is
	 * not posted, so hideLoading is not reached.
	 */
	private void loadMealTypes() {
		try {
			showLoading();
	
			mealTypes = repository.getAllMealTypes();
		
			handler.post(new Runnable(){
				@Override
				public void run() {
					onMealTypesLoaded();
				}
			});
		} catch (Exception e) {
			Log.e("UI_ERROR", Log.getStackTraceString(e));
		}
	}

	private void initViews() {
		initSettings();
		hideActivityBar();

		getAddMealTypeButton().setOnClickListener(this);

		initRepository();
		readArguments();
	}

	private void initRepository() {
		repository = RepositoryFactory.createRepository();
	}

	private void initAdapter() {
		// Starts empty; refreshAdapter copies mealTypes in once they are loaded.
		adapter = new MealAdapter(activity, new ArrayList<Nutrition>(), this, this);
		getMealTypeList().setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void initSettings() {
		settings = new SharedPreferencesSettings(activity);
	}

	/**
	 * Unlike the dish list, mealTypes is shown in the order the repository returns, without
	 * sorting.
	 */
	private void refreshAdapter() {
		adapter.clear();
		adapter.addAll(mealTypes);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The adapter entry is removed only after the repository delete succeeds. An
	 * ErrorCodeException's code is shown as a string resource in a toast; other exceptions are
	 * only logged.
	 */
	private void removeMealType(Nutrition mealType) {
		try {
			repository.deleteMealType(mealType);
			adapter.remove(mealType);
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
	 * Without arguments, sourceFragment stays null and updateTitle and onItemClicked will throw on
	 * equals.
	 */
	private void readArguments() {
		// Absent keys leave the strings and date null and nrOfDateMealsForDay 0.
		Bundle bundle = getArguments();
		
		if(bundle != null) {
			sourceFragment      = bundle.getString("SOURCE_FRAGMENT");
			dateMealId          = bundle.getString("DATE_MEAL_ID");
			date                = (Date) bundle.getSerializable("DATE");
			nrOfDateMealsForDay = bundle.getInt("NR_OF_DATE_MEALS_FOR_DAY");
		} 

		try {
			// The adapter is set before reloading because the load result is written into it.
			initAdapter();
			reloadData();
			registerForContextMenu(getMealTypeList());
		} catch (Exception e) {
			Log.e("UI_ERROR", Log.getStackTraceString(e));
		}
	}

	private void updateTitle() {
		if(sourceFragment.equals(DateMealDishFragment.class.getSimpleName()))
			getTitleView().setText(AppUtils.getString(R.string.configure_or_click_on_meal_to_add_it_to_meal));
		else
			getTitleView().setText(AppUtils.getString(R.string.configure_meals));
	}

	/**
	 * An exception from updateTitle is logged here and skips refreshList and hideLoading.
	 */
	private void refreshUi() {
		try {
			updateTitle();
			refreshList();
			hideLoading();
		} catch (Exception e) {
			Log.e("UI_ERROR", Log.getStackTraceString(e));
		}
	}

	private void refreshList() {
		try {
			refreshAdapter();
			updateEmptyState();
		} catch (Exception e) {
			Log.e("UI_ERROR", Log.getStackTraceString(e));
		}
	}

	/**
	 * Shows either the list or the empty text, chosen by the adapter count.
	 */
	private void updateEmptyState() {
		if(adapter.getCount() == 0) {
			getMealTypeList().setVisibility(View.GONE);
			getNoMealTypesView().setVisibility(View.VISIBLE);
		} else {
			getMealTypeList().setVisibility(View.VISIBLE);
			getNoMealTypesView().setVisibility(View.GONE);
		}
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
		loadMealTypes();
	}
	
	/**
	 * A preferred view of 101 goes back to that start view; any other value always goes to the day
	 * overview.
	 */
	public void onBackPressed() {
		int preferredView = settings.getPreferredView();
		
		if(preferredView == 101) {
			navigateBack();
		} else {
			openFragment(FragmentFactory.createDayOverviewFragment());
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) { 
            	reloadAfterDialog();
            }
        }
	}
	
    public void onMealTypesLoaded() {
		refreshUi();
	}

	@Override
	public void onContextMenuShown(ContextMenu menu, View view, ContextMenuInfo menuInfo) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (inflater != null) {
			menu.setHeaderView((ViewGroup) inflater.inflate(R.layout.handle_action_context_menu_header, null));
			// Both entries read the adapter's selected meal at click time; id 101 opens the change
			// dialog and 102 deletes. A missing inflater throws instead.
			menu.add(Menu.NONE, 101, Menu.FIRST, getString(R.string.change_meal))
					.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					showChangeMealTypeDialog(adapter.getSelectedMeal());
					return true;
				}
			});

			menu.add(Menu.NONE, 102, Menu.FIRST, getString(R.string.remove))
					.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					removeMealType(adapter.getSelectedMeal());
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
		// Acts only when launched from DateMealDishFragment. It sets AppState.isActive and reopens
		// that fragment with the chosen type's key, the existing dateMealId, the date and the
		// count. Unlike the dish list, no meal is created or saved here.
		Nutrition mealType = adapter.getSelectedMeal();
		
		if(sourceFragment.equals(DateMealDishFragment.class.getSimpleName())) {
			AppState.isActive = true;

			Bundle bundle = new Bundle();
			bundle.putString("SOURCE_FRAGMENT", MealTypesFragment.class.getSimpleName());
			bundle.putString("DISH_ID", mealType.getKey());
			bundle.putString("DATE_MEAL_ID", dateMealId);
			bundle.putSerializable("DATE", date);
			bundle.putInt("NR_OF_DATE_MEALS_FOR_DAY", nrOfDateMealsForDay);
			
			Fragment fragment = new DateMealDishFragment();
			fragment.setArguments(bundle);
			openFragment(fragment);
		} 
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = layoutInflater.inflate(R.layout.fragment_meals, container, false);
		initViews();
		return rootView;
	}

    @Override
    public void onClick(View v) {
        // Compares view identity with the add button looked up again from rootView.
        if(v == rootView.findViewById(R.id.imgBtnAddMealType)) {
        	showAddMealTypeDialog();
        }
    }

}
