// Stand-in for the social SDK's entry point: install checks and a sign-in that is not rebuilt.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;

public class UMShareAPI {
    private static UMShareAPI instance;
    private static volatile Map<String, String> testProfile;

    private final Context context;
    private final UMWXHandler wxHandler = new UMWXHandler();
    private UMShareConfig shareConfig;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new UMShareAPI(app != null ? app : context);
        }
        return instance;
    }

    /** For tests only: the profile that sign-in answers with; null clears it. */
    public static void setTestProfile(Map<String, String> profile) {
        testProfile = profile == null ? null : new HashMap<>(profile);
    }

    public void setShareConfig(UMShareConfig config) {
        shareConfig = config;
    }

    /** True if the platform's app is installed. */
    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        String pkg = media == SHARE_MEDIA.WEIXIN ? "com.tencent.mm" : "com.tencent.mobileqq";
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The handler for WEIXIN; null for other platforms. */
    public UMWXHandler getHandler(SHARE_MEDIA media) {
        return media == SHARE_MEDIA.WEIXIN ? wxHandler : null;
    }

    /**
     * Calls onStart, then onError, or onComplete with a copy of the test profile if one is set.
     * All callbacks run on the main thread.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA media, final UMAuthListener listener) {
        final Map<String, String> profile = testProfile;
        final Map<String, String> copy = profile == null ? null : new HashMap<>(profile);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(media);
                if (copy == null) {
                    listener.onError(media, 0, new Throwable("Sign-in is not available"));
                } else {
                    listener.onComplete(media, 2, copy);
                }
            }
        });
    }
}
