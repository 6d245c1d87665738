/*
 * Wraps one reward video placement the same way the interstitial wrapper does: it loads in advance
 * or on demand, shows once loaded, and uploads play, success, fail and click events tagged
 * "reward" with the current position. The SDK ad is built from YL_AD.mContext, so preloading needs
 * no activity and one is used only to show. The listener reports a reward only if onReward arrives
 * before the close. Load, play start, play end and play failure reach the caller only on show
 * requests.
 */
package com.lansarex.yl_topon.moudle;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.lansarex.yl_topon.YL_AD;
import com.lansarex.yl_topon.util.CommonUtil;
import com.lansarex.yl_topon.view.CommonLoadingDialog;

public class RewardMoudle {

    /**
     * Built on the first preLoad that gets past the blacklist check and reused by every later
     * request.
     */
    private ATRewardVideoAd mRewardVideoAd;

    private boolean isLoading = false;

    private String mPosid;

    private CommonLoadingDialog loadingDialog;

    public RewardMoudle(String posid, String position) {

        mPosid = posid;

        mPosition = position;
    }

    public void preload() {

        preLoad(false,null, null);
    }

    /**
     * Set by the constructor and setPosition, and read when each upload is made.
     */
    private String mPosition;

    public void setPosition(String position) {

        mPosition = position;
    }

    /**
     * preload passes a null activity and listener, so this path only loads; the activity matters
     * only when isShow is true.
     */
    private void preLoad(final boolean isShow,final Activity activity, final RewardListener rewardListener) {
        // When blacklisted, both closes fire, with no reward and no ad info.
        if(YL_AD.isBlack()) {//黑名单
            hideLoadingDialog();
            if (null != rewardListener) {
                rewardListener.close(false);
                rewardListener.close(false, null);
            }
            return;
        }

        if (mRewardVideoAd == null) {

            mRewardVideoAd = new ATRewardVideoAd(YL_AD.mContext, mPosid);
        }

        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {

            // Set by onReward, reported on close, then reset: onReward followed by a close gives
            // close(true), while a close with no onReward gives close(false).
            private boolean isReward = false;
            // Only the first click with non-null info is uploaded and passed to the caller; later
            // clicks on the same listener are ignored entirely.
            private boolean isClick = false;

            @Override
            public void onRewardedVideoAdLoaded() {
                isLoading = false;

                if (isShow) {

                    if (activity != null) {

                        if (mRewardVideoAd != null) {//需要传入activity参数
                            mRewardVideoAd.show(activity);
                        }
                    }
                }

                // The loaded notice is sent only for show requests.
                if (isShow) {

                    if (rewardListener != null) {

                        rewardListener.onRewardedVideoAdLoaded();
                    }
                }

            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {

                // Detaching on failure means later SDK events for this ad reach no one until the
                // next preLoad.
                mRewardVideoAd.setAdListener(null);

                isLoading = false;

                hideLoadingDialog();


                // On a show request the order is onRewardedVideoAdFailed, then close(false), then
                // close(false, null).
                if (isShow) {

                    if (null != rewardListener) {

                        rewardListener.onRewardedVideoAdFailed();

                        rewardListener.close(false);

                        rewardListener.close(false, null);
                    }
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                hideLoadingDialog();

                if (atAdInfo != null) {

                    CommonUtil.upload(atAdInfo.getNetworkPlacementId(), "play", "", String.valueOf(atAdInfo.getNetworkFirmId()), "reward", mPosition);
                }

                if (isShow) {

                    if (rewardListener != null) {

                        rewardListener.onRewardedVideoAdPlayStart();
                    }
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                if (atAdInfo != null) {

                    CommonUtil.upload(atAdInfo.getNetworkPlacementId(), "success", "", String.valueOf(atAdInfo.getNetworkFirmId()), "reward", mPosition);
                }

                if (isShow) {

                    if (rewardListener != null) {

                        rewardListener.onRewardedVideoAdPlayEnd();
                    }
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {

                // A playback failure clears the loading state and the dialog, but no close is sent
                // from here; the caller's close comes only from onRewardedVideoAdClosed.
                isLoading = false;

                hideLoadingDialog();


                if (atAdInfo != null) {

                    CommonUtil.upload(atAdInfo.getNetworkPlacementId(), "fail", adError == null ? "" : adError.getDesc(), String.valueOf(atAdInfo.getNetworkFirmId()), "reward", mPosition);
                }

                if (isShow) {

                    if (rewardListener != null) {

                        rewardListener.onRewardedVideoAdPlayFailed();
                    }
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {

                mRewardVideoAd.setAdListener(null);

                if (null != rewardListener) {

                    // The order is onRewardedVideoAdClickClosed, then close(isReward), then
                    // close(isReward, atAdInfo), all with the same reward flag.
                    rewardListener.onRewardedVideoAdClickClosed(isReward);


                    rewardListener.close(isReward);
                    rewardListener.close(isReward, atAdInfo);
                }

                isReward = false;


            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                if (atAdInfo != null && !isClick) {

                    isClick = true;

                    CommonUtil.upload(atAdInfo.getNetworkPlacementId(), "click", "", String.valueOf(atAdInfo.getNetworkFirmId()), "reward", mPosition);

                    if (rewardListener != null) {

                        rewardListener.onRewardedVideoAdPlayClicked();
                    }
                }


            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {

                isReward = true;


            }

        });

        // A ready ad with nothing to show returns without reloading; a show request goes on to the
        // load step and is shown only in onRewardedVideoAdLoaded.
        if (mRewardVideoAd != null && mRewardVideoAd.isAdReady()) {
            if(isShow) {

            }else {
                return;
            }
        }

        // A load runs only if the SDK is not already loading, and a pending load reports to the
        // listener just installed.
        if (!mRewardVideoAd.checkAdStatus().isLoading()) {

            isLoading = true;

            mRewardVideoAd.load();
        }
    }

    public boolean isPreLoadSuccess() {

        return mRewardVideoAd != null && mRewardVideoAd.isAdReady();
    }

    public void showReward(final RewardListener rewardListener, final Activity activity) {

        showReward(rewardListener, activity, true);
    }

        /**
         * needLoading only controls the dialog; the load and show go ahead either way.
         */
        public void showReward(final RewardListener rewardListener, final Activity activity, boolean needLoading) {

        // With no activity nothing is loaded and no dialog is shown; the caller gets both closes
        // with false and null.
        if (activity == null) {

            if (null != rewardListener) {

                rewardListener.close(false);

                rewardListener.close(false, null);
            }

            return;
        }

        if(needLoading) {

            showLoadingDialog(activity);
        }

        preLoad(true, activity, rewardListener);
    }

    /**
     * No-op base; every close path calls both close overloads, so a subclass that overrides both
     * sees two calls.
     */
    public static class RewardListener {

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
    /**
     * An existing dialog is reused, a finishing activity gets none, and any error while showing is
     * swallowed.
     */
    private void showLoadingDialog(Activity activity) {

        if (activity == null || activity.isFinishing()) return;

        try {
            if (loadingDialog != null) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } else {
                loadingDialog = new CommonLoadingDialog(activity);
                loadingDialog.show();
            }
        } catch (Throwable e) {

        }
    }

    /**
     * The reference is dropped once the dialog is dismissed, so the next show builds a new dialog
     * for its own activity.
     */
    private void hideLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Throwable e) {

        }
    }
}
