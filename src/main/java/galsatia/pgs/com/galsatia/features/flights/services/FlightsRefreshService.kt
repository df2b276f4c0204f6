/*
 * Refreshes the stored flights for one itinerary at a time in a started, unbound service.
 * onStartCommand skips ids already in activeDownloads. Otherwise startDownload records the id and
 * may go foreground with a notification. fetchFlights then loads the itinerary, requests its
 * flights by reference number, unwraps the HTTP response and saves the alerts. Results return on
 * the main thread, where finishDownload removes the id, posts a FlightsRefreshedEvent and stops
 * the service once no id remains.
 */
package galsatia.pgs.com.galsatia.features.flights.services

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import android.util.SparseArray
import com.appex.vivid.R
import io.reactivex.functions.Function
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.Single
import retrofit2.Response
import galsatia.pgs.com.galsatia.components.network.retrofit.NetworkClient
import galsatia.pgs.com.galsatia.components.services.ServiceLauncher
import galsatia.pgs.com.galsatia.data.observers.ItinerarySubscriber
import galsatia.pgs.com.galsatia.data.storage.FlightStorage
import galsatia.pgs.com.galsatia.data.storage.ItineraryRepository
import galsatia.pgs.com.galsatia.features.flights.events.FlightsRefreshedEvent
import galsatia.pgs.com.galsatia.features.flights.model.database.Flight
import galsatia.pgs.com.galsatia.features.flights.model.network.FlightsJsonResponse
import galsatia.pgs.com.galsatia.model.Itinerary
import galsatia.pgs.com.galsatia.utils.logging.AppLogger

class FlightsRefreshService : Service() {

    private lateinit var compositeDisposable: CompositeDisposable
    private lateinit var notificationManager: NotificationManager
    /**
     * Ids of itineraries with a fetch in flight; only the presence of a key is checked. Both
     * onStartCommand and finishDownload touch it on the main thread.
     */
    private val activeDownloads: SparseArray<ActiveDownload> = SparseArray()

    /**
     * One flag for the whole service, not one per download. Each start intent may overwrite it,
     * and finishDownload reads the latest value when deciding whether to leave the foreground.
     */
    private var foreground = true

    override fun onCreate() {
        super.onCreate()
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        compositeDisposable = CompositeDisposable()
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent carries no itinerary id, so nothing is started.
        intent ?: return super.onStartCommand(intent, flags, startId)

        AppLogger.ErrorReporter.log(this::class.java, "Started service: $startId")
        // When the extra is absent the current value is kept, so the flag starts true and stays as
        // the last intent set it.
        this.foreground = intent.getBooleanExtra(FOREGROUND_KEY, foreground)
        val itineraryId = intent.getIntExtra(ITINERARY_ID_KEY, -1)

        // -1 is the default when the id extra is missing; such a start does nothing.
        if (itineraryId == -1) return super.onStartCommand(intent, flags, startId)

        if (activeDownloads.get(itineraryId) == null) {
            startDownload(itineraryId)
        } else {
            AppLogger.ErrorReporter.log(this::class.java, "Downloading already in progress. Don't start another one")
        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    private fun startDownload(itineraryId: Int) {
        AppLogger.ErrorReporter.log(this::class.java, "Preparing download for Itinerary: $itineraryId")

        // Tapping the notification opens the app's launch activity.
        val launchIntent = packageManager.getLaunchIntentForPackage(applicationContext.packageName)
        val contentPendingIntent = PendingIntent.getActivity(applicationContext, 0, launchIntent, 0)

        if (foreground) {
            // Notification channels exist only from Android O on; below that the builder gets an
            // empty channel id.
            val channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) getString(R.string.flights_refresh_notification_channel_id) else ""

            startForeground(
                FLIGHT_REFRESH_NOTIFICATION_ID, NotificationCompat.Builder(applicationContext, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(contentPendingIntent)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.flights_notification_title))
                .setColor(ContextCompat.getColor(this, R.color.accent_color))
                .build())
        }

        // The id is recorded before the fetch begins, so a repeat start for it during the fetch is
        // skipped.
        activeDownloads.append(itineraryId, ActiveDownload(itineraryId))
        fetchFlights(itineraryId)
    }

    /**
     * Any failure along the chain, including one from ResponseUnwrapper, skips the later steps and
     * ends in onError.
     */
    private fun fetchFlights(itineraryId: Int) {
        ItineraryRepository.getItinerary(this, itineraryId)
            .flatMap(Function { requestFlights(it) })
            .flatMap(ResponseUnwrapper)
            .flatMap(Function { saveFlights(itineraryId, it) })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : ItinerarySubscriber<List<Flight>>() {

                override fun onSuccess(flights: List<Flight>) {
                    finishDownload(itineraryId, true)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    finishDownload(itineraryId, false)
                }

                // Collected so onDestroy can dispose it. Once disposed, neither onSuccess nor
                // onError runs, so that itinerary posts no FlightsRefreshedEvent.
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }

    private fun requestFlights(itinerary: Itinerary): Single<Response<FlightsJsonResponse>> {
        return NetworkClient.getInstance(this@FlightsRefreshService).galsatiaApi.getFlights(itinerary.refNumber)
    }

    private fun saveFlights(itineraryId: Int, response: FlightsJsonResponse): Single<List<Flight>> {
        return FlightStorage.saveFlights(this@FlightsRefreshService, itineraryId = itineraryId, flightAlerts = response.flightAlerts)
    }

    fun finishDownload(itineraryId: Int, success: Boolean) {
        activeDownloads.remove(itineraryId)

        org.greenrobot.eventbus.EventBus.getDefault().post(FlightsRefreshedEvent(itineraryId, success))

        // Example: starts for itineraries 5 and 7 leave two entries. Finishing 5 leaves one and
        // the service keeps running; finishing 7 leaves none and it stops.
        if (activeDownloads.size() == 0) {
            if (foreground) {
                // false keeps the notification when leaving the foreground, so it is cancelled
                // explicitly on the next line.
                stopForeground(false)
                notificationManager.cancel(FLIGHT_REFRESH_NOTIFICATION_ID)
            }

            stopSelf()
            AppLogger.ErrorReporter.log(this::class.java, "Service stopped.")
        }
    }

    /**
     * Only a marker for activeDownloads; its id is never read.
     */
    class ActiveDownload(private val itineraryId: Int)

    // Turns an unsuccessful or empty response into an error
    private object ResponseUnwrapper : Function<Response<FlightsJsonResponse>, Single<FlightsJsonResponse>> {

        /**
         * Example: a 500 reply becomes an error whose text ends "Code: 500". That skips
         * saveFlights and makes the itinerary finish with success false.
         */
        override fun apply(response: Response<FlightsJsonResponse>): Single<FlightsJsonResponse> {
            if (response.isSuccessful && response.body() != null) {
                return Single.just(response.body())
            } else {
                return Single.error<FlightsJsonResponse>(Exception("Response was not successful or body was null. Code: ${response.code()}"))
            }
        }
    }

    companion object {

        private const val FOREGROUND_KEY = "FOREGROUND_KEY"
        private const val ITINERARY_ID_KEY = "ITINERARY_ID_KEY"
        /**
         * Same id for startForeground and for the cancel in finishDownload, so one notification
         * stands for all downloads.
         */
        private const val FLIGHT_REFRESH_NOTIFICATION_ID = 65000

        /**
         * The intent gets no FOREGROUND_KEY extra, so onStartCommand keeps the service's current
         * foreground value. The foreground argument goes only to ServiceLauncher.
         */
        fun start(context: Context, itineraryId: Int, foreground: Boolean) {
            val intent = Intent(context, FlightsRefreshService::class.java)
            intent.putExtra(ITINERARY_ID_KEY, itineraryId)

            AppLogger.ErrorReporter.log(FlightsRefreshService::class.java, "Starting flights data download for Itinerary: $itineraryId")

            ServiceLauncher.launch(context, intent, foreground)
        }
    }
}
