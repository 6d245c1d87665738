// Stand-in for the mediation ad SDK: reward video ad; no network, fills every request locally.
// Closing it before the video ends gives no reward.
package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInFullScreenAd;

public class ATRewardVideoAd extends StandInFullScreenAd {
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        // Every load fills, so onRewardedVideoAdFailed is never called, unlike the SDK when no ad
        // is available.
        if (listener != null) listener.onRewardedVideoAdLoaded();
    }

    @Override
    protected void onShowFailed(AdError error, ATAdInfo info) {
        if (listener != null) listener.onRewardedVideoAdPlayFailed(error, info);
    }

    @Override
    protected void onShown(ATAdInfo info) {
        if (listener != null) listener.onRewardedVideoAdPlayStart(info);
    }

    @Override
    protected void onVideoEnd(ATAdInfo info) {
        if (listener != null) listener.onRewardedVideoAdPlayEnd(info);
        if (listener != null) listener.onReward(info);
    }

    @Override
    protected void onClicked(ATAdInfo info) {
        if (listener != null) listener.onRewardedVideoAdPlayClicked(info);
    }

    @Override
    protected void onClosed(ATAdInfo info) {
        if (listener != null) listener.onRewardedVideoAdClosed(info);
    }
}
