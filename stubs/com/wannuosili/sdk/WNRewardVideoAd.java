// Stand-in for the reward video network SDK: one loaded reward video; no network, plays nothing.
package com.wannuosili.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class WNRewardVideoAd {
    private static final int REWARD_AMOUNT = 1;
    private static final String REWARD_NAME = "reward";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InteractionListener listener;

    WNRewardVideoAd() {
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    /** Posts show, video complete, reward and close, each to the listener set at that moment. */
    public void showRewardVideoAd(Activity activity) {
        // Queues all four callbacks at once with a fixed reward, so they arrive back to back with
        // nothing played between them, unlike a real video ad.
        handler.post(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        handler.post(() -> {
            if (listener != null) {
                listener.onVideoComplete();
            }
        });
        handler.post(() -> {
            if (listener != null) {
                listener.onRewardVerify(true, REWARD_AMOUNT, REWARD_NAME);
            }
        });
        handler.post(() -> {
            if (listener != null) {
                listener.onAdClose();
            }
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onLoad(WNRewardVideoAd ad);
    }

    public interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean isRewardValid, int rewardAmount, String rewardName);
    }
}
