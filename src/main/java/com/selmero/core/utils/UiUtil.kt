/*
 * Exposes the dp2px extension as a method on an object.
 */
package com.selmero.core.utils

import com.selmero.core.extension.dp2px

object UiUtil {
    fun dp2Px(dpVal: Float): Int = dp2px(dpVal)
}
