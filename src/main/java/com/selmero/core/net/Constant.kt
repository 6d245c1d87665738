/*
 * Holds the identifiers and keys the app's third-party services are set up with. BASE_URL reads
 * the backend address from string resources through Environment.APP_CONTEXT on each access.
 */
package com.selmero.core.net

import com.selmero.core.R
import com.selmero.core.extension.Environment

object Constant {
    const val TD_APP_KEY = "YOUR_TALKINGDATA_APP_KEY"
    const val AT_APP_ID = "YOUR_TOPON_APP_ID"
    const val AT_APP_KEY = "YOUR_TOPON_APP_KEY"
    const val UMENG_APP_KEY = "YOUR_UMENG_APP_KEY"
    const val UMENG_APP_SECRET = "YOUR_UMENG_APP_SECRET"
    const val WX_APP_ID = "YOUR_WECHAT_APP_ID"
    const val WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET"
    const val QQ_APP_ID = "YOUR_QQ_APP_ID"
    const val QQ_APP_SECRET = "YOUR_QQ_APP_SECRET"
    const val BUGLY_APP_ID = "YOUR_BUGLY_APP_ID"

    /**
     * The app backend's address, a setting that ships with the app.
     */
    val BASE_URL: String
        get() = Environment.APP_CONTEXT.getString(R.string.api_host)
}
