/*
 * Loads and shows one splash ad into the given container as soon as it is constructed: it shows at
 * once if the SDK already has an ad ready, and otherwise loads and shows from onAdLoaded. Every
 * SDK callback is forwarded to the caller's listener, and the show and the first click are also
 * uploaded tagged "splash" with the position. On the blacklist the caller gets onNoAdError(null)
 * and no ad is created.
 */
package com.lansarex.yl_topon.moudle;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.lansarex.yl_topon.YL_AD;
import com.lansarex.yl_topon.util.CommonUtil;

public class SplashMoudle {

    private ATSplashAd splashAd;

    public SplashMoudle(final Activity activity, final ViewGroup container, String posId, final String position,
                        final ATSplashAdListener atSplashAdListener) {

        if(YL_AD.isBlack()) {//黑名单
            if(null != atSplashAdListener) {
                atSplashAdListener.onNoAdError(null);
            }
            return;
        }

        splashAd = new ATSplashAd(activity, posId, new ATSplashAdListener() {

            private boolean isClick = false;

            @Override
            public void onAdLoaded(boolean isTimeout) {
                // The ad is shown before the caller's onAdLoaded runs, so the caller is told of a
                // load that is already on screen.
                splashAd.show(activity, container);

                if(atSplashAdListener != null) {

                    atSplashAdListener.onAdLoaded(isTimeout);
                }
            }

            @Override
            public void onAdLoadTimeout() {

                if(atSplashAdListener != null) {

                    atSplashAdListener.onAdLoadTimeout();
                }

            }

            @Override
            public void onNoAdError(AdError adError) {

                if(atSplashAdListener != null) {

                    atSplashAdListener.onNoAdError(adError);
                }
            }

            @Override
            public void onAdShow(ATAdInfo atAdInfo) {

                if(atSplashAdListener != null) {

                    atSplashAdListener.onAdShow(atAdInfo);
                }

                // The upload runs after the caller's onAdShow, and only when the SDK passes ad
                // info.
                if(atAdInfo != null) {

                    CommonUtil.upload(atAdInfo.getNetworkPlacementId(), "show", "", String.valueOf(atAdInfo.getNetworkFirmId()), "splash", position);
                }
            }

            @Override
            public void onAdClick(ATAdInfo atAdInfo) {

                if(atSplashAdListener != null) {

                    atSplashAdListener.onAdClick(atAdInfo);
                }

                // The caller gets every click, but only the first click with info is uploaded for
                // this instance.
                if(atAdInfo != null && !isClick) {

                    isClick = true;

                    CommonUtil.upload(atAdInfo.getNetworkPlacementId(), "click", "", String.valueOf(atAdInfo.getNetworkFirmId()), "splash", position);
                }
            }

            @Override
            public void onAdDismiss(ATAdInfo atAdInfo, IATSplashEyeAd iatSplashEyeAd) {
                if(atSplashAdListener != null) {

                    atSplashAdListener.onAdDismiss(atAdInfo, iatSplashEyeAd);
                }
            }
        });
        ////加载广告并展示
        if (splashAd.isAdReady()) {
            splashAd.show(activity, container);
        } else {
            splashAd.loadAd();
        }
    }

    public void onDestory() {

        // The null check covers the blacklist case, where the constructor returned before an ad
        // was built.
        if(splashAd != null) {

            splashAd.onDestory();
        }
    }
}
