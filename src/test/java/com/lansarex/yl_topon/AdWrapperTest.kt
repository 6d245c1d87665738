/*
 * Checks the ad library's traffic against a test backend. Starting the process logs the device in
 * with the feed attribution and keeps one device id across starts. A blacklist answer is stored
 * and turns ads off. upload sends each value in its named field. setUp stores the attribution the
 * requests must carry, and start imitates a new process by resetting state and running application
 * set-up.
 */
package com.lansarex.yl_topon

import android.provider.Settings

import com.lansarex.yl_topon.util.CommonUtil
import com.selmero.bbox.AppTestRunner
import com.selmero.bbox.app
import com.selmero.bbox.resetProcessState
import com.selmero.bbox.startBackend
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
import server.BackendServer

@RunWith(AppTestRunner::class)
class AdWrapperTest {
    private lateinit var backend: BackendServer
    private val pkg = app().packageName

    @Before
    fun setUp() {
        resetProcessState()
        backend = startBackend()
        AppSetting.feedCid = "cid-1"
        AppSetting.feedAdid = "aid-1"
        AppSetting.feedAdName = "name-1"
    }

    @After
    fun tearDown() = backend.stop()

    /** A new start of the process: Init's set-up, which calls YL_AD.init. */
    private fun start() {
        resetProcessState()
        initApplication()
    }

    private fun uuid() = AdConfigUtil.getIns(app()).uuid

    @Test
    fun initLogsTheDeviceInAndKeepsItsIdAcrossStarts() {
        start()
        val id = uuid()
        assertTrue(id.isNotEmpty())
        // The login is sent in the background, so the test waits for the backend to record it.
        waitUntil { backend.logins().isNotEmpty() }
        // uuid is not one of DataService's login fields, so it comes from the header NetManager's
        // interceptor adds.
        assertEquals(mapOf("package" to pkg, "cid" to "cid-1", "aid" to "aid-1", "adName" to "name-1", "uuid" to id),
            backend.logins()[0])

        // App data cleared and another Android id: the id kept in external storage comes back.
        app().getSharedPreferences("ad_config_pref", 0).edit().clear().commit()
        Settings.Secure.putString(app().contentResolver, Settings.Secure.ANDROID_ID, "other-id")
        start()
        // The same id after both the wipe and the new Android id shows that it was restored, not
        // made again.
        assertEquals(id, uuid())
        waitUntil { backend.logins().size == 2 }
        assertEquals(id, backend.logins()[1]["uuid"])
    }

    @Test
    fun blackListAnswerIsStoredAndTurnsAdsOffWhateverTheListenerSays() {
        // The id is set before start, so the check request carries the blacklisted uuid.
        AdConfigUtil.getIns(app()).setUUID("black-device")
        backend.addBlack("black-device")
        start()
        // Before the check's answer is handled, isShowAd follows closeAd alone.
        assertTrue(YL_AD.isShowAd())
        AppSetting.closeAd = true
        assertFalse(YL_AD.isShowAd())
        AppSetting.closeAd = false

        // The flag appears both in YL_AD and in AdConfigUtil's stored value, which the next start
        // reads.
        waitUntil { YL_AD.isBlack() }
        assertTrue(AdConfigUtil.getIns(app()).isBlack)
        assertFalse(YL_AD.isShowAd())
        // The next start knows it before its own check answers.
        start()
        assertTrue(YL_AD.isBlack())
    }

    @Test
    fun uploadSendsItsValuesInTheFieldsTheBackendTakes() {
        start()
        // The argument order differs from the field order: the fifth value goes to adType and the
        // sixth to position.
        CommonUtil.upload("ad-1", "fail", "no fill", "8", "banner", "home")
        waitUntil { backend.reports().isNotEmpty() }
        assertEquals(mapOf("adId" to "ad-1", "action" to "fail", "package" to pkg, "msg" to "no fill", "firmId" to "8",
            "position" to "home", "adType" to "banner", "cid" to "cid-1", "aid" to "aid-1", "adName" to "name-1",
            "uuid" to uuid()), backend.reports()[0])
    }
}
