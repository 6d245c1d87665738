/*
 * Attaches compound drawables to a TextView and sizes each one before handing it over, taking
 * either Drawable objects or resource ids. Bounds must be set first, because setCompoundDrawables
 * draws each drawable at the bounds it already carries. The resource-id variant uses each
 * drawable's intrinsic size. The others convert the given dp sizes through dp2px, and only when
 * both width and height are supplied.
 */
package com.selmero.core.extension

import android.graphics.drawable.Drawable
import android.widget.TextView

/**
 *  TextView相关
 */

/**
 * 设置drawable，iconWidth/iconHeight 单位dp
 */
fun TextView.setDrawable(drawable: Drawable?, iconWidth: Float? = null, iconHeight: Float? = null, direction: Int = 0) {
    // If either size is null, the drawable keeps whatever bounds it already had.
    if (iconWidth != null && iconHeight != null) drawable?.setBounds(0, 0, dp2px(iconWidth), dp2px(iconHeight))
    when (direction) {
        0 -> { // 左
            setCompoundDrawables(drawable, null, null, null)
        }
        1 -> { // 上
            setCompoundDrawables(null, drawable, null, null)
        }
        2 -> { // 右
            setCompoundDrawables(null, null, drawable, null)
        }
        3 -> { // 下
            setCompoundDrawables(null, null, null, drawable)
        }
        else -> {
            // Any direction outside 0 to 3 throws instead of silently setting nothing.
            throw NoSuchMethodError()
        }
    }
}

/**
 * 设置drawable，lIconWidth/lIconHeight/rIconWidth/rIconHeight 单位dp
 */
fun TextView.setDrawables(lDrawable: Drawable?, rDrawable: Drawable?, lIconWidth: Float? = null, lIconHeight: Float? = null,
                          rIconWidth: Float? = null, rIconHeight: Float? = null) {
    if (lIconWidth != null && lIconHeight != null) lDrawable?.setBounds(0, 0, dp2px(lIconWidth), dp2px(lIconHeight))
    if (rIconWidth != null && rIconHeight != null) rDrawable?.setBounds(0, 0, dp2px(rIconWidth), dp2px(rIconHeight))
    // The top and bottom slots are always passed null, so any top or bottom drawables set earlier
    // are removed.
    setCompoundDrawables(lDrawable, null, rDrawable, null)
}

fun TextView.setDrawables(l: Int? = null, t: Int? = null, r: Int? = null, b: Int? = null) {
    val left = if (l != null) {
        // Resources are resolved from the shared application context, not from the view's own
        // context.
        Environment.APP_CONTEXT.resources.getDrawable(l).apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
    } else null
    val top = if (t != null) {
        Environment.APP_CONTEXT.resources.getDrawable(t).apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
    } else null
    val right = if (r != null) {
        Environment.APP_CONTEXT.resources.getDrawable(r).apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
    } else null
    val bottom = if (b != null) {
        Environment.APP_CONTEXT.resources.getDrawable(b).apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
    } else null
    setCompoundDrawables(left, top, right, bottom)
}
