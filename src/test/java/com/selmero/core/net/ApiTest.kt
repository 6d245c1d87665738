/*
 * Runs the app's network calls against the local backend. The backend reads a temp config file
 * that each test rewrites between calls, and the tests then wait on the main looper until
 * AppSetting reflects the answer. They cover the launch config flags, storing the attribution
 * record, and what the request interceptor adds to each request.
 */
package com.selmero.core.net

import com.galmedor.core.http.HttpResp
import com.galmedor.core.http.RequestLiveData
import com.selmero.bbox.AppTestRunner
import com.selmero.bbox.app
import com.selmero.bbox.resetProcessState
import com.selmero.bbox.startBackend
import com.selmero.bbox.waitUntil
import com.selmero.core.utils.AppSetting
import com.selmero.core.utils.AppUtil
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.cocos2dx.javascript.initApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import server.BackendServer
import java.io.File
import java.util.Base64

@RunWith(AppTestRunner::class)
class ApiTest {
    /**
     * A new temp file for each test instance; it is rewritten between calls, and each new request
     * is expected to see its current content.
     */
    private val config = File.createTempFile("config", ".json")
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        resetProcessState()
        backend = startBackend(config.path)
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun launchAppliesTheBackendConfig() {
        // bannerAd 0 clears bannerIsFollow, a privacy channel list without the app's channel
        // clears privacyCanShow, and this combination sets closeAd.
        config.writeText("""{"bannerAd":0,"show_privacy_channel":["x"],"reward_close_version":16,"close_channel":[]}""")
        initApplication()
        waitUntil { AppSetting.closeAd }
        assertFalse(AppSetting.privacyCanShow || AppSetting.bannerIsFollow)
        config.writeText("""{"bannerAd":1,"show_privacy_channel":["official"],"reward_close_version":15,"close_channel":["x"]}""")
        Api.config()
        waitUntil { !AppSetting.closeAd }
        assertTrue(AppSetting.privacyCanShow && AppSetting.bannerIsFollow)
        // A close_channel list naming the app's channel turns closeAd back on by itself.
        config.writeText("""{"close_channel":["y","official"]}""")
        Api.config()
        waitUntil { AppSetting.closeAd }
    }

    @Test
    fun launchStoresTheDevicesAttributionAndNoRecordKeepsIt() {
        AppSetting.UUID = "dev"
        // The backend holds an attribution record only for UUID dev; launch stores its four fields
        // in AppSetting.
        backend.putAttribution("dev", "name", "group", "cid", "adid")
        initApplication()
        waitUntil { AppSetting.feedAdid == "adid" }
        val stored = listOf("name", "group", "cid", "adid")
        val feed = { listOf(AppSetting.feedAdName, AppSetting.feedAdGroup, AppSetting.feedCid, AppSetting.feedAdid) }
        assertEquals(stored, feed())
        // No record exists for UUID other, so the update must leave the stored fields as they are.
        AppSetting.UUID = "other"
        Api.updateFeedBack()
        // With no change to wait for, the sleep gives the request time to answer, and waitUntil {
        // true } idles the main looper once so the answer is delivered before the check.
        Thread.sleep(500)
        waitUntil { true }
        assertEquals(stored, feed())
    }

    @Test
    fun interceptorMapsTheCpHeaderAndTheDataField() {
        initApplication()
        AppSetting.UUID = "dev"
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("ok"))
        val got = mutableListOf<HttpResp<String>>()
        // The request goes to a MockWebServer instead of the backend, so the raw headers and body
        // can be read.
        RequestLiveData(server.url("/").toString(), String::class.java).method("POST")
            .formBody("a", "1").formBody("data", "x").observe { got += it }
        waitUntil { got.size == 1 }
        val sent = server.takeRequest()
        // The cp header carries the Base64 of AppUtil.getCpData.
        assertEquals(AppUtil.getCpData(app()), String(Base64.getDecoder().decode(sent.getHeader("cp"))))
        // Only the data field is rewritten: x becomes its Base64 eA==, URL-encoded as eA%3D%3D,
        // while a=1 passes unchanged.
        assertEquals(setOf("a=1", "data=eA%3D%3D"), sent.body.readUtf8().split("&").toSet())
        server.shutdown()
    }
}
