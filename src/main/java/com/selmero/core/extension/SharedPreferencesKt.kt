/*
 * Opens named preferences from the application context and collects edits into one asynchronous
 * apply.
 */
@file:JvmName("SharedPreferencesKt")

package com.selmero.core.extension

import android.content.Context
import android.content.SharedPreferences

inline fun SharedPreferences.edit(action: SharedPreferences.Editor.() -> Unit) {
    edit().also(action).apply()
}
inline fun String.createSp(mode: Int = Context.MODE_PRIVATE): SharedPreferences = Environment.APP_CONTEXT.getSharedPreferences(this, mode)
