// Stand-in for Google Mobile Ads' rewarded video listener, with the callbacks the app overrides (some under shrunk names).
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void B0();

    void v0();

    void C0();

    void H();

    void J();

    void J0();
}
