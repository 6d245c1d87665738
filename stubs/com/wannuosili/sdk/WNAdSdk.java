// Stand-in for the reward video network SDK: its entry point; no network, keeps the config.
package com.wannuosili.sdk;

import android.util.Log;

public class WNAdSdk {
    private static final String TAG = "WNAdSdk";
    private static final String VERSION_NAME = "0.0.0-local";

    /** Set by initialize; the ad manager fills requests only once it is set. */
    static WNAdConfig config;
    private static WNAdManager adManager;

    public static void initialize(WNAdConfig adConfig) {
        config = adConfig;
        Log.d(TAG, "initialize appId=" + (adConfig == null ? null : adConfig.appId));
    }

    public static synchronized WNAdManager getAdManager() {
        if (adManager == null) {
            adManager = new WNAdManager();
        }
        return adManager;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }
}
