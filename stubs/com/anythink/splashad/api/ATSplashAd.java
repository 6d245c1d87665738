// Stand-in for the mediation ad SDK: splash ad; no network, fills every request locally.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInFullScreenAd;
import com.anythink.core.api.AdError;

public class ATSplashAd {
    /** How long the splash stays before it dismisses itself. */
    private static final long COUNTDOWN_MS = 3000;
    private static final int BACKGROUND_COLOR = 0xFF203050;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATSplashAdListener listener;
    private boolean ready;
    private View shownView;
    private Runnable dismiss;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void loadAd() {
        handler.post(() -> {
            ready = true;
            if (listener != null) {
                // isTimeout is always false and onAdLoadTimeout is never called, since the local
                // fill is immediate, whereas the SDK reports a timeout when fetching takes too
                // long.
                listener.onAdLoaded(false);
            }
        });
    }

    /** Adds the splash to the container; it goes after the countdown or when skip is tapped. */
    public void show(Activity activity, ViewGroup container) {
        if (!ready || container == null) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onNoAdError(new AdError("no ad ready to show"));
                }
            });
            return;
        }
        ready = false;
        removeShownView();

        ATAdInfo info = new ATAdInfo(placementId);
        Context context = container.getContext();
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(BACKGROUND_COLOR);
        view.setClickable(true);
        view.addView(StandInFullScreenAd.label(context, "广告", v -> {
            if (listener != null) {
                listener.onAdClick(info);
            }
        }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        view.addView(StandInFullScreenAd.label(context, "跳过", v -> dismiss(info)),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        shownView = view;

        handler.post(() -> {
            if (listener != null) {
                listener.onAdShow(info);
            }
        });
        dismiss = () -> dismiss(info);
        handler.postDelayed(dismiss, COUNTDOWN_MS);
    }

    public void onDestory() {
        handler.removeCallbacksAndMessages(null);
        removeShownView();
        listener = null;
    }

    private void dismiss(ATAdInfo info) {
        if (shownView == null) {
            return;
        }
        removeShownView();
        if (listener != null) {
            listener.onAdDismiss(info, null);
        }
    }

    private void removeShownView() {
        if (dismiss != null) {
            handler.removeCallbacks(dismiss);
        }
        if (shownView != null && shownView.getParent() != null) {
            ((ViewGroup) shownView.getParent()).removeView(shownView);
        }
        shownView = null;
    }
}
