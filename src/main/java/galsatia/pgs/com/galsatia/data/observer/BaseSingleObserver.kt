/*
 * Default SingleObserver callbacks: errors are logged, and the Disposable is dropped unless a
 * subclass overrides onSubscribe, as ImageActivity does.
 */
package galsatia.pgs.com.galsatia.data.observer

import galsatia.pgs.com.galsatia.utils.logging.AppLogger
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

abstract class BaseSingleObserver<T> : SingleObserver<T> {

    override fun onSubscribe(d: Disposable) {}

    override fun onError(e: Throwable) {
        AppLogger.logException(e)
    }
}
