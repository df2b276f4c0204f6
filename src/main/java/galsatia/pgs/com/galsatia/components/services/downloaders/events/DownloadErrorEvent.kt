package galsatia.pgs.com.galsatia.components.services.downloaders.events

/**
 * Posted on EventBus when a download fails; a Throwable so that it can be reported too.
 */
class DownloadErrorEvent(val errorType: ErrorType, val taskType: String?, message: String?) : Throwable(message) {

    enum class ErrorType {
        GENERAL, OUT_OF_MEMORY, NETWORK
    }
}
