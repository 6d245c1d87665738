// Stand-in for the second analytics SDK: keeps the settings and logs events.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    private static final String TAG = "TCAgent";

    public static boolean LOG_ON = true;

    private static String appKey;
    private static String channel;
    private static boolean reportUncaughtExceptions;

    public static void init(Context context, String key, String chan) {
        appKey = key;
        channel = chan;
        Log.d(TAG, "init " + key + " " + chan);
    }

    public static void setReportUncaughtExceptions(boolean report) {
        reportUncaughtExceptions = report;
    }

    /**
     * Only logs locally and ignores LOG_ON, whereas the SDK sends the event for analysis.
     */
    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "onEvent " + eventId + " " + label);
    }
}
