/*
 * Drives each ad module on a Robolectric activity. The tests check what appears in the view tree,
 * which listener callbacks fire and in what order, and which reports reach the test backend.
 * events records each callback as text, so a test compares the whole sequence at once. reported
 * waits for a report that matches type, action, id and position. The last tests cover a
 * blacklisted device, where each module fails at once and adds nothing, and the review
 * interstitial that stands in for reward video when ads are off.
 */
package com.lansarex.yl_topon

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.splashad.api.ATSplashAdListener
import com.lansarex.yl_topon.moudle.BannerMoudle
import com.lansarex.yl_topon.moudle.ExpressDrawMoudle
import com.lansarex.yl_topon.moudle.InterstitalMoudleIns
import com.lansarex.yl_topon.moudle.InterstitialMouldle
import com.lansarex.yl_topon.moudle.MoneyVideoMoudle
import com.lansarex.yl_topon.moudle.RewardMoudle
import com.lansarex.yl_topon.moudle.SplashMoudle
import com.lansarex.yl_topon.view.CommonLoadingDialog
import com.selmero.bbox.AppTestRunner
import com.selmero.bbox.app
import com.selmero.bbox.findText
import com.selmero.bbox.idleFor
import com.selmero.bbox.resetProcessState
import com.selmero.bbox.startBackend
import com.selmero.bbox.texts
import com.selmero.bbox.waitUntil
import com.selmero.core.utils.AppSetting

import org.cocos2dx.javascript.initApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import server.BackendServer
import java.lang.reflect.Proxy

@RunWith(AppTestRunner::class)
class ModulesTest {
    private lateinit var backend: BackendServer
    private lateinit var activity: Activity
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        resetProcessState()
        backend = startBackend()
        initApplication()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() = backend.stop()

    private fun frame() = FrameLayout(activity).also { activity.setContentView(it) }

    /**
     * Finds the close control by its text anywhere under the content view and clicks it; !! fails
     * the test if no such view is shown.
     */
    private fun tapClose() = activity.findViewById<View>(android.R.id.content).findText("关闭")!!.performClick()

    /**
     * Polls reports() until any entry matches all four fields, so unrelated reports in between do
     * not matter.
     */
    private fun reported(adType: String, action: String, adId: String, position: String) = waitUntil {
        backend.reports().any { it["adType"] == adType && it["action"] == action && it["adId"] == adId && it["position"] == position }
    }

    /**
     * A dynamic proxy records every listener callback by method name without overriding each one.
     * onNoAdError also records its error argument, and each call returns null.
     */
    private val splashListener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ATSplashAdListener::class.java)) { _, m, a ->
        events += if (m.name == "onNoAdError") "splash ${a[0]}" else m.name
        null
    } as ATSplashAdListener

    /**
     * Both close overloads are recorded, so one close appears as two events.
     */
    private val videoListener = object : MoneyVideoMoudle.VideoListener() {
        override fun close(isReward: Boolean) { events += "close $isReward" }
        override fun close(isReward: Boolean, atAdInfo: ATAdInfo?) { events += "close $isReward ${atAdInfo?.networkPlacementId}" }
    }

    private val interstitialListener = object : InterstitialMouldle.InterstitialListener() {
        override fun show(atAdInfo: ATAdInfo?) { events += "show" }
        override fun close(isPlayStart: Boolean) { events += "close $isPlayStart" }
        override fun close(isPlayStart: Boolean, atAdInfo: ATAdInfo?) { events += "close $isPlayStart ${atAdInfo?.networkPlacementId}" }
    }

    @Test
    fun splashShowsInItsContainerReportsTheShowAndDismisses() {
        val container = frame()
        SplashMoudle(activity, container, "sp-1", "开屏", splashListener)
        idleFor(0)
        assertEquals(1, container.childCount)
        reported("splash", "show", "sp-1", "开屏")
        // After idling 3000 ms, the splash has dismissed itself and left its container empty.
        idleFor(3000)
        assertEquals(0, container.childCount)
        assertEquals(listOf("onAdLoaded", "onAdShow", "onAdDismiss"), events)
    }

    @Test
    fun rewardVideoLoadsBehindTheLoadingDialogAndRewardsOnlyAWatchedVideo() {
        MoneyVideoMoudle.getIns().showReward(activity, "签到", "rv-1", videoListener)
        val loading = ShadowDialog.getLatestDialog()
        // The loading dialog is already showing when showReward returns, before any idling.
        assertTrue(loading is CommonLoadingDialog && loading.isShowing)
        idleFor(0)
        assertFalse(loading.isShowing)
        idleFor(1000)
        // Closing after 1000 ms of playback is what earns the reward, recorded as close true.
        tapClose()
        reported("reward", "success", "rv-1", "签到")

        // The second show is closed without the 1000 ms of idling, so it ends unrewarded and
        // closes as false.
        MoneyVideoMoudle.getIns().showReward(activity, "签到", "rv-1", videoListener)
        idleFor(0)
        tapClose()
        // Each close arrives twice, once bare and once with ad info whose placement id is rv-1.
        assertEquals(listOf("close true", "close true rv-1", "close false", "close false rv-1"), events)
    }

    @Test
    fun interstitialPreloadsThenShowsAndClosesAsPlayed() {
        val ins = InterstitalMoudleIns.getIns()
        ins.preLoad(activity, "in-1")
        // preLoad only starts the load, so success shows only after pending work has run.
        assertFalse(ins.isPreloadSuccess("in-1"))
        idleFor(0)
        assertTrue(ins.isPreloadSuccess("in-1"))

        ins.showInterstitial(activity, "关卡", "in-1", true, interstitialListener)
        idleFor(0)
        reported("full_video", "show", "in-1", "关卡")
        tapClose()
        assertEquals(listOf("show", "close true", "close true in-1"), events)
    }

    @Test
    fun bannerGoesIntoItsParentAndItsCloseRemovesIt() {
        val parent = frame()
        BannerMoudle().loadBanner(activity, "bn-1", "首页", 300, parent, object : BannerMoudle.BannerCallBack() {
            override fun onBannerShow(entity: ATAdInfo?) { events += "show" }
            override fun onBannerClose(entity: ATAdInfo?) { events += "close" }
        })
        // The banner view goes into the parent at once, with the width given to loadBanner.
        assertEquals(300, (parent.getChildAt(0) as ATBannerView).layoutParams.width)
        idleFor(0)
        reported("banner", "show", "bn-1", "首页")
        tapClose()
        assertEquals(0, parent.childCount)
        assertEquals(listOf("show", "close"), events)
    }

    @Test
    fun nativeAdIsRenderedIntoTheTemplateAndItsCloseButtonReachesTheListener() {
        var rendered: View? = null
        ExpressDrawMoudle().load(activity, "na-1", "信息流", 300, 0, object : ExpressDrawMoudle.ExpressListener() {
            override fun renderSuccess(adView: View?) { rendered = adView }
            override fun close(adView: View?) { events += "close ${adView === rendered}" }
        })
        idleFor(0)
        val view = rendered as ATNativeAdView
        // Each template field shows text that carries the placement id, so the right ad's content
        // was bound.
        assertTrue(texts(view).containsAll(listOf("广告标题 na-1", "广告描述 na-1", "查看 na-1")))
        reported("express_draw", "show", "na-1", "信息流")
        view.findText("关闭")!!.performClick()
        assertEquals(listOf("close true"), events)

        // A load without a listener still renders and reports.
        ExpressDrawMoudle().load(activity, "na-2", "信息流", 300, 0, null)
        idleFor(0)
        reported("express_draw", "show", "na-2", "信息流")
    }

    @Test
    fun blackListedDeviceGetsEachModulesShortCut() {
        // Storing the flag and running set-up again makes the library treat the device as
        // blacklisted.
        AdConfigUtil.getIns(app()).setBlack(true)
        initApplication()
        val parent = frame()
        SplashMoudle(activity, parent, "sp-1", "", splashListener)
        RewardMoudle("rv-1", "").showReward(object : RewardMoudle.RewardListener() {
            override fun close(isReward: Boolean) { events += "reward $isReward" }
            override fun close(isReward: Boolean, atAdInfo: ATAdInfo?) { events += "reward $isReward $atAdInfo" }
        }, activity)
        InterstitalMoudleIns.getIns().showInterstitial(activity, "", "in-1", true, interstitialListener)
        BannerMoudle().loadBanner(activity, "bn-1", "", 300, parent, object : BannerMoudle.BannerCallBack() {
            override fun onBannerFailed(adError: AdError?) { events += "banner $adError" }
        })
        ExpressDrawMoudle().load(activity, "na-1", "", 300, 0, object : ExpressDrawMoudle.ExpressListener() {
            override fun loadFail(adError: AdError?) { events += "native $adError" }
        })
        // Each module answers at once without idling: splash through onNoAdError with a null
        // error, reward and interstitial by closing unrewarded, and banner and native through
        // their failure callbacks with null errors.
        assertEquals(listOf("splash null", "reward false", "reward false null", "close false", "close false null", "banner null", "native null"), events)
        // Neither the splash nor the banner added a view to the shared parent.
        assertEquals(0, parent.childCount)
        // No loading dialog is left spinning over the game.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun moneyVideoShowsTheReviewInterstitialWhenAdsAreOff() {
        AppSetting.closeAd = true
        MoneyVideoMoudle.getIns().showReward(activity, "签到", "rv-1", videoListener)
        idleFor(0)
        // With closeAd on, the reward call shows the review interstitial instead, reported as
        // full_video under the review id with the caller's position.
        reported("full_video", "show", YL_AD.getReviewVideoPosId(), "签到")
        tapClose()
        // The review path still closes with true, and its ad info is null.
        assertEquals(listOf("close true", "close true null"), events)
    }
}
