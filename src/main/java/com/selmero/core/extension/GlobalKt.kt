/*
 * Shared UI helpers built on Environment: a settings SharedPreferences, a click debounce stored in
 * lastClickTime, bulk listener setup, screen and status bar sizes, dp and px conversion, fonts and
 * decimal trimming. APP_CONTEXT must be set before this file's class is first used, because
 * appSetting reads it during initialization.
 */
@file:JvmName("GlobalKt")

package com.selmero.core.extension

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat

/**
 * Created when this file's class initializes, so the first call to any function here throws if
 * APP_CONTEXT is still unset.
 */
val appSetting: SharedPreferences = Environment.APP_CONTEXT.getSharedPreferences(Environment.APP_CONTEXT.packageName + "_app_setting", Context.MODE_PRIVATE)
/**
 * 返回是否在指定时间内快速点击，时间间隔足够长时更新上次点击时间
 */
fun fastClickDisable(max: Long = 250): Boolean {
    // With max 250 and lastClickTime 1000, a click at 1100 gives 100 and returns true without
    // storing, so the window counts from the last accepted click; at 1300 it gives 300, stores
    // 1300 and returns false.
    val time = System.currentTimeMillis()
    val intervalTime = (time - Environment.lastClickTime)

    if (intervalTime >= max) {
        Environment.lastClickTime = time
    }
    return intervalTime < max
}
/**
 * 设置点击监听
 */
fun setOnClickListener(vararg v: View?, block: (View) -> Unit) {
    // One listener instance is shared by all views, and null entries are skipped.
    val listener = View.OnClickListener { block(it) }
    for (view in v)
        view?.setOnClickListener(listener)
}
fun setOnClickListener1(v: Array<View>?, block: (View) -> Unit) {
    val listener = View.OnClickListener { block(it) }
    if (v != null)
        for (view in v)
            view.setOnClickListener(listener)
}
/**
 * 设置长按监听
 */
fun setOnLongClickListener(vararg v: View?, block: (View) -> Boolean) {
    val listener = View.OnLongClickListener { block(it) }
    for (view in v)
        view?.setOnLongClickListener(listener)
}
fun setOnClickListener(vararg v: View?, listener: View.OnClickListener) {
    for (view in v)
        view?.setOnClickListener(listener)
}
/**
 * 获得屏幕信息
 */
fun getScreenSize(): IntArray {
    val size = IntArray(2)
    val resources = Environment.APP_CONTEXT.resources
    val id = resources.getIdentifier("navigation_bar_height",
            "dimen", "android")
    val navigationBarHeight = if (id > 0) resources.getDimensionPixelSize(id)
    else 0
    val hasKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME)
    val wm: WindowManager = Environment.APP_CONTEXT.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val defaultDisplay = wm.defaultDisplay
    val displayMetrics = DisplayMetrics()
    defaultDisplay.getMetrics(displayMetrics)
    val point = Point()
    // From API 17 the real display size, including system bars, is used; below it, the nav bar
    // height is added only on devices without a hardware home key. Index 0 is width, 1 is height.
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 -> {
            defaultDisplay.getRealSize(point)
            size[0] = point.x
            size[1] = point.y
        }
        hasKey -> {
            size[0] = displayMetrics.widthPixels
            size[1] = displayMetrics.heightPixels
        }
        else -> {
            size[0] = displayMetrics.widthPixels
            size[1] = displayMetrics.heightPixels + navigationBarHeight
        }
    }
    return size
}
/**
 * 获取状态栏的高度
 */
fun getStatusBarHeight(): Int {
    val resources = Environment.APP_CONTEXT.resources
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    val statusBarHeight = resources.getDimensionPixelSize(resourceId)
    // Falls back to 20dp when the size resolves to zero or less.
    return if (statusBarHeight > 0) statusBarHeight else dp2px(20f)
}
/**
 * Dp 2 px
 * @param dpVal
 */
fun dp2px(dpVal: Float): Int = (dpVal * Environment.APP_CONTEXT.resources.displayMetrics.density + 0.5f).toInt()
/**
 * Dp 2 px float
 * @param dpVal
 */
fun dp2pxFloat(dpVal: Float): Float = (dpVal * Environment.APP_CONTEXT.resources.displayMetrics.density + 0.5f)
/**
 * Px 2 dp
 * @param pxVal
 */
fun px2dp(pxVal: Float): Int {
    // Adding 0.5 before truncation rounds to the nearest value: 30px at density 2 gives 15.5, so
    // 15.
    return (pxVal / Environment.APP_CONTEXT.resources.displayMetrics.density + 0.5f).toInt()
}
fun TextView.setFont(fontResId: Int) {
    setTypeface(ResourcesCompat.getFont(context, fontResId))
}
fun String.subZeroAndDot(): String? {
    // Strips trailing zeros and then a trailing dot, only when a dot appears after the first
    // character: "12.500" becomes "12.5", "3.00" becomes "3", and "100" stays as it is.
    var s = this;if (s.indexOf(".") > 0) {s = s.replace("0+?$".toRegex(), "");s = s.replace("[.]$".toRegex(), "");}
    return s
}
