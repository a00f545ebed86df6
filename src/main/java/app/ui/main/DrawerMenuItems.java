/*
 * Builds the ordered list of drawer entries, each an ItemInfo holding a numeric id, an icon
 * resource or 0, and a localized label. The ids 100, 101, 105 and 1300 are the same values that
 * FragmentFactory.createPreferredFragment and RewardUnlockListener switch on. Premium status and
 * the stored unlock flags decide which entries appear. They also decide whether a calendar view is
 * offered under its own name or as an unlock prompt.
 */
package app.ui.main;

import android.app.Activity;

import app.model3.ItemInfo;
import app.settings.SettingsStore;

import com.nerenaapps.mealplanner.R;

import java.util.ArrayList;

public class DrawerMenuItems {

    public static ArrayList<ItemInfo> buildDrawerItems(Activity activity,
                                                       boolean is_premium,
                                                       boolean is_week_unlocked,
                                                       SettingsStore settings) {
        ArrayList<ItemInfo> drawerItems = new ArrayList<>();

        // The month entry keeps id 1300 in both branches and only its label changes, so the id
        // alone does not tell whether the entry is the view or its unlock prompt.
        if (!is_premium && !settings
            .isCalendarMonthUnlocked()) {
            drawerItems.add(new ItemInfo(
                    1300,
                    R.drawable.view_month,
                    activity
                        .getResources()
                        .getString(R.string.unlock_view)));
        } else {
            drawerItems.add(new ItemInfo(
                1300,
                R.drawable.view_month,
                activity
                    .getResources()
                    .getString(R.string.month_plus_overlapping_day_overview)));
        }
        drawerItems.add(new ItemInfo(
            100,
            0,
            activity
                .getResources()
                .getString(R.string.day_overview)));
        // The week entry appears only when is_week_unlocked is true; it is then either an unlock
        // prompt or the week overview, both with id 105.
        if (is_week_unlocked) {
            if (!is_premium && !settings.isCalendarWeekUnlocked()) {
                drawerItems.add(new ItemInfo(
                    105,
                    0,
                    activity
                        .getResources()
                        .getString(R.string.unlock_view)));
            } else {
                drawerItems.add(new ItemInfo(
                    105,
                    0,
                    activity
                        .getResources()
                        .getString(R.string.week_overview)));
            }
        }
        drawerItems.add(new ItemInfo(
            101,
            0,
            activity
                .getResources()
                .getString(R.string.configure_dishes)));
        drawerItems.add(new ItemInfo(
            104,
            0,
            activity
                .getResources()
                .getString(R.string.configure_meals)));

        drawerItems.add(new ItemInfo(
            106,
            R.drawable.settings,
            activity
                .getResources()
                .getString(R.string.settings)));

        // Non-premium users get the buy, why-buy and consent entries, while premium users get only
        // the confirmation entry. Example: with is_premium false the ids run 1300, 100, optional
        // 105, 101, 104, 106, 1000, 1100, 1500, 1600, 1700; with true they run 1300, 100, optional
        // 105, 101, 104, 106, 1200, 1600, 1700.
        if (!is_premium) {
            drawerItems.add(new ItemInfo(
                1000,
                R.drawable.no_menu_icon,
                activity
                    .getResources()
                    .getString(R.string.buy_premium_version)));
        }

        if (!is_premium) {
            drawerItems.add(new ItemInfo(
                1100,
                R.drawable.no_menu_icon, activity
                .getResources()
                .getString(R.string.why_buy_premium_version)));
        }

        if (is_premium) {
            drawerItems.add(new ItemInfo(
                1200,
                R.drawable.no_menu_icon, activity
                .getResources()
                .getString(R.string.you_have_the_premium_version)));
        }

        if (!is_premium) {
            drawerItems.add(new ItemInfo(
                1500,
                R.drawable.no_menu_icon,
                activity
                    .getResources()
                    .getString(R.string.consent)));
        }

        // The other-apps and rate entries always end the list, whatever the premium state.
        drawerItems.add(new ItemInfo(
            1600,
            R.drawable.no_menu_icon,
            activity
                .getResources()
                .getString(R.string.other_apps)));

        drawerItems.add(new ItemInfo(
            1700,
            R.drawable.no_menu_icon, activity
            .getResources()
            .getString(R.string.rate_app)));
        return drawerItems;
    }

}
