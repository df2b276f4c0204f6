/*
 * Gives RxJava Observers default callbacks: errors are logged through AppLogger, and subscription
 * and completion are ignored, so subclasses need to implement only onNext.
 */
package galsatia.pgs.com.galsatia.data.observer

import galsatia.pgs.com.galsatia.utils.logging.AppLogger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class BaseObserver<T> : Observer<T> {

    override fun onSubscribe(d: Disposable) {}

    override fun onError(e: Throwable) {
        AppLogger.logException(e)
    }

    override fun onComplete() {}
}
