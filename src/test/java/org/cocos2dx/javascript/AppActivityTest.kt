/*
 * Opens the game screen, AppActivity, after the same setup the launch screen performs, and checks
 * the banner strip and the photo picker flow through BridgeUtil. The banner model is taken from
 * AppSetting.bannerIsFollow when the activity is created, so launch sets it first. Script calls
 * back to the engine are read from the log with scripts().
 */
package org.cocos2dx.javascript

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.anythink.banner.api.ATBannerView
import com.anythink.nativead.api.ATNativeAdView
import com.selmero.bbox.AppTestRunner
import com.selmero.bbox.R
import com.selmero.bbox.findText
import com.selmero.bbox.resetProcessState
import com.selmero.bbox.startBackend
import com.selmero.core.utils.AppSetting
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.ui.MatisseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import server.BackendServer

@RunWith(AppTestRunner::class)
class AppActivityTest {
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        resetProcessState()
        backend = startBackend()
        initApplication() // as the launch screen does before the game screen opens
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * bannerIsFollow has to be set before the activity is built, since the banner model is chosen
     * at creation.
     */
    private fun launch(follow: Boolean): AppActivity {
        AppSetting.bannerIsFollow = follow
        // Idling runs the work the activity posts while it is created.
        return Robolectric.buildActivity(AppActivity::class.java).setup().get().also { idleMainLooper() }
    }

    /** The bottom strip the game screen adds over the engine's frame. */
    private fun bottom(activity: Activity) =
        activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(1) as FrameLayout

    @Test
    fun bannerShowsAndHidesOnRequestWithTheModelChosenAtCreation() {
        var activity = launch(follow = true)
        // Creating the activity records it in AppContext.APP_ACTIVITY.
        assertSame(activity, AppContext.APP_ACTIVITY)
        var strip = bottom(activity)
        assertEquals(Gravity.BOTTOM, (strip.layoutParams as FrameLayout.LayoutParams).gravity)
        BridgeUtil.showBannerAd(true)
        idleMainLooper()
        val ad = strip.getChildAt(0)
        // With follow on, the banner comes as a native ad view rendered from the app's own layout.
        assertTrue(ad is ATNativeAdView && ad.findViewById<ViewGroup>(R.id.rendering_root) != null)
        assertNotNull(ad.findText("广告标题 b61c579d4c8411"))
        BridgeUtil.hideBannerAd()
        idleMainLooper()
        // Hiding removes the ad view from the strip altogether.
        assertEquals(0, strip.childCount)

        activity = launch(follow = false)
        strip = bottom(activity)
        BridgeUtil.showBannerAd(true)
        idleMainLooper()
        // With follow off, the banner is an ATBannerView wrapped in one more container.
        assertTrue((strip.getChildAt(0) as ViewGroup).getChildAt(0) is ATBannerView)
        // Passing false to showBannerAd removes the banner just as hideBannerAd does.
        BridgeUtil.showBannerAd(false)
        idleMainLooper()
        assertEquals(0, strip.childCount)
    }

    @Test
    fun pickedPhotoPathGoesToTheScriptAndACancelledPickSendsNothing() {
        val activity = launch(follow = true)
        // The same picked path is returned once with RESULT_OK and once with RESULT_CANCELED, so
        // only the first produces a script.
        for (ok in listOf(true, false)) {
            // %s in the format is replaced by the picked file path.
            BridgeUtil.getPhoto("cb('%s')")
            idleMainLooper()
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(MatisseActivity::class.java.name, request.intent.component!!.className)
            val data = Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_PATHS, arrayListOf("/sdcard/p.jpg"))
            shadowOf(activity).receiveResult(request.intent, if (ok) Activity.RESULT_OK else Activity.RESULT_CANCELED, data)
            idleMainLooper()
        }
        assertEquals(listOf("cb('/sdcard/p.jpg')"), scripts())
    }
}
