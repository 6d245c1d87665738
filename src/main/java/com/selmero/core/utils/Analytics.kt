package com.selmero.core.utils

import com.selmero.core.extension.Environment
import com.tendcloud.tenddata.TCAgent
import com.umeng.analytics.MobclickAgent

/**
 * Reports the game's events to both analytics services.
 */
object Analytics : SpBase("analytics_once") {

    fun reportEvent(event: String, label: String) {
        MobclickAgent.onEvent(Environment.APP_CONTEXT, event, label)
        TCAgent.onEvent(Environment.APP_CONTEXT, event, label)
    }

    /**
     * Reports an event with a label only the first time, across starts.
     */
    fun reportOnce(event: String, label: String) {
        val key = "$event|$label"
        if (getBoolean(key, false)) return
        putBoolean(key, true)
        reportEvent(event, label)
    }
}
