/*
 * Answers connectivity questions for a Context by asking the ConnectivityManager for the active
 * network, and classifies a Throwable as a connection failure by its type. isOnline and isMobile
 * both go through getActiveNetworkType, where -200 means no connected network. The object keeps no
 * state, so each call queries the system again.
 */
package galsatia.pgs.com.galsatia.components.network

import android.content.Context
import android.net.ConnectivityManager
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException

object NetworkChecker{

    /**
     * Returns the network type only when the active network reports connected. A network that is
     * present but not connected also yields -200.
     */
    private fun getActiveNetworkType(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo

        val isNetworkAvailable = networkInfo != null && networkInfo.isConnected
        return if (isNetworkAvailable) {
            networkInfo.type
        } else {
            -200
        }
    }

    fun isOnline(context: Context) = (getActiveNetworkType(context) != -200)

    /**
     * False when offline, because -200 never equals TYPE_MOBILE.
     */
    fun isMobile(context: Context) = ConnectivityManager.TYPE_MOBILE == getActiveNetworkType(context)

    /**
     * Checks only the throwable's own class, not its cause chain, so a wrapper around a
     * SocketTimeoutException returns false.
     */
    fun isConnectionError(error: Throwable): Boolean {
        return error is ConnectException || error is SSLException || error is SSLHandshakeException || error is SocketException || error is SocketTimeoutException || error is UnknownHostException
    }
}
