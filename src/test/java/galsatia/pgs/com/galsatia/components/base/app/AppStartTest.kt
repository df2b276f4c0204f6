/*
 * Checks, under Robolectric, what the application sets up when it starts, and how a flight's
 * departure point survives a database round trip. The first test reads global state left by
 * start-up: the singleton instance, the Joda zone provider, the map token, crash reporting,
 * Firebase and the private trackers list, which the top-level trackers helper reads by reflection.
 * It then checks injection into a freshly built activity and the notification channels the app
 * registered. The second test writes a Flight built from a FlightJson into the shared DataStore
 * and reads it back by its id.
 */
package galsatia.pgs.com.galsatia.components.base.app

import android.app.NotificationManager
import android.content.Context
import com.appex.vivid.R
import com.google.android.gms.analytics.Tracker
import com.google.firebase.FirebaseApp
import com.j256.ormlite.dao.Dao
import com.mapbox.mapboxsdk.Mapbox
import io.fabric.sdk.android.Fabric
import galsatia.pgs.com.galsatia.components.base.inject.BaseActivity
import galsatia.pgs.com.galsatia.components.data.DataStore
import galsatia.pgs.com.galsatia.features.flights.model.database.Flight
import galsatia.pgs.com.galsatia.features.flights.model.network.FlightJson
import galsatia.pgs.com.galsatia.model.Itinerary
import net.danlew.android.joda.ResourceZoneInfoProvider
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The analytics trackers the app built at start. */
@Suppress("UNCHECKED_CAST")
fun trackers(app: GalsatiaApplication) =
    GalsatiaApplication::class.java.getDeclaredField("trackers").run { isAccessible = true; get(app) } as List<Tracker>

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    // Robolectric creates and starts the application before each test, so every assertion sees
    // state left by start-up; the cast fails the test if the configured application is not a
    // BaseApp.
    private val app = RuntimeEnvironment.getApplication() as BaseApp

    @Test
    fun startWiresTheApp() {
        // assertSame checks identity, so the static instance must be this very application object,
        // not an equal one.
        assertSame(app, GalsatiaApplication.instance)
        assertTrue(DateTimeZone.getProvider() is ResourceZoneInfoProvider)
        // The expected token is read from the map_box_token_test string resource, so this build
        // must hand that test token to Mapbox.
        assertEquals(app.getString(R.string.map_box_token_test), Mapbox.getAccessToken())
        assertTrue(Fabric.isInitialized())
        assertNotNull(FirebaseApp.getInstance())
        // A debug build has no analytics trackers.
        assertEquals(emptyList<Tracker>(), trackers(app))

        // The DI component injects every activity.
        val activity = Robolectric.buildActivity(BaseActivity::class.java).create().get()
        // DataStore.getInstance returns one shared object, so the injected dataStore must be that
        // same object rather than a second store.
        assertSame(DataStore.getInstance(app), activity.dataStore)
        assertNotNull(activity.referenceHistoryService)

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(2, manager.notificationChannelGroups.size)
        // Each channel's group id maps to the list of its channels' importance values, in the
        // order notificationChannels returns them.
        val byGroup = manager.notificationChannels.groupBy({ it.group }, { it.importance })
        // The standard group must hold exactly five high-importance channels, and the refreshing
        // group exactly three silent ones; an extra channel or a changed importance fails the list
        // comparison.
        assertEquals(List(5) { NotificationManager.IMPORTANCE_HIGH }, byGroup[app.getString(R.string.standard_notification_group_id)])
        assertEquals(List(3) { NotificationManager.IMPORTANCE_NONE }, byGroup[app.getString(R.string.refreshing_notification_group_id)])
    }

    @Test
    fun flightPointsAreStoredAsJson() {
        // Only this point is passed to FlightJson; the arguments on either side of it are null, so
        // the stored row carries a single JSON point.
        val point = FlightJson.FlightPointJson("LHR", "Heathrow", "London", 1L, 2L, 0.0, "5", "A1")
        val json = FlightJson(7, "ON_TIME", 0L, "REF", "BA", "1", "Air", null, point, null)
        val dao: Dao<Flight, Int> = DataStore.getInstance(app).getDao(Flight::class.java)
        // The itinerary is given only the id 9001 and is never created in the store.
        val flight = Flight(json, Itinerary().apply { id = 9001 })
        dao.create(flight)
        // queryForSameId reloads the row by the id that create assigned, so the toString
        // comparison checks the point read back after storage.
        assertEquals(point.toString(), dao.queryForSameId(flight).departure.toString())
    }
}
