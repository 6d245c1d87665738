// Stand-in for the analytics SDK's setup class: keeps the settings and logs them.
package com.umeng.commonsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {
    private static final String TAG = "UMConfigure";
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;
    private static String appKey;
    private static String channel;
    private static int deviceType;
    private static String pushSecret;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Only stores the values, whereas the real SDK's init starts the SDK with them.
     */
    public static void init(Context context, String key, String chan, int type, String secret) {
        appKey = key;
        channel = chan;
        deviceType = type;
        pushSecret = secret;
        Log.d(TAG, "init " + key + " " + chan + " " + type);
    }

    /** Answers on the main thread with the device's ANDROID_ID, which may be null. */
    public static void getOaid(Context context, final OnGetOaidListener listener) {
        // The real SDK reports the device's OAID here, not ANDROID_ID.
        final String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetOaid(id);
            }
        });
    }
}
