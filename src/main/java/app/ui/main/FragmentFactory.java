/*
 * Creates the main content fragments and places them in the flContent frame. Most static create
 * methods stamp the fragment with the app-wide selected date from AppState under the DATE
 * argument, and the two list screens also get a SOURCE_FRAGMENT name. createPreferredFragment
 * picks one of four screens from the stored preferred view id. showFragment replaces whatever is
 * in flContent and tags the new fragment with its class name.
 */
package app.ui.main;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.calendar.month.DateMealDishFragment;
import app.calendar.month.DayFragment;
import app.calendar.month.MealDishesFragment;
import app.calendar.month.MealTypesFragment;
import app.calendar.month.MonthOverviewFragment;
import app.calendar.month.SetFoodWithQuantityFragment;
import app.calendar.month.SettingsFragment;
import app.calendar.month.WeekMealsFragment;
import app.settings.AppState;
import app.settings.SharedPreferencesSettings;
import app.ui.callback.CloseCallback;

import com.an.mealplanner.app.App;
import com.nerenaapps.mealplanner.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentFactory {

    private final CloseCallback callback;
    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments;

    public FragmentFactory(FragmentManager fragmentManager, CloseCallback callback) {
        this.fragmentManager = fragmentManager;
        this.callback = callback;
        this.fragments = new ArrayList<>();
    }

    /**
     * Reads the shared AppState.appDate each time a fragment is built.
     */
    private static Date getSelectedDate() {
        return AppState
            .appDate;
    }

    public static Fragment createDayOverviewFragment() {
        Bundle args = new Bundle();
        args.putSerializable("DATE", getSelectedDate());

        Fragment fragment = new DayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment createFoodsFragment() {
        Bundle args = new Bundle();
        args.putSerializable("DATE", getSelectedDate());
        // SOURCE_FRAGMENT holds the class's simple name as a String, stored through
        // putSerializable.
        args.putSerializable("SOURCE_FRAGMENT",
            MealDishesFragment.class.getSimpleName());
        Fragment fragment = new MealDishesFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Maps known fragment classes to fixed title strings, some of which differ from the class
     * names; any other fragment falls back to its simple class name.
     */
    public static String getFragmentTitle(Fragment fragment) {
        String fragmentTitle;
        if (fragment instanceof MealDishesFragment) {
            fragmentTitle = "FoodsFragment";
        } else if (fragment instanceof SetFoodWithQuantityFragment) {
            fragmentTitle = "SetFoodWithQuantityDataFragment";
        } else if (fragment instanceof DateMealDishFragment) {
            fragmentTitle = "SetMealFragment";
        } else if (fragment instanceof MonthOverviewFragment) {
            fragmentTitle = "MonthPlusOverlappingDayOverviewViewFragment";
        } else if (fragment instanceof DayFragment) {
            fragmentTitle = "DayOverviewFragment";
        } else if (fragment instanceof SettingsFragment) {
            fragmentTitle = "SetSettingsFragment";
        } else {
            fragmentTitle = fragment.getClass().getSimpleName();
        }
        return fragmentTitle;
    }

    public static Fragment createMealsFragment() {
        Bundle args = new Bundle();
        args.putSerializable("DATE", getSelectedDate());
        args.putSerializable("SOURCE_FRAGMENT",
            MealTypesFragment.class.getSimpleName());
        Fragment fragment = new MealTypesFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public static Fragment createMonthOverviewFragment() {
        Bundle args = new Bundle();
        args.putSerializable("DATE", getSelectedDate());

        Fragment fragment = new MonthOverviewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public static Fragment createPreferredFragment() {
        int viewId = new SharedPreferencesSettings(App.getCurrentContext())
            .getPreferredView();
        // Any stored id outside these four throws, so whatever writes the preferred view must keep
        // to them; the writers in this package set only 100, 105 or 1300.
        switch (viewId) {
            // day overview
            case 100: {
                return createDayOverviewFragment();
            }
            // dishes
            case 101: {
                return createFoodsFragment();
            }
            // month with overlapping day overview
            case 1300: {
                return createMonthOverviewFragment();
            }
            // week overview
            case 105: {
                return createWeekOverviewFragment();
            }
            default: {
                throw new RuntimeException(
                    "PreferredView id was not found: " + viewId);
            }
        }
    }

    /**
     * Unlike the other create methods, this one attaches no arguments bundle.
     */
    public static Fragment createSettingsFragment() {
        return new SettingsFragment();
    }

    public static Fragment createWeekOverviewFragment() {
        Bundle args = new Bundle();
        args.putSerializable("DATE", getSelectedDate());

        Fragment fragment = new WeekMealsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = this.fragmentManager
                .beginTransaction();

        // replace removes the fragments previously added to flContent; the tag lets the new
        // fragment be found with findFragmentByTag by its simple class name.
        ft.replace(R.id.flContent,
                fragment,
                fragment.getClass()
                                .getSimpleName());
        // commit is asynchronous, so the swap runs on a later main-loop pass; it throws if called
        // after the activity has saved its state.
        ft.commit();
    }

}
