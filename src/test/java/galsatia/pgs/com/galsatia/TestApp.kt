/*
 * Test application whose OkHttp client rewrites each request's scheme, host and port to the
 * MockWebServer stored in server, keeping the path and query. Tests call use() before any request
 * is made.
 */
package galsatia.pgs.com.galsatia

import galsatia.pgs.com.galsatia.components.base.app.BaseApp
import galsatia.pgs.com.galsatia.components.network.retrofit.NetworkClient
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.mockwebserver.MockWebServer
import java.io.IOException

/**
 * Test application: the app's client sends every request to the current [server] on 127.0.0.1.
 */
class TestApp : BaseApp() {

    override fun customizeOkHttpClient(okHttpClientBuilder: OkHttpClient.Builder) {
        okHttpClientBuilder.addInterceptor(ToServer)
    }

    object ToServer : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // With no server set, each request fails with IOException instead of reaching the real
            // host.
            val port = server?.port ?: throw IOException("no test server")
            // An https URL is sent as plain http to the local port, so the mock server needs no
            // TLS.
            val url = chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(port).build()
            return chain.proceed(chain.request().newBuilder().url(url).build())
        }
    }

    companion object {
        /**
         * Volatile, so a server set on the test thread is seen by interceptor calls running on
         * OkHttp threads.
         */
        @Volatile
        var server: MockWebServer? = null

        /** Points the client at [server]; a client built by another application is dropped first. */
        fun use(server: MockWebServer) {
            this.server = server
            // Reflection reads the instance field of NetworkClient's nested SingletonHolder class.
            // Renaming either of them makes use() throw.
            val holder = Class.forName(NetworkClient::class.java.name + "\$SingletonHolder").getDeclaredField("instance")
            holder.isAccessible = true
            val client = holder.get(null) as NetworkClient?
            if (client != null && ToServer !in client.httpClient.interceptors()) holder.set(null, null)
        }
    }
}
