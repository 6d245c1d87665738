// Stand-in for the mediation ad SDK: interstitial ad; no network, fills every request locally.
package com.anythink.interstitial.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInFullScreenAd;

public class ATInterstitial extends StandInFullScreenAd {
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        // No load ever fails here, so onInterstitialAdLoadFail is never called, unlike the SDK
        // when no ad fills.
        if (listener != null) listener.onInterstitialAdLoaded();
    }

    @Override
    protected void onShowFailed(AdError error, ATAdInfo info) {
        if (listener != null) listener.onInterstitialAdVideoError(error);
    }

    @Override
    protected void onShown(ATAdInfo info) {
        if (listener != null) listener.onInterstitialAdShow(info);
        if (listener != null) listener.onInterstitialAdVideoStart(info);
    }

    @Override
    protected void onVideoEnd(ATAdInfo info) {
        if (listener != null) listener.onInterstitialAdVideoEnd(info);
    }

    @Override
    protected void onClicked(ATAdInfo info) {
        if (listener != null) listener.onInterstitialAdClicked(info);
    }

    @Override
    protected void onClosed(ATAdInfo info) {
        if (listener != null) listener.onInterstitialAdClose(info);
    }
}
