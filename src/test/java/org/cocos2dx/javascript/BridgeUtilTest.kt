/*
 * Calls the BridgeUtil entry points that the game scripts use, on a live AppActivity with the test
 * backend running, and checks what they send back. Results come back as scripts logged under the
 * engine bridge tag, which scripts() reads in order, and payload() decodes the URL-encoded JSON
 * inside the quotes of a callback. Ads, toasts and dialogs are posted to the main looper, so each
 * call is followed by an idle before anything is checked.
 */
package org.cocos2dx.javascript

import android.content.ClipboardManager
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.os.Vibrator
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lansarex.yl_topon.moudle.InterstitalMoudleIns
import com.selmero.bbox.AppTestRunner
import com.selmero.bbox.app
import com.selmero.bbox.findText
import com.selmero.bbox.idleFor
import com.selmero.bbox.onApiLevel
import com.selmero.bbox.resetProcessState
import com.selmero.bbox.startBackend
import com.selmero.bbox.waitUntil
import com.selmero.core.utils.AppSetting
import com.selmero.core.utils.getChannel
import com.umeng.socialize.UMShareAPI
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import java.io.ByteArrayOutputStream
import java.net.URLDecoder

/** The scripts that the app sent to the engine, in order. */
internal fun scripts() = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").map { it.msg.removePrefix("evalString: ") }

/** The quoted, URL-encoded JSON argument of a callback script, decoded. */
private fun payload(script: String) = JSON.parseObject(URLDecoder.decode(script.substringAfter("'").removeSuffix("')"), "UTF-8"))

@RunWith(AppTestRunner::class)
class BridgeUtilTest {
    private lateinit var backend: BackendServer
    private lateinit var activity: AppActivity

    @Before
    fun setUp() {
        resetProcessState()
        backend = startBackend()
        initApplication() // as the launch screen does before the game screen opens
        // The activity is built after initApplication, the same order as a real launch.
        activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        idleMainLooper()
    }

    @After
    fun tearDown() = backend.stop()

    // The content frame holds the engine view, the bottom strip and any full-screen ad overlays.
    private fun content() = activity.findViewById<View>(android.R.id.content)

    /** Lets the full-screen ad's video play out, then closes it. */
    private fun watchAndClose() {
        // 1100 ms of looper time lets the ad video play to its end so its close button appears.
        idleFor(1100)
        content().findText("关闭")!!.performClick()
        idleMainLooper()
    }

    @Test
    fun loginNeedsTheAppAndSendsTheEncodedProfile() {
        // The first argument chooses the sign-in app: 0 and 1 each need their own package, and
        // without it a toast is shown and no script is sent.
        BridgeUtil.login(0, "cb('%s')")
        idleMainLooper()
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
        BridgeUtil.login(1, "cb('%s')")
        idleMainLooper()
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast())

        for (pkg in listOf("com.tencent.mm", "com.tencent.mobileqq"))
            shadowOf(app().packageManager).installPackage(PackageInfo().apply { packageName = pkg })
        // With the packages installed but no profile, sign-in fails with a toast and still sends
        // no script.
        UMShareAPI.setTestProfile(null)
        BridgeUtil.login(0, "cb('%s')")
        idleMainLooper()
        assertEquals("Sign-in is not available", ShadowToast.getTextOfLatestToast())
        assertTrue(scripts().isEmpty())

        val profile = mapOf("openid" to "o1", "name" to "小 明", "gender" to "男", "iconurl" to "http://h/1.png")
        UMShareAPI.setTestProfile(profile + ("unionid" to "u1"))
        BridgeUtil.login(0, "cb('%s')")
        idleMainLooper()
        UMShareAPI.setTestProfile(profile + ("gender" to "女"))
        BridgeUtil.login(1, "cb('%s')")
        idleMainLooper()
        UMShareAPI.setTestProfile(null)
        val sent = scripts()
        // The JSON is URL-encoded, so the script holds no raw quote or space that could break the
        // quoted argument.
        assertFalse(sent[0].contains("\"") || sent[0].contains(" "))
        // openid becomes uid and iconurl becomes head, the first gender string maps to 1 and the
        // second to 2, and unionid is passed on only when the profile has it.
        val expected = mapOf("uid" to "o1", "name" to "小 明", "gender" to 1, "head" to "http://h/1.png")
        assertEquals(JSONObject(expected + ("unionid" to "u1")), payload(sent[0]))
        assertEquals(JSONObject(expected + ("gender" to 2)), payload(sent[1]))
    }

    @Test
    fun videoAdsCallTheScriptOnceWatchedAndClosed() {
        // Reports the preloaded reward video as ready through the %s in the format.
        BridgeUtil.isVideoReady("ready(%s)") // the game screen preloaded the reward video
        idleMainLooper()
        assertEquals(listOf("ready(true)"), scripts())

        BridgeUtil.showRewardAd("coin", "cb(%s,'%s')")
        watchAndClose()
        BridgeUtil.showFullRewardAd("box", "cb(%s,'%s')")
        watchAndClose()
        BridgeUtil.setConfig("cb(%s,'%s')")
        watchAndClose()
        // The first script is the readiness answer, so it is dropped before the three ad callbacks
        // are destructured.
        val (reward, full, config) = scripts().drop(1)
        assertTrue(reward.startsWith("cb(true,") && full.startsWith("cb(true,"))
        assertEquals("coin", payload(reward)["desc"])
        assertEquals("YOUR_REWARD_PLACEMENT_ID", payload(reward)["adid"])
        assertEquals("YOUR_REWARD_PLACEMENT_ID", JSON.parseObject(payload(reward).getString("data"))["adunit_id"])
        assertEquals("box", payload(full)["desc"])
        assertEquals("b617f9f67635db", JSON.parseObject(payload(full).getString("data"))["network_placement_id"])
        // setConfig shows an ad too, and after it closes it reports plain success instead of JSON.
        assertEquals("cb(true,'成功')", config)
    }

    @Test
    fun insertScreenAdShowsOneAtATimeAndPreloadsTheNextAfterClose() {
        // Two children are always present, the engine view and the bottom strip, so anything
        // beyond them is an ad overlay.
        val overlays = { (content() as ViewGroup).childCount - 2 }
        // A second request while an ad is on screen adds no second overlay.
        repeat(2) {
            BridgeUtil.showInsertScreenAd()
            idleMainLooper()
        }
        assertEquals(1, overlays())
        content().findText("关闭")!!.performClick()
        idleMainLooper()
        assertEquals(0, overlays())
        // Closing the ad preloads the next one, so the third request can show it at once.
        assertTrue(InterstitalMoudleIns.getIns().isPreloadSuccess("YOUR_TOPON_PLACEMENT_ID"))
        BridgeUtil.showInsertScreenAd()
        idleMainLooper()
        assertEquals(1, overlays())
    }

    @Test
    fun deviceCallsVibrateKeepTheScreenOnAndCopy() {
        val vibrator = shadowOf(activity.getSystemService(Vibrator::class.java))
        BridgeUtil.vibrator(300)
        assertTrue(vibrator.isVibrating)
        // The shadow records the duration of the vibration that was asked for.
        assertEquals(300L, vibrator.milliseconds)
        BridgeUtil.cancelVibrator()
        assertTrue(vibrator.isCancelled)
        // Below API 26 a plain single-shot vibration is used, which the shadow records as repeat
        // -1.
        onApiLevel(25) { BridgeUtil.vibrator(200) } // before Android 8.0: one plain vibration
        assertEquals(200L to -1, vibrator.milliseconds to vibrator.repeat)

        BridgeUtil.keepScreenLight(true)
        // The flag is set on the activity's window and cleared again by false.
        assertTrue(activity.window.attributes.flags and FLAG_KEEP_SCREEN_ON != 0)
        BridgeUtil.keepScreenLight(false)
        assertEquals(0, activity.window.attributes.flags and FLAG_KEEP_SCREEN_ON)

        assertTrue(BridgeUtil.saveToClipboard("邀请码 42"))
        assertEquals("邀请码 42", app().getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun eventsReachBothAnalyticsAndOnceEventsOnlyOnce() {
        BridgeUtil.reportEvent("level", "3")
        repeat(2) { BridgeUtil.reportOnceEvent("first_open", "a") }
        for (tag in listOf("MobclickAgent", "TCAgent"))
            // Both analytics services log the same events; the once event reaches them a single
            // time although it is reported twice.
            assertEquals(listOf("onEvent level 3", "onEvent first_open a"),
                ShadowLog.getLogsForTag(tag).map { it.msg }.filter { it.startsWith("onEvent") })
    }

    @Test
    fun appInfoForTheScripts() {
        AppSetting.UUID = "dev-1"
        // The CP data is a JSON object whose version is the version code as a string.
        val cp = JSON.parseObject(BridgeUtil.getCpData())
        assertEquals(listOf("dev-1", AppSetting.oaid, app().getChannel(), "16", "com.selmero.bbox"),
            listOf("uuid", "oaid", "channel", "version", "package").map { cp[it] })
        assertEquals("16", BridgeUtil.getAppVersionCode())
        assertEquals("1.0.16", BridgeUtil.getAppVersionName())
        BridgeUtil.postException(4, "TypeError", "main.js:1", "stack")
        assertTrue(ShadowLog.getLogs().none { "initialed" in it.msg }) // Bugly took the report
    }

    @Test
    fun saveImageDownloadsAndInsertsIntoTheGallery() {
        // Encodes a real 4 x 4 PNG so that the downloaded bytes decode as an image.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody(Buffer().write(png)))
            BridgeUtil.saveImage(server.url("/p.png").toString())
            // The download and insert happen off the main thread, so the test polls until an
            // insert is recorded.
            waitUntil { shadowOf(app().contentResolver).insertStatements.isNotEmpty() }
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(app().contentResolver).insertStatements[0].uri)
            // The image is fetched from the given URL's path.
            assertEquals("/p.png", server.takeRequest().path)
        }
    }
}
