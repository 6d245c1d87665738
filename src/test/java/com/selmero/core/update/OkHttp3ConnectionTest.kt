/*
 * Checks that the connection the download library gets from CustomComponentHolder sends headers
 * added before execute and exposes the response code, headers and body served by a local
 * MockWebServer. The process is reset and the backend and initApplication are started first, as in
 * the other app tests, before the holder is asked for a connection.
 */
package com.selmero.core.update

import com.liulishuo.filedownloader.download.CustomComponentHolder
import com.selmero.bbox.AppTestRunner
import com.selmero.bbox.resetProcessState
import com.selmero.bbox.startBackend
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.cocos2dx.javascript.initApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class OkHttp3ConnectionTest {
    @Test
    fun downloaderConnectionFetchesAFile() {
        resetProcessState()
        val backend = startBackend()
        initApplication()
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("file").setHeader("ETag", "e1"))
        val conn = CustomComponentHolder.getImpl().createConnection(server.url("/f").toString())
        conn.addHeader("Range", "bytes=0-")
        // The Range header has to be added before execute, because execute is the call that sends
        // the request.
        conn.execute()
        assertEquals(200, conn.responseCode)
        assertEquals("e1", conn.getResponseHeaderField("ETag"))
        assertEquals("file", conn.inputStream.reader().readText())
        conn.ending()
        // takeRequest returns the request the server recorded, so this checks the header that
        // really went out, not the one kept on the connection.
        assertEquals("bytes=0-", server.takeRequest().getHeader("Range"))
        server.shutdown()
        backend.stop()
    }
}
