/*
 * Runs GuideActivity, the launch screen, from a clean process against the test backend: the
 * privacy consent dialogs, the permission requests, the device id, the splash ad and the move to
 * the game screen. The settings in AppSetting decide which branch a launch takes, so each test
 * sets them before launch, and answerPermissions answers the pending request as the system would.
 * The clock is moved with idleFor, and background results such as backend logins and reports are
 * awaited with waitUntil.
 */
package org.cocos2dx.javascript

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Environment
import android.view.ViewGroup
import android.widget.TextView

import com.lansarex.yl_topon.AdConfigUtil
import com.lansarex.yl_topon.YL_AD
import com.selmero.bbox.AppTestRunner
import com.selmero.bbox.R
import com.selmero.bbox.app
import com.selmero.bbox.idleFor
import com.selmero.bbox.resetProcessState
import com.selmero.bbox.startBackend
import com.selmero.bbox.texts
import com.selmero.bbox.waitUntil
import com.selmero.core.dialogs.UIAlertView
import com.selmero.core.utils.AppSetting

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import server.BackendServer
import java.io.File

@RunWith(AppTestRunner::class)
class LaunchTest {
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        resetProcessState()
        backend = startBackend()
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Creates, starts and resumes a fresh launch screen, which is where it decides between
     * consent, permissions and the splash.
     */
    private fun launch(): ActivityController<GuideActivity> = Robolectric.buildActivity(GuideActivity::class.java).setup()

    /**
     * Clicks a view of the dialog by its id, such as agree, disagree or refuse.
     */
    private fun click(dialog: Dialog, id: Int) = dialog.findViewById<TextView>(id).performClick()

    /** Answers the pending permission request as the system would, granting or denying all. */
    private fun answerPermissions(activity: GuideActivity, grant: Boolean): Array<String> {
        val request = shadowOf(activity).lastRequestedPermission
        if (grant) shadowOf(app()).grantPermissions(*request.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
        shadowOf(activity).nextStartedActivity // the system's permission screen
        return request.requestedPermissions
    }

    @Test
    fun firstStartAgreeRunsTheAppThroughTheSplashToTheGameScreen() {
        val activity = launch().get()
        // On a first start the consent dialog is already showing when setup returns.
        val consent = ShadowDialog.getLatestDialog()
        assertTrue(consent.isShowing)
        assertTrue(texts(consent.window!!.decorView).any { it.contains("《用户协议》") })

        // Agreeing records the consent and counts the first start before the permissions are asked
        // for.
        click(consent, R.id.dialog_privacy_agree)
        assertTrue(AppSetting.showPrivacyGuide)
        assertEquals(1, AppSetting.startCount)
        val asked = answerPermissions(activity, grant = true)
        // A first start asks for the whole per1 set.
        assertEquals(activity.per1.toList(), asked.toList())

        val deviceId = AppSetting.UUID!!
        assertTrue(deviceId.isNotEmpty())
        val uuidFile = File(Environment.getExternalStorageDirectory(), "new_guess_cache/.uuid")
        // The device id is written to a hidden file on external storage as well as to the
        // settings.
        assertEquals(deviceId, uuidFile.readText())
        // initApplication ran: the ad wrapper logged this device in with its own id.
        waitUntil { backend.logins().isNotEmpty() }
        assertEquals(AdConfigUtil.getIns(app()).uuid, backend.logins()[0]["uuid"])

        val container = activity.findViewById<ViewGroup>(R.id.guide_advert_container)
        // The splash ad is added to the guide container, and its show is reported to the backend.
        waitUntil { container.childCount > 0 }
        waitUntil { backend.reports().any { it["adType"] == "splash" && it["action"] == "show" } }
        // The game screen does not open while the splash is still running.
        assertNull(shadowOf(activity).nextStartedActivity)
        idleFor(3000)
        // After 3000 ms the game screen is started and the launch screen finishes.
        assertEquals(AppActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refusingTwiceClosesTheApp() {
        val activity = launch().get()
        // Disagreeing once brings up a second dialog, PrivacyDialog1, instead of closing.
        click(ShadowDialog.getLatestDialog(), R.id.dialog_privacy_disagree)
        val second = ShadowDialog.getLatestDialog()
        assertTrue(second is PrivacyDialog1 && second.isShowing)
        assertFalse(activity.isFinishing)

        click(second, R.id.dialog_privacy_disagree)
        // A second refusal finishes the launch screen without storing consent or asking for any
        // permission.
        assertTrue(activity.isFinishing)
        assertFalse(AppSetting.showPrivacyGuide)
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun agreeingInTheSecondDialogGoesOn() {
        val activity = launch().get()
        click(ShadowDialog.getLatestDialog(), R.id.dialog_privacy_disagree)
        // Agreeing in the second dialog goes on just as agreeing in the first one does.
        click(ShadowDialog.getLatestDialog(), R.id.dialog_privacy_agree)
        assertTrue(AppSetting.showPrivacyGuide)
        assertEquals(activity.per1.toList(), answerPermissions(activity, grant = false).toList())
        // Denied without a rationale to show: the settings dialog; its cancel goes on without them.
        val settings = ShadowDialog.getLatestDialog()
        assertTrue(settings is UIAlertView && texts(settings.window!!.decorView).any { it.contains("获取设备信息") })
        // Refusing in the settings dialog still goes on, and the device id gets created.
        click(settings, R.id.refuse)
        assertTrue(AppSetting.UUID!!.isNotEmpty())
    }

    @Test
    fun laterStartSkipsConsentKeepsTheDeviceIdAndOpensTheGameAfterTwoSecondsWhenAdsAreClosed() {
        // The consent is already given and ads are turned off, so no dialog, permission request or
        // splash should appear.
        AppSetting.showPrivacyGuide = true
        AppSetting.startCount = 3
        AppSetting.closeAd = true
        AppSetting.UUID = "saved-id"
        val activity = launch().get()
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertEquals("saved-id", AppSetting.UUID)
        // Each launch raises startCount by one, here from 3 to 4, and the saved device id is kept.
        assertEquals(4, AppSetting.startCount)

        // With ads closed the game screen opens at 2000 ms: not yet at 1900 ms, but by 2100 ms.
        idleFor(1900)
        assertNull(shadowOf(activity).nextStartedActivity)
        idleFor(200)
        assertEquals(AppActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun everyFifthStartAsksForStorageOnly() {
        AppSetting.showPrivacyGuide = true
        // With startCount set to 5, only the two storage permissions are asked for.
        AppSetting.startCount = 5
        val activity = launch().get()
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
            answerPermissions(activity, grant = true).toList())
    }

    @Test
    fun blackListedDeviceEndsTheLaunchWithoutTheGameScreen() {
        // The ad wrapper's id is set to one the backend lists as black, so the check comes back
        // positive.
        AdConfigUtil.getIns(app()).setUUID("black-device")
        backend.addBlack("black-device")
        AppSetting.showPrivacyGuide = true
        AppSetting.startCount = 1
        val activity = launch().get()
        waitUntil { YL_AD.isBlack() }
        // After 7000 ms the launch has ended without starting the game screen.
        idleFor(7000)
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
        // The next start knows it from the stored flag: no splash, the launch ends in a second.
        val again = launch().get()
        idleFor(1000)
        assertTrue(again.isFinishing)
        assertNull(shadowOf(again).nextStartedActivity)
    }
}
