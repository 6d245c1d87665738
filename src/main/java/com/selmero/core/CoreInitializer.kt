package com.selmero.core

import android.content.Context

import androidx.startup.Initializer

class CoreInitializer : Initializer<String> {
    /**
     * Returns an empty string as its result and has no dependencies.
     */
    override fun create(context: Context): String {
        return ""
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
