// Stand-in for the mediation ad SDK: how a custom reward video adapter reports its load.
package com.anythink.rewardvideo.unitgroup.api;

public interface CustomRewardVideoLoadListener {
    void onAdLoadError(String code, String msg);

    void onAdDataLoaded();

    void onAdCacheLoaded();
}
