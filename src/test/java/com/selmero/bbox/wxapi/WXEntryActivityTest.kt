/*
 * Starts WXEntryActivity with an intent built like one from the messaging app: a sign-in answer in
 * the extras plus the wrapper fields. It then checks that the share library's handler logs the
 * answer and that the activity closes itself.
 */
package com.selmero.bbox.wxapi

import android.content.Intent
import android.os.Bundle

import com.selmero.bbox.AppTestRunner
import com.selmero.bbox.app
import com.selmero.core.net.Constant
import com.tencent.mm.opensdk.channel.a.a as MMessage
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.umeng.socialize.PlatformConfig

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog

@RunWith(AppTestRunner::class)
class WXEntryActivityTest {
    @Test
    fun weChatSignInAnswerReachesTheShareHandlerAndTheActivityCloses() {
        // Registers the app id and secret with the share library before the activity starts; the
        // content string below is built from the same id.
        PlatformConfig.setWeixin(Constant.WX_APP_ID, Constant.WX_APP_SECRET)
        // The answer carries a code and a state and sets no error code, so the handler's log line
        // is expected to show errCode=0.
        val answer = Bundle().also { SendAuth.Resp().apply { code = "auth-code"; state = "login" }.toBundle(it) }
        // What the WeChat app puts around each answer: its token, its package and the checksum over them.
        val content = "weixin://sendresp?appid=" + Constant.WX_APP_ID
        // The same version value goes into the sdkVersion extra and into the checksum call, so the
        // two must stay equal.
        val version = 0x27000D00
        val intent = Intent(app(), WXEntryActivity::class.java).putExtras(answer)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", version)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", MMessage.a(content, version, "com.tencent.mm"))

        val activity = Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get()
        // type=1 is the response type of a SendAuth answer.
        assertEquals(listOf("onResp type=1 errCode=0"), ShadowLog.getLogsForTag("UMWXHandler").map { it.msg })
        assertTrue(activity.isFinishing)
    }
}
