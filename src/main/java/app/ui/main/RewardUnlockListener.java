/*
 * Reacts to a rewarded video ad by unlocking the calendar view named by the request code given at
 * construction. Only onRewarded does any work. For 1300 it unlocks the month view and for 105 the
 * week view. In both cases it stores the unlock flag, opens the view, shows a toast and makes that
 * view the preferred one, then refreshes the drawer.
 */
package app.ui.main;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.settings.AppUtils;
import app.settings.SettingsStore;

import com.an.mealplanner.ui.activities.BaseActivity;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.nerenaapps.mealplanner.R;

public class RewardUnlockListener
        implements RewardedVideoAdListener {

    private final BaseActivity activity;
    /**
     * Matches the drawer ids 1300 or 105; any other value unlocks nothing but still refreshes the
     * drawer.
     */
    private int requestCode;
    private final SettingsStore settings;

    public RewardUnlockListener(BaseActivity activity,
                                int requestCode,
                                SettingsStore settings) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.settings = settings;
    }

    private void unlockFeature() {
        switch (requestCode) {
            // month with overlapping day overview
            case 1300: {
                settings.setCalendarMonthUnlocked(true);

                Fragment fragment = FragmentFactory.createMonthOverviewFragment();

                activity.navigateToFragment(fragment);

                showUnlockedToast();

                // Storing the view as preferred makes createPreferredFragment open it on the next
                // start.
                settings.setPreferredView(requestCode);

                break;
            }
            // week overview
            case 105: {
                settings.setCalendarWeekUnlocked(true);

                Fragment fragment = FragmentFactory.createWeekOverviewFragment();

                activity.navigateToFragment(fragment);

                showUnlockedToast();

                settings.setPreferredView(requestCode);

                break;
            }
        }

        // Runs for every request code, letting the drawer reflect the unlock flag just stored.
        activity.refreshDrawer();
    }

    private void showUnlockedToast() {
        Toast.makeText(activity, AppUtils.getString(
            R.string.the_feature_has_been_unlocked),
            Toast.LENGTH_LONG)
            .show();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    /**
     * Called once the user has earned the reward; the other listener callbacks are empty, so
     * closing the ad before the reward unlocks nothing.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        unlockFeature();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

}
