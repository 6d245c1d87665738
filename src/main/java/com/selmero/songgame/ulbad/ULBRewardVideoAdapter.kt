/*
 * Connects a third-party reward-video SDK to the mediation framework's custom reward-video
 * adapter. loadCustomNetworkAd reads appId and positionId from serverInfo, initializes the SDK and
 * requests one ad, which is kept in rewardVideoAd. isAdReady reports whether rewardVideoAd is set.
 * show attaches the listener field before playing, and that listener passes show, click,
 * completion, close and valid-reward events on to mImpressionListener. The stored ad is cleared
 * when a new load starts, on close and in destory, so readiness drops after each of those.
 */
package com.selmero.songgame.ulbad

import android.app.Activity
import android.content.Context

import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter
import com.wannuosili.sdk.WNAdConfig
import com.wannuosili.sdk.WNAdSdk
import com.wannuosili.sdk.WNAdSlot
import com.wannuosili.sdk.WNRewardVideoAd

class ULBRewardVideoAdapter : CustomRewardVideoAdapter() {
    var posId: String? = null
    var rewardVideoAd: WNRewardVideoAd? = null
    override fun loadCustomNetworkAd(
        context: Context?,
        serverInfo: MutableMap<String, Any>?,
        localInfo: MutableMap<String, Any>?
    ) {
        // Clearing first makes isAdReady false while the new request is pending and drops any ad
        // left from an earlier load.
        rewardVideoAd = null
        posId = null
        val appId = serverInfo?.get("appId")
        val positionId = serverInfo?.get("positionId")
        // `!is String` rejects both a missing key (null) and a value of any other type, and
        // reports it through mLoadListener with an empty error code.
        if (appId !is String){
            mLoadListener?.onAdLoadError("","ulb app_id is empty.")
            return
        }
        if (positionId !is String){
            mLoadListener?.onAdLoadError("","ulb pos_id is empty.")
            return
        }
        // posId must be set before the slot is built, because networkPlacementId reads it back
        // through getNetworkPlacementId.
        posId = positionId
        WNAdSdk.initialize(
            WNAdConfig.Builder().setAppId(appId).setDebug(false).setContext(context).build()
        )
        // Asks for exactly one ad (setAdCount(1)); the result arrives later through the listener
        // below.
        WNAdSdk.getAdManager().loadRewardVideoAd(
            WNAdSlot.Builder().setSlotId(networkPlacementId).setOrientation(
                1
            ).setAdCount(1).build(),
            object : WNRewardVideoAd.RewardVideoAdListener {
                override fun onError(code: Int, msg: String) {
                    mLoadListener?.onAdLoadError("$code", msg)
                }

                // Both the data and cache callbacks fire at once, since the ad can be played as
                // soon as it arrives.
                override fun onLoad(ad: WNRewardVideoAd) {
                    rewardVideoAd = ad
                    mLoadListener?.onAdDataLoaded()
                    mLoadListener?.onAdCacheLoaded()
                }
            })
    }

    override fun destory() {
        listener = null
        rewardVideoAd?.setInteractionListener(null)
        rewardVideoAd = null
    }

    /**
     * Returns an empty string until a load has stored a positionId.
     */
    override fun getNetworkPlacementId(): String {
        return posId ?: ""
    }

    override fun getNetworkSDKVersion(): String {
        return WNAdSdk.getVersionName()
    }

    override fun isAdReady(): Boolean {
        return rewardVideoAd != null
    }

    override fun getNetworkName(): String {
        return "ULB"
    }

    /**
     * The interaction listener is attached only at show time; if no ad is loaded, both safe calls
     * do nothing.
     */
    override fun show(activity: Activity?) {
        rewardVideoAd?.setInteractionListener(listener)
        rewardVideoAd?.showRewardVideoAd(activity)
    }

    /**
     * Forwards SDK playback events to mImpressionListener; destory sets this to null, so a later
     * show attaches no listener.
     */
    var listener: WNRewardVideoAd.InteractionListener? = object :
        WNRewardVideoAd.InteractionListener {
        override fun onAdShow() {
            mImpressionListener?.onRewardedVideoAdPlayStart()
        }

        override fun onAdClick() {
            mImpressionListener?.onRewardedVideoAdPlayClicked()
        }

        override fun onAdClose() {
            mImpressionListener?.onRewardedVideoAdClosed()
            // Clearing the ad here makes isAdReady false once the ad is dismissed.
            rewardVideoAd = null
        }

        override fun onVideoComplete() {
            mImpressionListener?.onRewardedVideoAdPlayEnd()
        }

        // Only a valid reward is passed on; the amount and name are not.
        override fun onRewardVerify(isRewardValid: Boolean, rewardAmount: Int, rewardName: String) {
            if (isRewardValid) mImpressionListener?.onReward()
        }

    }
}
