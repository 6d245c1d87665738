/*
 * When AndroidX App Startup runs this initializer, it stores the application context in two global
 * holders and returns an empty string as its result. It declares no dependencies.
 */
package com.selmero.core

import android.app.Application
import android.content.Context

import androidx.startup.Initializer

import com.selmero.core.extension.Environment

import org.cocos2dx.javascript.AppContext

class CoreInitializer : Initializer<String> {
    override fun create(context: Context): String {
        Environment.APP_CONTEXT = context.applicationContext as Application
        AppContext.APP_CONTEXT = context.applicationContext
        return ""
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
