/*
 * Robolectric tests of NetworkManager against a MockWebServer: how HTTP failures, envelope codes
 * and unreachable hosts reach ApiObserver.onFailure, how shared and per-request headers and params
 * are sent, and how a download writes its file and reports progress. Each test queues responses on
 * the server, starts a request through one of NetworkManager's helpers, then polls with await,
 * which idles the main looper so that callbacks posted to it can run. The shared headers and
 * params are cleared after each test because they outlive it.
 */
package com.android.jcdjq

import android.os.Looper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.android.jcdjq.bean.UserBean
import unnamed.ApiObserver
import unnamed.DownloadCallback
import unnamed.NetworkManager
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private val server = MockWebServer()

    /**
     * Records whichever callback arrives as a pair, with data tagged "data", so one assertEquals
     * checks either outcome.
     */
    private class Answer : ApiObserver<String>() {
        var result: Pair<String, String>? = null
        override fun onData(data: String) { result = "data" to data }
        override fun onFailure(code: String, msg: String) { result = code to msg }
    }

    @Before
    fun start() = server.start()

    @After
    fun stop() {
        server.shutdown()
        NetworkManager.headers.clear()
        NetworkManager.params.clear()
    }

    private fun envelope(code: String, message: String, data: String) =
        MockResponse().setBody("""{"code":"$code","message":"$message","data":$data}""")

    private fun url(path: String) = "http://api.example:${server.port}$path"

    /**
     * Polls for up to 20 seconds, idling the main looper before each check and sleeping 20 ms
     * between tries; check throws IllegalStateException with "no answer" when time runs out.
     */
    private fun <T : Any> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "no answer" }
            Thread.sleep(20)
        }
    }

    private fun get(url: String): Pair<String, String> {
        val answer = Answer()
        NetworkManager.createGetHelper().setUrl(url).build().enqueue(answer)
        return await { answer.result }
    }

    @Test
    fun failuresBecomeTheCodesApiObserverNames() {
        // A 401 gets its own code, while 404 and 503 share -1 and differ only in the message key.
        for ((status, expected) in listOf(401 to ("400001" to "app00177"), 404 to ("-1" to "app00236"), 503 to ("-1" to "app00237"))) {
            server.enqueue(MockResponse().setResponseCode(status))
            assertEquals(expected, get(url("/symbols")))
        }
        // A successful HTTP reply whose envelope carries a failing code passes the server's code
        // and message through unchanged.
        server.enqueue(envelope("400002", "wrong code", "\"\""))
        assertEquals("400002" to "wrong code", get(url("/symbols")))
        // An unknown host and a port with no server give the same code and message key.
        assertEquals("-1" to "app00238", get("http://nowhere.example/symbols"))
        assertEquals("-1" to "app00238", get("http://api.example:1/symbols"))
        // NO_RESPONSE keeps the connection open without replying, so the request ends without an
        // answer and gets yet another message key.
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
        assertEquals("-1" to "app00239", get(url("/symbols")))
    }

    @Test
    fun headersAreSentAsHeadersAndParamsAsFormFieldsAndTheEnvelopesDataIsParsed() {
        // These go into NetworkManager's shared maps, so they apply to the GET further down as
        // well as to this POST.
        NetworkManager.putHeader("lang", "en")
        NetworkManager.params["channel"] = "app"
        server.enqueue(envelope(App.SUCCESS, "", """{"id":5,"phone":"123"}"""))
        var user: UserBean? = null
        // The per-request header and param are sent alongside the shared ones.
        NetworkManager.createPostHelper().setUrl(url("/user")).addHeader("token", "t1").apply { params["phone"] = "123" }
            .build().execute(object : ApiObserver<UserBean>() {
                override fun onData(data: UserBean) { user = data }
            })
        assertEquals(5 to "123", await { user }.let { it.id to it.phone })
        val post = server.takeRequest()
        assertEquals(listOf("t1", "en"), listOf(post.getHeader("token"), post.getHeader("lang")))
        // The order of form fields is not fixed, so they are compared as a set.
        assertEquals(setOf("channel=app", "phone=123"), post.body.readUtf8().split("&").toSet())

        server.enqueue(envelope(App.SUCCESS, "", "[]"))
        assertEquals("data" to "[]", get(url("/symbols")))
        val request = server.takeRequest()
        // On a GET the shared params end up in the query string instead of a body.
        assertEquals(listOf("GET", "/symbols?channel=app", "en"), listOf(request.method, request.path, request.getHeader("lang")))
    }

    @Test
    fun aDownloadIsWrittenWithItsProgressAndABodyWithoutLengthFails() {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "fonts/a.ttf")
        val events = ArrayList<String>()
        val callback = object : DownloadCallback {
            override fun onStart() { events += "start" }
            override fun onProgress(readLength: Float) { events += "progress" }
            override fun onFailure() { events += "failure" }
            override fun onSuccess() { events += "success" }
        }
        // A 5000-byte body with a known length, which the file must hold exactly.
        server.enqueue(MockResponse().setBody(Buffer().write(ByteArray(5000) { 7 })))
        NetworkManager.createDownloadHelper().setUrl(url("/a.ttf")).setLocalPath(file.path).build().request(callback)
        // Waits only for a final event; progress events in between are not checked here.
        await { events.lastOrNull()?.takeIf { it == "success" || it == "failure" } }
        assertEquals(listOf("start", "success"), listOf(events.first(), events.last()))
        assertEquals(5000L, file.length())

        events.clear()
        // A chunked body carries no length, and the download is expected to fail without reporting
        // any progress.
        server.enqueue(MockResponse().setChunkedBody("abc", 2))
        NetworkManager.createDownloadHelper().setUrl(url("/b.ttf")).setLocalPath(file.path).build().request(callback)
        assertEquals("failure", await { events.lastOrNull()?.takeIf { it == "success" || it == "failure" } })
        assertFalse(events.contains("progress"))
    }
}
