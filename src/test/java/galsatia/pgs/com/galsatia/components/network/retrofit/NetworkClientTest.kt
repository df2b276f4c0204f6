/*
 * Checks NetworkClient against a local MockWebServer. It covers the user agent sent on API calls
 * and file downloads, the encoding of query values, and how longGson reads longs and Base64 bytes.
 * setUp starts the server on a free loopback port and passes it to TestApp.use before the
 * application is fetched; the server is shut down after each test.
 */
package galsatia.pgs.com.galsatia.components.network.retrofit

import android.app.Application
import galsatia.pgs.com.galsatia.TestApp
import galsatia.pgs.com.galsatia.common.config.AppConfig
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class NetworkClientTest {

    private val server = MockWebServer()
    private lateinit var app: Application

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        TestApp.use(server)
        app = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun apiCallsCarryUserAgentAndFilesDownload() {
        val client = NetworkClient.getInstance(app)
        server.enqueue(MockResponse().setBody("""{"flightAlerts":[{"id":7,"flights":[{"id":1,"flightNumber":"BA1"}]}]}"""))

        // blockingGet waits for the single queued response, so takeRequest below finds the
        // recorded request at once.
        val response = client.galsatiaApi.getFlights("REF 1").blockingGet()

        assertEquals("BA1", response.body()!!.flightAlerts!![0].flights!![0].flightNumber)
        val request = server.takeRequest()
        // The space in the reference number is sent percent-encoded as %20.
        assertEquals("/api/flights?referenceNumber=REF%201", request.path)
        assertEquals(AppConfig.getUserAgent(app), request.getHeader("User-Agent"))

        server.enqueue(MockResponse().setBody("file body"))
        val file = File(app.cacheDir, "download.txt")
        // The test expects this request at the mock server even though the URL names another host,
        // and expects the response body to be written to the given file.
        client.downloadFile("https://files.example/doc.txt", file)

        assertEquals("file body", file.readText())
        assertEquals(AppConfig.getUserAgent(app), server.takeRequest().getHeader("User-Agent"))
    }

    @Test
    fun longGsonReadsLongsAndBase64() {
        val gson = NetworkClient.getInstance(app).longGson

        // A JSON number and a numeric string both read as 42; a fractional string and a JSON null
        // both read as null instead of failing.
        assertArrayEquals(arrayOf(42L, 42L, null, null), gson.fromJson("""[42, "42", "12.5", null]""", Array<Long?>::class.java))
        assertArrayEquals(byteArrayOf(1, 2, 3), gson.fromJson("\"AQID\"", ByteArray::class.java))
        // Writing the same bytes yields the same Base64 string, so byte arrays round-trip.
        assertEquals("\"AQID\"", gson.toJson(byteArrayOf(1, 2, 3)))
    }
}
