// Stand-in for the mediation ad SDK: how a custom reward video adapter reports a shown ad.
package com.anythink.rewardvideo.unitgroup.api;

public interface CustomRewardVideoImpressionListener {
    void onRewardedVideoAdPlayStart();

    void onRewardedVideoAdPlayClicked();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdPlayEnd();

    void onReward();
}
