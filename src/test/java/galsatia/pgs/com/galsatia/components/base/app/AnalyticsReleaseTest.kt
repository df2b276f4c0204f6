/*
 * Robolectric test of the release build's analytics. It saves an itinerary that is in progress,
 * then sends an app event, a screen view with no itinerary, and an event from an activity opened
 * on that itinerary. It then checks that each configured tracker got these three hits. Both events
 * must carry the trip dimensions OP7 and During, while the screen view carries Unknown.
 */
package galsatia.pgs.com.galsatia.components.base.app

import android.content.Intent
import com.appex.vivid.R
import com.j256.ormlite.dao.Dao
import com.mapbox.mapboxsdk.Mapbox
import galsatia.pgs.com.galsatia.components.base.inject.BaseActivity
import galsatia.pgs.com.galsatia.components.base.inject.trackEvent
import galsatia.pgs.com.galsatia.components.data.DataStore
import galsatia.pgs.com.galsatia.model.Itinerary
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

/** Release build only: `-Dbuild.type=release -Dtest='*ReleaseTest'`. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsReleaseTest {

    private val app = RuntimeEnvironment.getApplication() as BaseApp

    @Test
    fun hitsReachEveryTrackerWithTheItineraryDimensions() {
        // The release Mapbox token check makes the test fail at once when it runs on another build
        // type.
        assertEquals(app.getString(R.string.map_box_token_release), Mapbox.getAccessToken())
        val trackerIds = app.resources.getStringArray(R.array.google_analytics_trackers_list).toList()
        val now = System.currentTimeMillis()
        // Logged into last, so it is the current itinerary.
        val itinerary = Itinerary().apply {
            title = "Trip"
            operatorCode = "OP7"
            // The trip started a second ago and ends a day later, so its phase is During.
            startTime = now - 1000
            endTime = now + 86_400_000L
            loginTime = Date(now + 86_400_000L)
        }
        val dao: Dao<Itinerary, Int> = DataStore.getInstance(app).getDao(Itinerary::class.java)
        // create fills in the generated id, which the activity's intent then carries.
        dao.create(itinerary)

        app.sendAnalyticsEvent(R.string.app_name, R.string.login_submit, "label", 3L)
        app.trackScreen(R.string.login_submit, null)
        val activity = Robolectric.buildActivity(BaseActivity::class.java,
            Intent().also { BaseActivity.putItineraryId(it, itinerary.id) }).create().get()
        // The lambda takes the event label from the activity's itinerary, so el should be the
        // title Trip.
        activity.trackEvent(R.string.app_name, R.string.login_submit) { it?.title }

        val trip = mapOf("cd1" to "OP7", "cd2" to "During")
        val unknown = mapOf("cd1" to "Unknown", "cd2" to "Unknown")
        val trackers = trackers(app)
        // Each tracker's first hit names its tracker id, so trackers must appear in the order of
        // the resource array.
        assertEquals(trackerIds, trackers.map { it.sentHits.first()["tid"] })
        for (tracker in trackers) {
            // Destructuring takes the first three hits in send order: app event, screen view,
            // activity event.
            val (event, screen, activityEvent) = tracker.sentHits
            // ev is compared as the string "3", the 3L value sent as a hit parameter.
            assertEquals(trip + mapOf("el" to "label", "ev" to "3", "ea" to app.getString(R.string.login_submit)), event.filterKeys { it in setOf("cd1", "cd2", "el", "ev", "ea") })
            assertEquals(unknown + ("t" to "screenview") + ("cd" to app.getString(R.string.login_submit)), screen.filterKeys { it in setOf("cd1", "cd2", "t", "cd") })
            assertEquals(trip + ("el" to "Trip"), activityEvent.filterKeys { it in setOf("cd1", "cd2", "el") })
        }
    }
}
