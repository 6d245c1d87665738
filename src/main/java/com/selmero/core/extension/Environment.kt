/*
 * Holds the application context and the last accepted click time that the extension functions
 * share.
 */
package com.selmero.core.extension

import android.app.Application

object Environment {
    lateinit var APP_CONTEXT: Application
    var lastClickTime: Long = 0 // 记录上次点击事件的时间
}
