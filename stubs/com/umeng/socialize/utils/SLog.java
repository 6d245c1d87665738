// Stand-in for the social SDK's logger.
package com.umeng.socialize.utils;

import android.util.Log;

public class SLog {
    public static void error(Throwable t) {
        Log.e("SLog", "error", t);
    }
}
