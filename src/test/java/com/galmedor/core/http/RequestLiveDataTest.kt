/*
 * Runs RequestLiveData against a MockWebServer. The tests check the order of answers in each cache
 * mode, failure results, turning off the global params, synchronous parsing into a bean, a JSON
 * object and a string, and TLS to a self-signed server with the proxy setting on. Each test starts
 * from a reset process with a running backend and an initialised application. fetch collects
 * answers from observe until the expected count has arrived.
 */
package com.galmedor.core.http

import com.alibaba.fastjson.JSONObject
import com.galmedor.core.http.cache.CacheMode
import com.selmero.bbox.AppTestRunner
import com.selmero.bbox.app
import com.selmero.bbox.resetProcessState
import com.selmero.bbox.startBackend
import com.selmero.bbox.waitUntil
import com.selmero.core.bean.FeedEventBean
import com.selmero.core.utils.AppSetting
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.cocos2dx.javascript.initApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import server.BackendServer
import java.io.File
import java.io.IOException
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

@RunWith(AppTestRunner::class)
class RequestLiveDataTest {
    private val server = MockWebServer()
    private lateinit var backend: BackendServer
    private val body = """{"data":{"adName":"n"}}"""

    @Before
    fun setUp() {
        resetProcessState()
        backend = startBackend()
        initApplication()
    }

    @After
    fun tearDown() {
        server.shutdown()
        backend.stop()
    }

    /**
     * The observer is registered before waiting, so no answer is missed. The returned list is the
     * one observe keeps adding to, so answers that arrive after waitUntil returns still appear in
     * it.
     */
    private fun <T> fetch(req: RequestLiveData<T>, count: Int = 1): List<HttpResp<T>> {
        val got = mutableListOf<HttpResp<T>>()
        req.observe { got += it }
        waitUntil { got.size >= count }
        return got
    }

    private fun settle() {
        // Gives requests already in flight time to reach the server or deliver before the test
        // counts them.
        Thread.sleep(300)
        waitUntil { true }
    }

    private fun answer(vararg bodies: String) = bodies.forEach { server.enqueue(MockResponse().setBody(it)) }

    /**
     * Every cached request uses the same URL and cache key "k", so the calls in one test read and
     * write one entry.
     */
    private fun cached(time: Long, mode: CacheMode) =
        RequestLiveData(server.url("/c").toString(), String::class.java).cacheArgs("k", time, mode)

    @Test
    fun networkFailCacheAnswersFromTheNetworkThenFromTheCacheOnFailure() {
        answer(body)
        // The first call stores the body from the network. The second call gets this 500, so
        // NETWORK_FAIL_CACHE answers from the stored entry.
        server.enqueue(MockResponse().setResponseCode(500))
        fun req() = RequestLiveData(server.url("/c").toString(), FeedEventBean::class.java)
            .cacheArgs("k", 60_000, CacheMode.NETWORK_FAIL_CACHE)
        val net = fetch(req()).single()
        assertTrue(net.isSuccess && !net.isFromCache)
        assertEquals("n", net.responseObject!!.data!!.adName)
        val cache = fetch(req()).single()
        assertTrue(cache.isFromCache)
        assertEquals("n", cache.responseObject!!.data!!.adName)
        assertEquals(2, server.requestCount)
    }

    @Test
    fun cacheNetworkGivesTheCacheThenTheNetworkAndAValidCacheSkipsTheNetwork() {
        answer("A", "B")
        // Nothing is cached yet, so the answer "A" comes from the network and is stored with a 1
        // ms lifetime.
        fetch(cached(1, CacheMode.CACHE_NETWORK))
        // After 5 ms the 1 ms entry has expired, so the next call gives the stale cache first and
        // then the network's "B".
        Thread.sleep(5)
        val both = fetch(cached(1, CacheMode.CACHE_NETWORK), 2)
        assertEquals(listOf("A", "B"), both.map { it.responseObject })
        assertTrue(both[0].isFromCache && !both[0].isValid && !both[1].isFromCache)
        // A 60 s lifetime makes the stored "B" count as valid. The call gets one cached answer and
        // sends no request, so requestCount stays at 2.
        val valid = fetch(cached(60_000, CacheMode.CACHE_NETWORK))
        assertEquals("B", valid.single().responseObject)
        assertTrue(valid[0].isValid)
        settle()
        assertEquals(2, server.requestCount)
    }

    @Test
    fun silentModeGivesOnlyTheCacheAndTheNetworkRefreshesIt() {
        answer("A", "B")
        // With nothing cached, silent mode answers from the network and stores "A".
        assertEquals("A", fetch(cached(1, CacheMode.CACHE_NETWORK_SLIENT)).single().responseObject)
        Thread.sleep(5)
        val got = fetch(cached(1, CacheMode.CACHE_NETWORK_SLIENT))
        // Waits until the file named by the cache key ends with "#B", which shows the silent
        // refresh stored the second answer.
        waitUntil { File(app().filesDir, "k").readText().endsWith("#B") }
        settle()
        // The refresh's "B" is not delivered to the observer, even after settle.
        assertEquals(listOf("A"), got.map { it.responseObject })
    }

    @Test
    fun failedRequestsAreNotSuccessful() {
        server.enqueue(MockResponse().setResponseCode(500))
        val http = fetch(RequestLiveData(server.url("/").toString(), String::class.java)).single()
        assertFalse(http.isSuccess)
        // A 500 still yields a response object, with its code kept and no parsed body.
        assertEquals(500, http.response.code())
        assertNull(http.responseObject)
        // Port 1 on the loopback refuses connections, so the result carries an IOException and no
        // response.
        val refused = fetch(RequestLiveData("http://127.0.0.1:1/", String::class.java)).single()
        assertFalse(refused.isSuccess)
        assertTrue(refused.error is IOException)
    }

    @Test
    fun aRequestWithoutTheGlobalParamsGoesOutWithoutTheCpHeader() {
        answer("ok")
        val resp = fetch(RequestLiveData(server.url("/n").toString(), String::class.java)
            .gloablParamsKey(RequestLiveData.GLOBAL_KEY_NONE)).single()
        // The error's text is the assertion message, so a failing run shows why the request
        // failed.
        assertEquals(resp.error?.toString(), "ok", resp.responseObject)
        assertNull(server.takeRequest().getHeader("cp"))
    }

    @Test
    fun getNetworkSyncDeserialisesIntoBeanJsonObjectAndString() {
        // Three bodies are queued, one for each synchronous request below; each call parses by the
        // class it was built with.
        answer(body, body, body)
        val url = server.url("/").toString()
        assertEquals("n", RequestLiveData(url, FeedEventBean::class.java).networkSync.responseObject!!.data!!.adName)
        assertEquals("n", RequestLiveData(url, JSONObject::class.java).networkSync.responseObject!!
            .getJSONObject("data")["adName"])
        assertEquals(body, RequestLiveData(url, String::class.java).networkSync.responseObject)
    }

    @Test
    fun proxySettingAcceptsASelfSignedCertificate() {
        // createTempFile reserves a unique path. Deleting the empty file lets keytool create a new
        // keystore there.
        val store = File.createTempFile("key", ".p12").apply { delete() }
        ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
            "-dname", "CN=x", "-storepass", "secret", "-keystore", store.path).start().waitFor()
        val keys = KeyStore.getInstance("PKCS12").apply { load(store.inputStream(), "secret".toCharArray()) }
        val kmf = KeyManagerFactory.getInstance("SunX509").apply { init(keys, "secret".toCharArray()) }
        // Passing false serves HTTPS directly instead of through a CONNECT tunnel.
        server.useHttps(SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }.socketFactory, false)
        answer("ok")
        // The generated certificate is self-signed. With open_proxy on, the request must still
        // read "ok".
        AppSetting.putBoolean("open_proxy", true)
        val resp = fetch(RequestLiveData(server.url("/").toString(), String::class.java)).single()
        assertEquals(resp.error?.toString(), "ok", resp.responseObject)
    }
}
