// Stand-in for the mediation ad SDK: global setup; no network, only keeps and logs the settings.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class ATSDK {
    private static final String TAG = "ATSDK";

    private static Context context;
    private static String appId;
    private static String appKey;
    private static String channel;
    private static Map<String, Object> customMap;
    private static boolean networkLogDebug;

    public static void init(Context appContext, String id, String key) {
        context = appContext;
        appId = id;
        appKey = key;
        Log.d(TAG, "init appId=" + id + " channel=" + channel + " customMap=" + customMap);
    }

    public static void initCustomMap(Map<String, Object> map) {
        customMap = map;
        Log.d(TAG, "initCustomMap " + map);
    }

    /**
     * The flag is only stored and logged; unlike the SDK, it turns on no extra logging.
     */
    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
        Log.d(TAG, "setNetworkLogDebug " + debug);
    }

    public static void setChannel(String chan) {
        channel = chan;
        Log.d(TAG, "setChannel " + chan);
    }
}
