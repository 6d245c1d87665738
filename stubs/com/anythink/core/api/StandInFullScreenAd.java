// Stand-in for the mediation ad SDK: the shared part of its local ads: a local fill, and for the
// full-screen ones (reward video, interstitial) an overlay with a close text over the activity.
package com.anythink.core.api;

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

public abstract class StandInFullScreenAd {
    /** How long the pretend video plays. */
    private static final long VIDEO_LENGTH_MS = 1000;
    private static final int BACKGROUND_COLOR = 0xFF202020;

    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private boolean loading;
    private boolean ready;

    protected StandInFullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    public void load() {
        if (loading) {
            return;
        }
        loading = true;
        // Every load succeeds one main-thread turn later, so no load failure is ever reported,
        // unlike the SDK when no ad fills.
        handler.post(() -> {
            loading = false;
            ready = true;
            onLoaded();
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
            handler.post(() -> onShowFailed(new AdError("no ad ready to show"), info));
            return;
        }
        ready = false;

        Runnable videoEnd = () -> onVideoEnd(info);
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(BACKGROUND_COLOR);
        overlay.setClickable(true);
        overlay.addView(label(activity, "广告", v -> onClicked(info)), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        overlay.addView(label(activity, "关闭", v -> {
            if (overlay.getParent() == null) {
                return;
            }
            handler.removeCallbacks(videoEnd);
            content.removeView(overlay);
            onClosed(info);
        }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        handler.post(() -> onShown(info));
        handler.postDelayed(videoEnd, VIDEO_LENGTH_MS);
    }

    /** A white text on the ad's solid background; onClick may be null. */
    public static TextView label(Context context, String text, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(32, 32, 32, 32);
        view.setOnClickListener(onClick);
        return view;
    }

    protected abstract void onLoaded();

    protected abstract void onShowFailed(AdError error, ATAdInfo info);

    protected abstract void onShown(ATAdInfo info);

    protected abstract void onVideoEnd(ATAdInfo info);

    protected abstract void onClicked(ATAdInfo info);

    protected abstract void onClosed(ATAdInfo info);
}
