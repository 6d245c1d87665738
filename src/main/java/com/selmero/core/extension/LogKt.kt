/*
 * Wraps android.util.Log behind a global level threshold: a message is written only if level is at
 * or below the call's own level, so level 4 keeps only warnings and errors, and any value above 5
 * silences all of them.
 */
@file:JvmName("LogKt")

package com.selmero.core.extension

import android.util.Log

private const val VERBOSE = 1
private const val DEBUG = 2
private const val INFO = 3
private const val WARN = 4
private const val ERROR = 5

var level = VERBOSE

fun logV(tag: String, msg: String?) {
    if (level <= VERBOSE) {
        // A null message is logged as the text null.
        Log.v(tag, msg.toString())
    }
}

fun logD(tag: String, msg: String?) {
    if (level <= DEBUG) {
        Log.d(tag, msg.toString())
    }
}

fun logI(tag: String, msg: String?) {
    if (level <= INFO) {
        Log.i(tag, msg.toString())
    }
}

fun logW(tag: String, msg: String?, tr: Throwable? = null) {
    if (level <= WARN) {
        if (tr == null) {
            Log.w(tag, msg.toString())
        } else {
            Log.w(tag, msg.toString(), tr)
        }
    }
}

fun logE(tag: String, msg: String?, tr: Throwable? = null) {
    if (level <= ERROR) {
        Log.e(tag, msg.toString(), tr)
    }
}

fun logE(tag: String, msg: String?) {
    if (level <= ERROR) {
        Log.e(tag, msg.toString())
    }
}
