// Stand-in for Google Mobile Ads' rewarded video ad under its shrunk name: the same ad as RewardedVideoAd.
package com.google.android.gms.ads.s;

public class c_2 extends com.google.android.gms.ads.reward.RewardedVideoAd {
}
