/*
 * Receives WeChat SDK callbacks and hands them to the share library's WeChat handler, then closes
 * itself. On creation and on every new intent it fetches that handler from UMShareAPI, initializes
 * it with the WeChat platform config, and passes the intent to the handler's WeChat API with this
 * activity as the event handler. That API then calls onReq or onResp. Both delegate to the
 * handler's event handler when one is set, and both always finish the activity.
 */
package com.selmero.bbox.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.handler.UMWXHandler
import com.umeng.socialize.utils.SLog
import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity: Activity(), IWXAPIEventHandler {

    private val TAG = WXCallbackActivity::class.java.getSimpleName()
    protected var mWxHandler: UMWXHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mWxHandler = UMShareAPI.get(getApplicationContext())
            .getHandler(SHARE_MEDIA.WEIXIN) as UMWXHandler
        mWxHandler!!.onCreate(getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN))
        handleIntent(intent)
    }

    protected fun handleIntent(intent: Intent?) {
        mWxHandler!!.getWXApi().handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later getIntent calls see this one rather than the
        // launch intent.
        setIntent(intent)
        mWxHandler = UMShareAPI.get(getApplicationContext())
            .getHandler(SHARE_MEDIA.WEIXIN) as UMWXHandler
        mWxHandler!!.onCreate(getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN))
        handleIntent(intent)
    }

    override fun onResp(resp: BaseResp?) {
        if (mWxHandler != null && resp != null) {
            try {
                // Exceptions from the handler are only logged, so finish() below still runs.
                mWxHandler!!.getWXEventHandler().onResp(resp)
            } catch (e: Exception) {
                SLog.error(e)
            }
        }
        finish()
    }

    override fun onReq(req: BaseReq?) {
        if (mWxHandler != null) {
            mWxHandler!!.getWXEventHandler().onReq(req)
        }
        finish()
    }
}
