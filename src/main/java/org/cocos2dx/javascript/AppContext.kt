/*
 * Global Activity and Context slots; reading one before it is assigned throws.
 */
package org.cocos2dx.javascript

import android.app.Activity
import android.content.Context

object AppContext {
    lateinit var APP_ACTIVITY: Activity
    lateinit var APP_CONTEXT: Context
}
