/*
 * Adds one Google Analytics tracker, configured from an XML resource, after the parent
 * application's startup, with automatic activity tracking on and exception reporting off.
 */
package galsatia.pgs.com.galsatia.components.base.app

import com.appex.vivid.R
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker

/**
 * Custom application. It is app-wide singleton component.
 * @see android.app.Application
 */
open class BaseApp : GalsatiaApplication() {

    /**
     * Only this class holds this tracker; it is not added to the parent's tracker list, so
     * trackScreen and sendEvent never send through it.
     */
    private lateinit var tracker: Tracker
    lateinit var analytics: GoogleAnalytics
        private set

    override fun onCreate() {
        super.onCreate()

        analytics = GoogleAnalytics.getInstance(this)

        tracker = analytics.newTracker(R.xml.global_tracker)
        tracker.enableAutoActivityTracking(true)
        tracker.enableExceptionReporting(false)

        analytics.isDryRun = false
    }

}
