// Stand-in for the mediation ad SDK: interstitial ad; no network, fills every request locally.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    /** How long the pretend video plays. */
    private static final long VIDEO_LENGTH_MS = 1000;
    private static final int BACKGROUND_COLOR = 0xFF202020;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean loading;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (loading) {
            return;
        }
        loading = true;
        handler.post(() -> {
            loading = false;
            ready = true;
            if (listener != null) {
                listener.onInterstitialAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading);
    }

    /** Covers the activity's content with the ad until its close text is tapped. */
    public void show(Activity activity) {
        ATAdInfo info = new ATAdInfo(placementId);
        ViewGroup content = activity == null ? null : activity.findViewById(android.R.id.content);
        if (!ready || content == null) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onInterstitialAdVideoError(new AdError("no ad ready to show"));
                }
            });
            return;
        }
        ready = false;

        Runnable videoEnd = () -> {
            if (listener != null) {
                listener.onInterstitialAdVideoEnd(info);
            }
        };
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(BACKGROUND_COLOR);
        overlay.setClickable(true);
        overlay.addView(label(activity, "广告", v -> {
            if (listener != null) {
                listener.onInterstitialAdClicked(info);
            }
        }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        overlay.addView(label(activity, "关闭", v -> {
            if (overlay.getParent() == null) {
                return;
            }
            handler.removeCallbacks(videoEnd);
            content.removeView(overlay);
            if (listener != null) {
                listener.onInterstitialAdClose(info);
            }
        }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        handler.post(() -> {
            if (listener != null) {
                listener.onInterstitialAdShow(info);
            }
            if (listener != null) {
                listener.onInterstitialAdVideoStart(info);
            }
        });
        handler.postDelayed(videoEnd, VIDEO_LENGTH_MS);
    }

    private static TextView label(Context context, String text, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(32, 32, 32, 32);
        view.setOnClickListener(onClick);
        return view;
    }
}
