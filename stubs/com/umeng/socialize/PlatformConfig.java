// Stand-in for the social SDK's platform keys: stores the app ids and secrets per platform.
package com.umeng.socialize;

import java.util.EnumMap;
import java.util.Map;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, Platform> platforms = new EnumMap<>(SHARE_MEDIA.class);
    private static String wxFileProvider;
    private static String qqFileProvider;

    /** The keys set for one platform. */
    public static class Platform {
        public final SHARE_MEDIA media;
        public final String appId;
        public final String appKey;

        public Platform(SHARE_MEDIA media, String appId, String appKey) {
            this.media = media;
            this.appId = appId;
            this.appKey = appKey;
        }
    }

    public static synchronized void setWeixin(String appId, String secret) {
        platforms.put(SHARE_MEDIA.WEIXIN, new Platform(SHARE_MEDIA.WEIXIN, appId, secret));
    }

    public static synchronized void setQQZone(String appId, String secret) {
        platforms.put(SHARE_MEDIA.QQ, new Platform(SHARE_MEDIA.QQ, appId, secret));
    }

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }

    public static void setQQFileProvider(String authority) {
        qqFileProvider = authority;
    }

    /** Returns the keys set for media, or null if none were set. */
    public static synchronized Platform getPlatform(SHARE_MEDIA media) {
        return platforms.get(media);
    }
}
