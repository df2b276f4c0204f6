package galsatia.pgs.com.galsatia.utils.logging

import android.util.Log
import com.crashlytics.android.Crashlytics

/**
 * Writes to the Android log and reports through Crashlytics: messages as log lines, throwables as
 * non-fatal exceptions.
 */
object AppLogger {

    private const val TAG = "Galsatia"

    fun log(message: String) {
        Log.d(TAG, message)
        Crashlytics.log(message)
    }

    fun log(clazz: Class<*>, message: String) = log("${clazz.simpleName}: $message")

    fun info(clazz: Class<*>, message: String) {
        Log.i(clazz.simpleName, message)
        Crashlytics.log("${clazz.simpleName}: $message")
    }

    fun warn(clazz: Class<*>, message: String) {
        Log.w(clazz.simpleName, message)
        Crashlytics.log("${clazz.simpleName}: $message")
    }

    /** Android log only: nothing is reported. */
    fun logError(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }

    fun logException(throwable: Throwable) = report(throwable, true)

    /** Reports the throwable; with [logLocally] it is also written to the Android log. */
    @JvmOverloads
    fun report(throwable: Throwable, logLocally: Boolean = false) {
        if (logLocally) {
            logError(throwable)
        }
        Crashlytics.logException(throwable)
    }

    object ErrorReporter {

        @JvmStatic
        fun log(clazz: Class<*>, message: String) = AppLogger.log(clazz, message)

        @JvmStatic
        fun report(throwable: Throwable, logLocally: Boolean) = AppLogger.report(throwable, logLocally)
    }
}
