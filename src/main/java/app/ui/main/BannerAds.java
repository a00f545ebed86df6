/*
 * Creates a smart banner sized for the screen and decides whether to load it. Premium users get an
 * emptied ad layout. Everyone else gets the banner loaded with either the extended or the regular
 * test device list, depending on a stored setting. The view is returned in every case, so the
 * caller keeps a reference to it.
 */
package app.ui.main;

import android.app.Activity;
import android.widget.LinearLayout;

import app.settings.SharedPreferencesSettings;

import com.an.mealplanner.app.App;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAds {

    public static AdView createBanner(Activity activity,
                                      boolean is_premium,
                                      LinearLayout adsLayout) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);

        adView.setAdUnitId(AdUnitIds.bannerAdUnitId());
        adView.setMinimumHeight(AdRequests.getBannerHeight(activity));

        if (is_premium) {
            clearLayout(adsLayout);
        } else if (new SharedPreferencesSettings(App.getCurrentContext())
            .isDefaultDisabled()) {
            AdRequests.loadBannerWithTestDevices(adView, adsLayout);
        } else {
            AdRequests.loadBanner(adView, adsLayout);
        }

        return adView;
    }

    private static void clearLayout(LinearLayout adsLayout) {
        adsLayout.removeAllViews();
    }
}
