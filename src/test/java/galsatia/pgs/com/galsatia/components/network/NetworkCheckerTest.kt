/*
 * Checks how the application and NetworkChecker read connectivity from the shadowed
 * ConnectivityManager, and which exceptions NetworkChecker treats as connection errors. The
 * activeNetwork helper replaces the active network before each group of assertions, so each group
 * sees only the state it just set.
 */
package galsatia.pgs.com.galsatia.components.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import galsatia.pgs.com.galsatia.components.base.app.GalsatiaApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException

@RunWith(RobolectricTestRunner::class)
class NetworkCheckerTest {

    private val app = RuntimeEnvironment.getApplication() as GalsatiaApplication

    private fun activeNetwork(type: Int?) {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null type clears the active network; a non-null type installs a connected, available
        // network of that type with subtype 0.
        shadowOf(manager).setActiveNetworkInfo(type?.let {
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED)
        })
    }

    @Test
    fun appReportsActiveNetwork() {
        activeNetwork(ConnectivityManager.TYPE_MOBILE)
        assertTrue(app.isNetworkAvailable)
        assertTrue(app.isNetworkConnected)

        activeNetwork(ConnectivityManager.TYPE_WIFI)
        assertTrue(app.isNetworkAvailable)
        assertTrue(app.isNetworkConnected)
        // With Wi-Fi active, isMobile is false while the app still counts as connected.
        assertFalse(NetworkChecker.isMobile(app))

        // With no active network, every check reports offline.
        activeNetwork(null)
        assertFalse(NetworkChecker.isOnline(app))
        assertFalse(NetworkChecker.isMobile(app))
        assertFalse(app.isNetworkConnected)
    }

    @Test
    fun connectionErrorsAreTheNetworkExceptions() {
        // The timeout and the TLS handshake failure count as connection errors, while the
        // IllegalStateException does not.
        assertEquals(
            listOf(true, true, false),
            listOf(SocketTimeoutException(), SSLHandshakeException("x"), IllegalStateException()).map { NetworkChecker.isConnectionError(it) }
        )
    }
}
