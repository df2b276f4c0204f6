package galsatia.pgs.com.galsatia.data.observers

import galsatia.pgs.com.galsatia.utils.logging.AppLogger
import io.reactivex.SingleObserver

/**
 * Single observer whose errors are reported; subclasses that handle errors call super.onError.
 */
abstract class ItinerarySubscriber<T> : SingleObserver<T> {

    override fun onError(e: Throwable) {
        AppLogger.logException(e)
    }
}
