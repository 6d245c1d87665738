/*
 * Loads one banner ad into a container the caller supplies and relays the ad SDK's banner events
 * to an optional BannerCallBack. loadBanner first checks YL_AD.isBlack(), then creates an
 * ATBannerView, attaches it to the container, installs a listener and only then starts the load.
 * The anonymous listener reports show and click events through CommonUtil.upload, tagged "banner"
 * plus the caller's position, before forwarding them. On close it detaches the banner from
 * whatever parent holds it. No state is kept between calls, so each call creates and loads a new
 * banner view.
 */
package com.lansarex.yl_topon.moudle;

import android.content.Context;
import android.view.ViewGroup;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.lansarex.yl_topon.YL_AD;
import com.lansarex.yl_topon.util.CommonUtil;

public class BannerMoudle {

    /**
     * The view is added to viewGroup before loadAd. Its width is fixed at widthInPixels and its
     * height follows its content, so the container holds an empty banner until an ad arrives.
     * position is never passed to the SDK; the listener's closures capture it only for the upload
     * calls.
     */
    public void loadBanner(Context context, String placementId, String position, int widthInPixels, ViewGroup viewGroup, BannerCallBack bannerCallBack){
        // When YL_AD.isBlack() is true, no view is created and the callback receives
        // onBannerFailed(null), so callback code must accept a null AdError.
        if (YL_AD.isBlack()){
            if (bannerCallBack != null){
                bannerCallBack.onBannerFailed(null);
            }
            return;
        }
        final ATBannerView bannerView = new ATBannerView(context);
        bannerView.setPlacementId(placementId);
        viewGroup.addView(bannerView, new ViewGroup.LayoutParams(widthInPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Every callback checks bannerCallBack for null, so callers may pass null and still get a
        // loaded, self-reporting banner.
        bannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                if (bannerCallBack != null){
                    bannerCallBack.onBannerLoaded();
                }
            }

            @Override
            public void onBannerFailed(AdError adError) {
                if (bannerCallBack != null){
                    bannerCallBack.onBannerFailed(adError);
                }
            }

            @Override
            public void onBannerClicked(ATAdInfo atAdInfo) {
                // The upload is skipped when atAdInfo is null, but the callback is still forwarded
                // with that null.
                if (atAdInfo != null){
                    CommonUtil.upload(atAdInfo.getNetworkPlacementId(), "click", "", String.valueOf(atAdInfo.getNetworkFirmId()), "banner", position);
                }
                if (bannerCallBack != null){
                    bannerCallBack.onBannerClicked(atAdInfo);
                }
            }

            @Override
            public void onBannerShow(ATAdInfo atAdInfo) {
                if (atAdInfo != null){
                    CommonUtil.upload(atAdInfo.getNetworkPlacementId(), "show", "", String.valueOf(atAdInfo.getNetworkFirmId()), "banner", position);
                }

                if (bannerCallBack != null){
                    bannerCallBack.onBannerShow(atAdInfo);
                }
            }

            @Override
            public void onBannerClose(ATAdInfo atAdInfo) {
                // Removing the view from its actual parent, rather than from viewGroup, still
                // works if the caller has moved the banner elsewhere since loading.
                if (bannerView != null && bannerView.getParent() != null){
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                }
                if (bannerCallBack != null){
                    bannerCallBack.onBannerClose(atAdInfo);
                }
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                if (bannerCallBack != null){
                    bannerCallBack.onBannerAutoRefreshed(atAdInfo);
                }
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                if (bannerCallBack != null){
                    bannerCallBack.onBannerAutoRefreshFail(adError);
                }
            }

        });
        bannerView.loadAd();
    }

    /**
     * All methods are empty, so a caller subclasses this and overrides only the events it needs.
     */
    public static class BannerCallBack{
        public void onBannerLoaded() {
        }

        public void onBannerFailed(AdError adError) {

        }

        public void onBannerClicked(ATAdInfo entity) {

        }

        public void onBannerShow(ATAdInfo entity) {

        }

        public void onBannerClose(ATAdInfo entity) {

        }

        public void onBannerAutoRefreshed(ATAdInfo entity) {

        }

        public void onBannerAutoRefreshFail(AdError adError) {

        }
    }

}
