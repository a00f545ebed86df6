/*
 * Supplies the ad unit ids used for the banner and rewarded video requests.
 */
package app.ui.main;

public class AdUnitIds {

    public static String bannerAdUnitId() {
        return "YOUR_BANNER_AD_UNIT_ID";
    }

    public static String rewardedVideoAdUnitId() {
        return "YOUR_REWARDED_AD_UNIT_ID";
    }

}
