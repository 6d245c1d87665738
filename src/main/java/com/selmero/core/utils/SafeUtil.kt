/*
 * List access with bounds checks that returns null for a null list or an out-of-range index.
 */
package com.selmero.core.utils

object SafeUtil {

    fun <T> getSafeItem(data: List<T>?, index: Int): T? {
        data?: return null
        return if (index in data.indices) data[index] else null
    }

}
