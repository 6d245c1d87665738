/*
 * Process-wide singleton that keeps one RewardMoudle per placement id, created on first preLoad or
 * showReward and reused afterwards. When YL_AD.isShowAd() is false and a review video id is set,
 * showReward plays an interstitial through InterstitalMoudleIns and passes only its close events
 * on to the VideoListener. Otherwise it shows the reward ad and forwards every RewardListener
 * event unchanged. Only getIns is synchronized; the map has no locking of its own.
 */
package com.lansarex.yl_topon.moudle;

import android.app.Activity;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.lansarex.yl_topon.YL_AD;

import java.util.HashMap;

public class MoneyVideoMoudle {

    /**
     * Keyed by placement id; entries are added but never removed, so each id keeps one module and
     * its loaded ad.
     */
    private HashMap<String, RewardMoudle> mRewardMoudleMap = new HashMap<>();

    private static MoneyVideoMoudle mIns;

    private MoneyVideoMoudle() {

    }

    public static synchronized MoneyVideoMoudle getIns() {

        if (mIns == null) {

            mIns = new MoneyVideoMoudle();
        }

        return mIns;
    }

    /**
     * False for an id never preloaded or shown, and otherwise the module's own readiness.
     */
    public boolean isPreloadSuccess(String posid) {

        if (mRewardMoudleMap.containsKey(posid)) {

            RewardMoudle rewardMoudle = mRewardMoudleMap.get(posid);

            if (rewardMoudle != null) {

                return rewardMoudle.isPreLoadSuccess();
            }
        }

        return false;
    }


    /**
     * Does nothing while isShowAd() is false; a module first created here has an empty position
     * until showReward sets one.
     */
    public void preLoad(String posid) {
        if (!YL_AD.isShowAd()) return;

        RewardMoudle rewardMoudle;
        if (mRewardMoudleMap.containsKey(posid)) {
            rewardMoudle = mRewardMoudleMap.get(posid);
        } else {
            rewardMoudle = new RewardMoudle(posid, "");
            mRewardMoudleMap.put(posid, rewardMoudle);
        }

        rewardMoudle.preload();
    }

    public void showReward(final Activity activity, String position, String posid, final VideoListener videoListener) {
        // Both conditions must hold: with ads off and no review id set, the call falls through to
        // the normal reward path.
        if (!YL_AD.isShowAd() && !TextUtils.isEmpty(YL_AD.getReviewVideoPosId())) {
            InterstitalMoudleIns.getIns().showInterstitial(activity, position, YL_AD.getReviewVideoPosId(), true, new InterstitialMouldle.InterstitialListener() {

                @Override
                public void close(boolean isPlayStart) {
                    super.close(isPlayStart);
                    if(videoListener != null) {

                        videoListener.close(isPlayStart);
                    }
                }

                @Override
                public void close(boolean isPlayStart, ATAdInfo atAdInfo) {
                    super.close(isPlayStart, atAdInfo);
                    if(videoListener != null) {

                        // The interstitial's isPlayStart is passed in the isReward slot and its ad
                        // info is dropped, so the caller gets true once the interstitial started
                        // and always gets null info.
                        videoListener.close(isPlayStart, null);
                    }
                }
            });

            return;
        }
        RewardMoudle rewardMoudle;
        if (mRewardMoudleMap.containsKey(posid)) {
            rewardMoudle = mRewardMoudleMap.get(posid);
        } else {
            // The position given here is set again just below, so creating the module here or in
            // preLoad ends the same way.
            rewardMoudle = new RewardMoudle(posid, position);
            mRewardMoudleMap.put(posid, rewardMoudle);
        }

        // The position is applied on every show, so a module first created by preLoad still reports
        // under the current position.
        rewardMoudle.setPosition(position);

        rewardMoudle.showReward(new RewardMoudle.RewardListener() {

            @Override
            public void close(boolean isReward) {
                if(videoListener != null) {

                    videoListener.close(isReward);
                }
            }

            @Override
            public void close(boolean isReward, ATAdInfo atAdInfo) {
                if(videoListener != null) {

                    videoListener.close(isReward, atAdInfo);
                }
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                if(videoListener != null) {
                    videoListener.onRewardedVideoAdLoaded();
                }
            }

            @Override
            public void onRewardedVideoAdFailed() {
                if(videoListener != null) {
                    videoListener.onRewardedVideoAdFailed();
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart() {
                if(videoListener != null) {
                    videoListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd() {
                if(videoListener != null) {
                    videoListener.onRewardedVideoAdPlayEnd();
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed() {
                if(videoListener != null) {
                    videoListener.onRewardedVideoAdPlayFailed();
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked() {
                if(videoListener != null) {
                    videoListener.onRewardedVideoAdPlayClicked();
                }
            }

            @Override
            public void onRewardedVideoAdClickClosed(boolean isReward) {
                if(videoListener != null) {
                    videoListener.onRewardedVideoAdClickClosed(isReward);
                }
            }

        }, activity);
    }

    /**
     * No-op base with the same callbacks as RewardListener, so callers override only what they
     * use.
     */
    public static class VideoListener {

        public void onRewardedVideoAdLoaded() {

        }

        public void onRewardedVideoAdFailed() {

        }

        public void onRewardedVideoAdPlayStart() {

        }

        public void onRewardedVideoAdPlayEnd() {

        }

        public void onRewardedVideoAdPlayFailed() {

        }

        public void onRewardedVideoAdPlayClicked() {

        }

        public void onRewardedVideoAdClickClosed(boolean isReward) {

        }

        public void close(boolean isReward) {

        }

        public void close(boolean isReward, ATAdInfo atAdInfo) {

        }

    }
}
