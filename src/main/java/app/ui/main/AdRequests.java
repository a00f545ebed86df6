/*
 * Builds ad requests for banners and rewarded videos. Every request carries the same network
 * extras bundle, which marks the request as non-personalized when the stored setting says so, and
 * registers a fixed set of test devices. Banner loading also swaps the ad view into the given
 * layout before loading. getBannerHeight picks a minimum banner height from the screen height.
 */
package app.ui.main;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.widget.LinearLayout;

import app.dates.CalendarViews;
import app.settings.SharedPreferencesSettings;

import com.an.mealplanner.app.App;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class AdRequests {

    private static final String logTag = AdRequests.class.getName();

    /**
     * The "npa" extra set to "1" asks the AdMob adapter for non-personalized ads; when
     * personalized ads are allowed the bundle stays empty.
     */
    public static Bundle adRequestExtras() {
        Bundle extras = new Bundle();

        if (!new SharedPreferencesSettings(App.getCurrentContext())
            .getShowPersonalizedAds()) {
            extras.putString("npa", "1");
            Log.v(logTag, "Ads: Personalized Ads: false");
        } else {
            Log.v(logTag, "Ads: Personalized Ads: true");
        }

        return extras;
    }

    /**
     * Sorts the screen into three bands by its pixel height: up to dpToPx(400) gives dpToPx(32),
     * up to dpToPx(720) gives dpToPx(50), and anything taller gives dpToPx(90). Example: if
     * dpToPx(400) is 800 and dpToPx(720) is 1440, a 1000px tall screen lands in the middle band.
     */
    public static int getBannerHeight(Activity activity) {
        // Get Screen height dynamically
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point deviceDisplay = new Point();
        // getSize fills the point with the display's usable size, so y is the height in pixels for
        // the current orientation.
        display.getSize(deviceDisplay);

        int screenHeight = deviceDisplay.y;

        if (screenHeight <= CalendarViews.dpToPx(activity, 400)) {
            return CalendarViews
                .dpToPx(activity, 32);
        } else if (screenHeight > CalendarViews.dpToPx(activity, 400) && screenHeight <= CalendarViews.dpToPx(activity, 720)) {
            return CalendarViews
                .dpToPx(activity, 50);
        } else if (screenHeight > CalendarViews.dpToPx(activity, 720)) {
            return CalendarViews
                .dpToPx(activity, 90);
        } else {
            return 0;
        }

    }

    public static void loadBanner(AdView adView, LinearLayout adsLayout) {
        AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice("63B4675D076377F68E050D58FB87BCC9")
            .addTestDevice("0ED3C7546F5A0DF5D77080915A40448C")
            .addNetworkExtrasBundle(AdMobAdapter.class, AdRequests.adRequestExtras())
            .build();

        // Clearing the layout first means it holds only this ad view when a banner is created
        // again.
        adsLayout.removeAllViews();
        adsLayout.addView(adView);

        adView.loadAd(adRequest);
    }

    public static void loadRewardedVideoAd(String unitId,
        RewardedVideoAd rewardedVideoAd) {
        AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice("63B4675D076377F68E050D58FB87BCC9")
            .addTestDevice("0ED3C7546F5A0DF5D77080915A40448C")
            .addNetworkExtrasBundle(AdMobAdapter.class, AdRequests.adRequestExtras())
            .build();
        // Loading is asynchronous; the outcome arrives through whatever listener is set on
        // rewardedVideoAd, such as RewardUnlockListener.
        rewardedVideoAd.loadAd(AdUnitIds.rewardedVideoAdUnitId(), adRequest);
    }

    /**
     * Works the same as loadBanner but registers one more test device.
     */
    public static void loadBannerWithTestDevices(AdView adView, LinearLayout adsLayout) {
        AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice("63B4675D076377F68E050D58FB87BCC9")
            .addTestDevice("0ED3C7546F5A0DF5D77080915A40448C")
            .addNetworkExtrasBundle(AdMobAdapter.class, AdRequests.adRequestExtras())
            .build();

        adsLayout.removeAllViews();
        adsLayout.addView(adView);

        adView.loadAd(adRequest);
    }

}
