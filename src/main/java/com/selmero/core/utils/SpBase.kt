/*
 * Base class for named SharedPreferences stores. Subclasses pass a file name and mode. Each typed
 * put writes through a fresh editor, and each get reads with a default the caller supplies.
 */
package com.selmero.core.utils

import android.content.Context
import android.content.SharedPreferences
import com.selmero.core.extension.Environment

open class SpBase(spName: String?, mode: Int = Context.MODE_PRIVATE) {

    /**
     * The store is opened on first access, so Environment.APP_CONTEXT must be set before any put
     * or get runs.
     */
    protected val sp: SharedPreferences by lazy {
        Environment.APP_CONTEXT.getSharedPreferences(spName, mode)
    }

    fun putString(key: String?, value: String?) {
        // apply() updates memory at once and writes to disk asynchronously, so a later get sees
        // the value but a crash before the write may lose it.
        sp.edit().putString(key, value).apply()
    }

    fun getString(key: String?, defaultValue: String?): String? {
        return sp.getString(key, defaultValue)
    }

    fun putInteger(key: String?, value: Int) {
        sp.edit().putInt(key, value).apply()
    }

    fun getInteger(key: String?, defaultValue: Int): Int {
        return sp.getInt(key, defaultValue)
    }

    fun putLong(key: String?, value: Long) {
        sp.edit().putLong(key, value).apply()
    }

    fun getLong(key: String?, defaultValue: Long): Long {
        return sp.getLong(key, defaultValue)
    }

    fun putFloat(key: String?, value: Float) {
        sp.edit().putFloat(key, value).apply()
    }

    fun getFloat(key: String?, defaultValue: Float): Float {
        return sp.getFloat(key, defaultValue)
    }

    fun putBoolean(key: String?, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String?, defaultValue: Boolean): Boolean {
        return sp.getBoolean(key, defaultValue)
    }
}
