/*
 * Converts dp to pixels by the screen density; for example, 10dp at density 2.0 gives 20.0.
 */
package com.lansarex.yl_topon.util;

import android.content.Context;

public final class SizeUtil {

    public static float dp2px(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density;
    }
}
