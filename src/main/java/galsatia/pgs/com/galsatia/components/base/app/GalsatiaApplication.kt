/*
 * Sets up process-wide services when the app starts: a static instance, the dependency-injection
 * component, the Joda time library, Crashlytics, Firebase, ORM data persisters, the Mapbox SDK and
 * the notification channels. Release builds also get one analytics tracker per ID in a string
 * array. trackScreen and sendEvent send every hit to each of those trackers, so in other builds
 * they send nothing. sendAnalyticsEvent first loads the current itinerary asynchronously, and if
 * that fails it sends the event without one. Foreground state changes only when callers invoke
 * markInForeground or markInBackground.
 */
package galsatia.pgs.com.galsatia.components.base.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.multidex.MultiDexApplication
import com.appex.vivid.R
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.firebase.FirebaseApp
import com.j256.ormlite.field.DataPersisterManager
import com.mapbox.mapboxsdk.Mapbox
import io.fabric.sdk.android.Fabric
import okhttp3.OkHttpClient
import galsatia.pgs.com.galsatia.di.AppComponent
import galsatia.pgs.com.galsatia.di.AppModule
import galsatia.pgs.com.galsatia.di.ComponentFactory
import galsatia.pgs.com.galsatia.di.NetworkModule
import galsatia.pgs.com.galsatia.data.observers.ItinerarySubscriber
import galsatia.pgs.com.galsatia.components.base.analytics.AnalyticsParams
import galsatia.pgs.com.galsatia.components.base.analytics.DimensionKey
import galsatia.pgs.com.galsatia.data.storage.ItineraryRepository
import galsatia.pgs.com.galsatia.components.network.NetworkChecker
import galsatia.pgs.com.galsatia.model.Itinerary
import galsatia.pgs.com.galsatia.utils.AppInitializer
import galsatia.pgs.com.galsatia.utils.provider.IdProvider
import galsatia.pgs.com.galsatia.utils.persistence.CustomDataPersister
import galsatia.pgs.com.galsatia.utils.logging.AppLogger
import galsatia.pgs.com.galsatia.utils.login.LoginStyler

/**
 * Custom application. It is app-wide singleton component.
 *
 * @see android.app.Application
 */
open class GalsatiaApplication : MultiDexApplication() {

    /**
     * Filled only in onCreate, and only for release builds. Otherwise it stays empty and every
     * analytics send loops zero times.
     */
    private val trackers = mutableListOf<Tracker>()

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var appScopedComponent: AppComponent
    var paused: Boolean = false
    /**
     * Only markInForeground and markInBackground can change it; it starts as false.
     */
    var inForeground = false
        private set
    var startTime: Long = 0

    override fun onCreate() {
        super.onCreate()
        // Assigned before any other setup, so code reached from later steps of onCreate already
        // sees a non-null companion instance.
        instance = this

        // The built component is extended with the app, network and ID modules, and the result is
        // kept for the whole process.
        appScopedComponent = ComponentFactory.builder().build()
            .plus(AppModule(this), NetworkModule(this), IdProvider())

        net.danlew.android.joda.JodaTimeAndroid.init(this)

        // Crashlytics core is built with default settings and handed to Fabric below.
        val crashlyticsCore = CrashlyticsCore.Builder()
            .build()

        if (LoginStyler.isReleaseBuild()) {
            val googleAnalytics = GoogleAnalytics.getInstance(this)
            // Each ID in this array becomes its own tracker. With two IDs, for example, every
            // screen view and event is sent twice, once to each property.
            val trackerIdList = resources.getStringArray(R.array.google_analytics_trackers_list)
            for (trackerId in trackerIdList) {
                val tracker = googleAnalytics.newTracker(trackerId)
                tracker.enableAdvertisingIdCollection(true)
                // Automatic activity tracking is off, so screen views for these trackers come only
                // from explicit trackScreen calls.
                tracker.enableAutoActivityTracking(false)
                tracker.enableExceptionReporting(true)
                trackers.add(tracker)
            }
        }

        Fabric.with(this, Crashlytics.Builder().core(crashlyticsCore).build())
        FirebaseApp.initializeApp(this)

        AppInitializer.init(this)
        DataPersisterManager.registerDataPersisters(CustomDataPersister())
        // Mapbox initialisation can fail with ExceptionInInitializerError. That error is logged
        // and startup goes on to create the notification channels.
        try {
            if (LoginStyler.isReleaseBuild()) {
                // The token resource depends on the same release-build check that decides whether
                // analytics trackers exist.
                Mapbox.getInstance(this, getString(R.string.map_box_token_release))
            } else {
                Mapbox.getInstance(this, getString(R.string.map_box_token_test))
            }
        } catch (e: ExceptionInInitializerError) {
            AppLogger.logException(e)
        }

        createNotificationChannels()
    }

    /**
     * Method can be overridden to customize default OkHttpClient.Builder
     */
    open fun customizeOkHttpClient(okHttpClientBuilder: OkHttpClient.Builder) {

    }

    /**
     * Can be used to detect whether application is in background or not.
     */
    fun markInForeground() {
        inForeground = true
    }

    /**
     * Can be used to detect whether application is in background or not.
     */
    fun markInBackground() {
        inForeground = false
    }

    /**
     * Both properties run the same NetworkChecker.isOnline check, so they always agree.
     */
    val isNetworkConnected: Boolean
        get() = NetworkChecker.isOnline(this)

    val isNetworkAvailable: Boolean
        get() = NetworkChecker.isOnline(this)

    private fun createNotificationChannels() {
        // Notification channels exist only from Android 8.0 (API 26); older versions return here
        // and create no channels or groups.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val standardNotificationGroup =
            NotificationChannelGroup(getString(R.string.standard_notification_group_id), getString(R.string.standard_notification_group_name))
        val refreshingNotificationGroup =
            NotificationChannelGroup(getString(R.string.refreshing_notification_group_id), getString(R.string.refreshing_notification_group_name))
        // Both groups are registered before any channel that names them by ID. Re-creating an
        // existing ID at each start updates its name and keeps the user's settings.
        notificationManager.createNotificationChannelGroup(standardNotificationGroup)
        notificationManager.createNotificationChannelGroup(refreshingNotificationGroup)
        // Five alerting channels, all placed in the standard group.
        createChannel(
            notificationManager,
            getString(R.string.flights_data_notification_channel_id),
            getString(R.string.flights_data_notification_channel_name)
        )
        createChannel(notificationManager, getString(R.string.gps_notification_channel_id), getString(R.string.gps_notification_channel_name))
        createChannel(
            notificationManager,
            getString(R.string.timed_notification_channel_id),
            getString(R.string.timed_notification_channel_name)
        )
        createChannel(
            notificationManager,
            getString(R.string.inspiration_notification_channel_id),
            getString(R.string.inspiration_notification_channel_name)
        )
        createChannel(notificationManager, getString(R.string.other_notification_channel_id), getString(R.string.other_notification_channel_name))

        // silent channels in the refreshing group
        createSilentChannel(
            notificationManager,
            getString(R.string.flights_refresh_notification_channel_id),
            getString(R.string.flights_refresh_notification_channel_name)
        )
        createSilentChannel(
            notificationManager,
            getString(R.string.maps_download_notification_channel_id),
            getString(R.string.maps_download_notification_channel_name)
        )
        createSilentChannel(
            notificationManager,
            getString(R.string.app_data_refresh_notification_channel_id),
            getString(R.string.app_data_refresh_notification_channel_name)
        )
    }

    /**
     * Builds an alerting channel in the standard group: high importance, lights in the accent
     * colour, vibration, a badge, and private content on the lock screen.
     */
    private fun createChannel(notificationManager: NotificationManager, id: String, name: String) {
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(id, name, importance)
        channel.enableLights(true)
        channel.enableVibration(true)
        channel.lightColor = getColor(R.color.accent_color)
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        channel.group = getString(R.string.standard_notification_group_id)
        channel.setShowBadge(true)
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Builds a quiet channel in the refreshing group: IMPORTANCE_NONE, with no lights, vibration
     * or badge.
     */
    private fun createSilentChannel(notificationManager: NotificationManager, id: String, name: String) {
        val importance = NotificationManager.IMPORTANCE_NONE
        val channel = NotificationChannel(id, name, importance)
        channel.enableLights(false)
        channel.enableVibration(false)
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        channel.group = getString(R.string.refreshing_notification_group_id)
        channel.setShowBadge(false)
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * The screen name is set on each tracker and stays there for that tracker's later hits. When
     * the itinerary or its operator code is null, a dimension falls back to "Unknown".
     */
    fun trackScreen(labelResId: Int, itinerary: Itinerary?) {
        for (tracker in trackers) {
            tracker.setScreenName(getString(labelResId))
            val builder = HitBuilders.ScreenViewBuilder()
                .setCustomDimension(DimensionKey.OPERATOR_CODE.index(), itinerary?.operatorCode ?: "Unknown")
                .setCustomDimension(DimensionKey.PHASE.index(), itinerary?.let { AnalyticsParams.phaseOf(it) } ?: "Unknown")
            tracker.send(builder.build())
        }
    }

    /**
     * Returns at once. The event is sent later from the subscriber callback, when the repository
     * delivers the current itinerary or an error.
     */
    fun sendAnalyticsEvent(category: Int, label: Int, labelFormatParam: String? = null, value: Long? = null) {
        val itineraryRepository = ItineraryRepository.getInstance(this)
        itineraryRepository.getCurrentItinerary()
            .subscribe(object : ItinerarySubscriber<Itinerary>() {
                override fun onSuccess(itinerary: Itinerary) {
                    trackItinerary(itinerary)
                }

                fun trackItinerary(itinerary: Itinerary) {
                    // Each of the category, label, format and value arguments goes to
                    // AnalyticsParams.buildEvent together with the loaded itinerary.
                    sendEvent(AnalyticsParams.buildEvent(this@GalsatiaApplication, category, label, labelFormatParam, value, itinerary))
                }

                override fun onError(e: Throwable) {
                    // The base subscriber's error handling runs first. Then the same event is
                    // still sent, built with a null itinerary, so a failed lookup does not drop
                    // the event.
                    super.onError(e)
                    sendEvent(AnalyticsParams.buildEvent(this@GalsatiaApplication, category, label, labelFormatParam, value, null))
                }

                // The Disposable is not kept, so this subscription cannot be cancelled from here.
                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {}
            })
    }

    /**
     * Sends the same parameter map unchanged to each registered tracker. Because it is public,
     * callers can bypass the itinerary lookup.
     */
    fun sendEvent(parameters: Map<String, String>) {
        for (tracker in trackers) {
            tracker.send(parameters)
        }
    }

    companion object {

        /**
         * Singleton application instance.
         *
         * @return application instance.
         */
        var instance: GalsatiaApplication? = null
            private set
    }

}
