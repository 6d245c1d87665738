// Stand-in for the mediation ad SDK: banner ad view; no network, fills every request locally.
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInFullScreenAd;

public class ATBannerView extends FrameLayout {
    private static final int BACKGROUND_COLOR = 0xFF3070B0;
    private static final int MIN_HEIGHT_DP = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String placementId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    /** Replaces the banner's content with a new local ad. */
    public void loadAd() {
        ATAdInfo info = new ATAdInfo(placementId);
        Context context = getContext();
        FrameLayout ad = new FrameLayout(context);
        ad.setBackgroundColor(BACKGROUND_COLOR);
        ad.setMinimumHeight((int) (MIN_HEIGHT_DP * getResources().getDisplayMetrics().density));
        ad.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBannerClicked(info);
            }
        });
        ad.addView(StandInFullScreenAd.label(context, "广告", null), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ad.addView(StandInFullScreenAd.label(context, "关闭", v -> {
            if (listener != null) {
                listener.onBannerClose(info);
            }
        }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        removeAllViews();
        addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Load and show are reported together right after each load, and neither onBannerFailed
        // nor either auto-refresh callback is ever called, unlike the SDK, which can fail to fill
        // and can refresh the banner by itself.
        handler.post(() -> {
            if (listener != null) {
                listener.onBannerLoaded();
            }
            if (listener != null) {
                listener.onBannerShow(info);
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        listener = null;
    }
}
