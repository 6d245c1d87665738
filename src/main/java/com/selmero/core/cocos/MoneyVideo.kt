/*
 * Wraps two ad modules in one-call helpers. show plays a rewarded video under the reward
 * placement, and showFullReward plays an interstitial under the placement that YL_AD returns. Each
 * helper hands the reward flag and ad info to the caller's block when the ad closes. After a
 * rewarded close, each one preloads its own placement again. isReady and preload use the same
 * reward placement as show.
 */
package com.selmero.core.cocos

import android.app.Activity
import com.anythink.core.api.ATAdInfo
import com.lansarex.yl_topon.YL_AD
import com.lansarex.yl_topon.moudle.InterstitalMoudleIns
import com.lansarex.yl_topon.moudle.InterstitialMouldle
import com.lansarex.yl_topon.moudle.MoneyVideoMoudle

object MoneyVideo {

    fun show(activity: Activity, position: String = "", block: ((Boolean, ATAdInfo?) -> Unit)) {
        MoneyVideoMoudle.getIns().showReward(activity, position, AdvertConstants.POSITION_REWARD, object : MoneyVideoMoudle.VideoListener() {
            override fun close(isReward: Boolean, atAdInfo: ATAdInfo?) {
                block.invoke(isReward, atAdInfo)
                // No reload follows an unrewarded close, so a caller that needs the next ad ready
                // must call preload itself.
                if (isReward) {
                    MoneyVideoMoudle.getIns().preLoad(AdvertConstants.POSITION_REWARD)
                }
            }
        })
    }

    fun showFullReward(activity: Activity, position: String = "", block: ((Boolean, ATAdInfo?) -> Unit)) {
        InterstitalMoudleIns.getIns().showInterstitial(activity, position, YL_AD.getReviewVideoPosId(), true, object : InterstitialMouldle.InterstitialListener() {
            override fun close(isReward: Boolean) {
                super.close(isReward)
            }

            override fun close(isReward: Boolean, atAdInfo: ATAdInfo?) {
                super.close(isReward, atAdInfo)
                block.invoke(isReward, atAdInfo)
                if (isReward) {
                    InterstitalMoudleIns.getIns().preLoad(activity, YL_AD.getReviewVideoPosId())
                }
            }
        })
    }

    fun isReady(): Boolean {
        return MoneyVideoMoudle.getIns().isPreloadSuccess(AdvertConstants.POSITION_REWARD)
    }

    fun preload() {
        MoneyVideoMoudle.getIns().preLoad(AdvertConstants.POSITION_REWARD)
    }
}
