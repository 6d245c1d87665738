package com.lansarex.yl_topon.net;

import com.lansarex.yl_topon.R;
import com.lansarex.yl_topon.YL_AD;

public class UrlUtil {

    /**
     * The ad backend's address, debug or release, from the settings that ship with the app.
     */
    public static String getHomeUrl() {
        return YL_AD.mContext.getString(YL_AD.mIsDebug ? R.string.ad_host_debug : R.string.ad_host);
    }
}
