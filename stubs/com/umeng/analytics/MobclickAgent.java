// Stand-in for the analytics SDK: records the page mode and logs events.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static PageMode pageMode;

    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
        Log.d(TAG, "setPageCollectionMode " + mode);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "onEvent " + eventId + " " + label);
    }
}
