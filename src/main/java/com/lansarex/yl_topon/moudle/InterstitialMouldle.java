/*
 * Wraps one interstitial placement: it creates the SDK interstitial on first use, loads it ahead
 * of time or on demand, shows it once loaded, and reports show, click, play, success and fail
 * events through CommonUtil.upload tagged "full_video" with the current position. Both preload and
 * showInterstitial go through preLoad, which installs a fresh SDK listener on every call, so
 * callbacks reach only the latest request's InterstitialListener. A show request may put up a
 * loading dialog, which is dismissed on show, load failure or blacklist. The isLoading flag and
 * the dialog belong to the object and are shared by all requests on it.
 */
package com.lansarex.yl_topon.moudle;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.lansarex.yl_topon.YL_AD;
import com.lansarex.yl_topon.util.CommonUtil;
import com.lansarex.yl_topon.view.CommonLoadingDialog;

public class InterstitialMouldle {

    /**
     * Built on the first preLoad that gets past the blacklist check, bound to that call's
     * activity, and reused afterwards.
     */
    private ATInterstitial mATInterstitial;

    private boolean isLoading = false;

    private String mPosid;
    /**
     * Read by the listener each time an event arrives, so setPosition also retags events of a
     * listener that is already installed.
     */
    private String mPosition;

    private CommonLoadingDialog loadingDialog;

    public InterstitialMouldle(String posid, String position) {

        mPosid = posid;
        mPosition = position;
    }

    public void setPosition(String position) {

        mPosition = position;
    }

    public void preload(final Activity activity) {
        preLoad(false, activity, null);
    }

    /**
     * isShow decides whether a finished load also shows the ad: preload passes false with no
     * listener, and showInterstitial passes true with the caller's listener.
     */
    private void preLoad(final boolean isShow, final Activity activity, final InterstitialListener interstitialListener) {
        // When blacklisted, nothing is loaded and both closes fire, with no ad info.
        if(YL_AD.isBlack()) {//黑名单
            hideLoadingDialog();
            if (null != interstitialListener) {
                interstitialListener.close(false);
                interstitialListener.close(false, null);
            }
            return;
        }

        if ( mATInterstitial == null) {
            mATInterstitial = new ATInterstitial(activity, mPosid);
        }

        // Replacing the listener here cuts off any earlier request, whose InterstitialListener
        // gets no further callbacks.
        mATInterstitial.setAdListener(new ATInterstitialListener() {

            // Saved at show time; the video start, end and error events report with this saved
            // info rather than their own argument, so they upload nothing until
            // onInterstitialAdShow has run for this listener.
            private ATAdInfo entity;
            // Set by show or video start, passed to both close calls, then reset, so a close that
            // comes before any show reports false.
            private boolean isPlayStart;
            // Only the first click with non-null info is uploaded for each listener, while click()
            // is forwarded on every click.
            private boolean isClick = false;

            @Override
            public void onInterstitialAdLoaded() {
                isLoading = false;

                // The ad is shown here, after the load completes, and not directly in
                // showInterstitial.
                if (isShow) {

                    if (activity != null) {

                        if (mATInterstitial != null) {//需要传入activity参数
                            mATInterstitial.show(activity);
                        }
                    }
                }

                if (null != interstitialListener) {

                    interstitialListener.loadSuccess();
                }
            }


            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                // Detaching on failure means later SDK events for this ad reach no one until the
                // next preLoad installs a listener.
                mATInterstitial.setAdListener(null);

                isLoading = false;

                hideLoadingDialog();

                // On a show request the caller gets both close overloads with false and null
                // before loadFail; a plain preload has no listener to tell.
                if (isShow) {

                    if (null != interstitialListener) {
                        interstitialListener.close(false);

                        interstitialListener.close(false, null);
                    }
                }

                if (interstitialListener != null) {

                    interstitialListener.loadFail(adError);
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {

                if(entity != null && !isClick) {

                    isClick = true;

                    CommonUtil.upload(entity.getNetworkPlacementId(), "click", "", String.valueOf(entity.getNetworkFirmId()), "full_video", mPosition);
                }

                if (null != interstitialListener) {

                    interstitialListener.click();
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                this.entity = entity;

                isPlayStart = true;

                hideLoadingDialog();

                if(entity != null) {

                    CommonUtil.upload(entity.getNetworkPlacementId(), "show", "", String.valueOf(entity.getNetworkFirmId()), "full_video", mPosition);
                }

                if (interstitialListener != null) {

                    interstitialListener.show(entity);
                }


            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {

                // Detached on close for the same reason as on load failure.
                mATInterstitial.setAdListener(null);

                if(interstitialListener != null) {

                    interstitialListener.close(isPlayStart);

                    interstitialListener.close(isPlayStart, entity);
                }

                isPlayStart = false;
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {

                isPlayStart = true;

                if(this.entity != null) {

                    CommonUtil.upload(this.entity.getNetworkPlacementId(), "play", "", String.valueOf(this.entity.getNetworkFirmId()), "full_video", mPosition);
                }
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {

                if(this.entity != null) {

                    CommonUtil.upload(this.entity.getNetworkPlacementId(), "success", "", String.valueOf(this.entity.getNetworkFirmId()), "full_video", mPosition);
                }
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {

                if(this.entity != null) {

                    // An empty description is sent when the SDK passes no error.
                    CommonUtil.upload(this.entity.getNetworkPlacementId(), "fail", adError == null ? "" : adError.getDesc(), String.valueOf(this.entity.getNetworkFirmId()), "full_video", mPosition);
                }
            }
        });

        // A ready ad with nothing to show returns without reloading; a show request goes on to the
        // load step and is shown only through onInterstitialAdLoaded.
        if(mATInterstitial != null) {

            if (mATInterstitial.isAdReady()) {

                if(isShow) {

                }else{
                    return;
                }
            }
        }

        // A load runs only if the SDK is not already loading; a request made during a load waits
        // for that load's callback, which now goes to the listener installed above.
        if (!mATInterstitial.checkAdStatus().isLoading()) {

            isLoading = true;

            mATInterstitial.load();
        }
    }

    /**
     * False before any preload and whenever the SDK reports the ad as not ready.
     */
    public boolean isPreLoadSuccess() {

        return mATInterstitial != null && mATInterstitial.isAdReady();
    }

    public void showInterstitial(final InterstitialListener interstitialListener, final Activity activity) {
        showInterstitial(interstitialListener, activity, true);
    }

    /**
     * needLoading only controls the dialog; the load and show go ahead either way.
     */
    public void showInterstitial(final InterstitialListener interstitialListener, final Activity activity, boolean needLoading) {

        // With no activity nothing is loaded and no dialog is shown; the caller gets both closes
        // with false and null.
        if (activity == null) {

            if (null != interstitialListener) {
                interstitialListener.close(false);

                interstitialListener.close(false, null);
            }

            return;
        }


        if(needLoading) {
            showLoadingDialog(activity);
        }

        preLoad(true, activity, interstitialListener);
    }

    /**
     * No-op base, so callers override only what they need; every close path calls both close
     * overloads, so a subclass that overrides both sees two calls.
     */
    public static class InterstitialListener {

        public void click() {

        }

        public void show(ATAdInfo atAdInfo) {

        }

        public void close(boolean isPlayStart) {

        }

        public void close(boolean isPlayStart, ATAdInfo atAdInfo) {

        }

        public void loadFail(AdError adError) {

        }

        public void loadSuccess() {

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
