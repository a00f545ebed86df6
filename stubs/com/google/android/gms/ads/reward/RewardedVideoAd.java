// Stand-in for Google Mobile Ads' rewarded video ad: no ad network here, it is never loaded unless a test loads it.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private boolean loaded;
    private RewardedVideoAdListener listener;
    private String adUnitId;
    private AdRequest request;

    /** Keeps the unit id and request; there is no network to load an ad from. */
    public void loadAd(String adUnitId, AdRequest request) {
        // Never marks the ad loaded or calls the listener, unlike the library.
        this.adUnitId = adUnitId;
        this.request = request;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Shows the ad: a loaded ad is used up by showing it. */
    public void show() {
        loaded = false;
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
        loaded = false;
        listener = null;
    }

    /** For tests: marks the ad loaded, as if the network had served one. */
    public void loadForTest() {
        loaded = true;
    }

    /** For tests: delivers the reward to the listener, as if the user had watched the ad. */
    public void rewardForTest(RewardItem item) {
        if (listener != null) {
            listener.onRewarded(item);
        }
    }
}
