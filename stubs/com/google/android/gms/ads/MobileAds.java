// Stand-in for Google Mobile Ads' entry point: hands out the rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Map;
import java.util.WeakHashMap;

public final class MobileAds {
    private static final Map<Context, RewardedVideoAd> ads = new WeakHashMap<>();

    private MobileAds() {
    }

    /** The rewarded video ad of this context: the same one on each call, so a test can reach it. */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        RewardedVideoAd ad = ads.get(context);
        if (ad == null) {
            ad = new RewardedVideoAd();
            ads.put(context, ad);
        }
        return ad;
    }
}
