// Stand-in for the mediation ad SDK: one loaded native ad; no network, its content is made locally.
package com.anythink.nativead.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public class NativeAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ATAdInfo info;
    private final CustomNativeAd customNativeAd;
    private ATNativeAdView adView;
    private ATNativeDislikeListener dislikeListener;
    private ATNativeEventListener eventListener;

    NativeAd(String placementId) {
        info = new ATAdInfo(placementId);
        customNativeAd = new CustomNativeAd(placementId, v -> {
            if (dislikeListener != null) {
                dislikeListener.onAdCloseButtonClick(adView, info);
            }
        });
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    /** Puts the renderer's view into the ad view, then lets the renderer fill it. */
    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer<CustomNativeAd> renderer) {
        adView = view;
        View content = renderer.createView(view.getContext(), info.getNetworkFirmId());
        view.removeAllViews();
        view.addView(content);
        renderer.renderAdView(content, customNativeAd);
    }

    /** Makes a tap on the ad view a click; the layout params are not used. */
    public void prepare(ATNativeAdView view, FrameLayout.LayoutParams layoutParams) {
        view.setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onAdClicked(view, info);
            }
        });
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
        handler.post(() -> {
            if (eventListener != null) {
                eventListener.onAdImpressed(adView, info);
            }
        });
    }

    public void destory() {
        handler.removeCallbacksAndMessages(null);
        dislikeListener = null;
        eventListener = null;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
