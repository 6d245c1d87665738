// Stand-in for the reward video network SDK: its ad loader; no network, fills every request locally.
package com.wannuosili.sdk;

import android.os.Handler;
import android.os.Looper;

public class WNAdManager {
    private static final int ERROR_NOT_INITIALIZED = 1;
    private static final int ERROR_NO_SLOT_ID = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());

    WNAdManager() {
    }

    /** Fills once the SDK is initialized and the slot has an id; otherwise reports an error. */
    public void loadRewardVideoAd(WNAdSlot slot, WNRewardVideoAd.RewardVideoAdListener listener) {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (WNAdSdk.config == null) {
                listener.onError(ERROR_NOT_INITIALIZED, "sdk is not initialized");
            } else if (slot == null || slot.slotId == null || slot.slotId.isEmpty()) {
                listener.onError(ERROR_NO_SLOT_ID, "slot id is empty");
            } else {
                listener.onLoad(new WNRewardVideoAd());
            }
        });
    }
}
