/*
 * Runs FlightsRefreshService end to end against a MockWebServer. A stored itinerary is refreshed,
 * and the flights of each alert in the response are written to the Flight table. A
 * FlightsRefreshedEvent then reports success or failure, and on success the service leaves the
 * foreground and stops itself. The refresh helper starts the service through its own start method
 * and drives it with two start commands. It then idles the main looper until the event arrives or
 * ten seconds pass, and it requires exactly one request to reach the server.
 */
package galsatia.pgs.com.galsatia.features.flights.services

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.j256.ormlite.dao.Dao
import galsatia.pgs.com.galsatia.TestApp
import galsatia.pgs.com.galsatia.components.data.DataStore
import galsatia.pgs.com.galsatia.features.flights.events.FlightsRefreshedEvent
import galsatia.pgs.com.galsatia.features.flights.model.database.Flight
import galsatia.pgs.com.galsatia.model.Itinerary
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class FlightsRefreshServiceTest {

    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<FlightsRefreshedEvent>()
    /**
     * A getter, so the DAO is looked up from the store each time it is read.
     */
    private val flights: Dao<Flight, Int> get() = DataStore.getInstance(app).getDao(Flight::class.java)

    @Subscribe
    fun onRefreshed(event: FlightsRefreshedEvent) {
        events += event
    }

    @Before
    fun setUp() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // The server is handed to TestApp before any request is made, and the EventBus
        // registration lets onRefreshed collect events.
        TestApp.use(server)
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        server.shutdown()
    }

    private fun storeItinerary(): Int {
        // The nanoTime suffix keeps reference numbers distinct between tests sharing the database;
        // create assigns the id that is returned.
        val itinerary = Itinerary().apply { refNumber = "REF${System.nanoTime()}" }
        DataStore.getInstance(app).getDao<Dao<Itinerary, Int>, Itinerary>(Itinerary::class.java).create(itinerary)
        return itinerary.id
    }

    /** Starts the service as the app does, twice, and runs it until it reports. */
    private fun refresh(itineraryId: Int): FlightsRefreshService {
        FlightsRefreshService.start(app, itineraryId, true)
        // start only queues an intent on the shadowed application; the service is then built from
        // that queued intent.
        val intent = shadowOf(app).nextStartedService
        val controller = Robolectric.buildService(FlightsRefreshService::class.java, intent).create().startCommand(0, 1)
        // After the first command, the service must already be in the foreground with a
        // notification.
        assertNotNull(shadowOf(controller.get()).lastForegroundNotification)
        // A second start command (start id 2) arrives while the first refresh runs; the request
        // count check below shows it caused no second request.
        controller.startCommand(0, 2)
        val deadline = System.currentTimeMillis() + 10_000
        // The loop idles the main looper and sleeps in 10 ms steps until an event is recorded or
        // the deadline passes; on a timeout, the assertions that follow fail.
        while (events.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(1, server.requestCount)
        return controller.get()
    }

    @Test
    fun refreshStoresFlightsOfEveryAlertAndStops() {
        val id = storeItinerary()
        // Two alerts with one flight each; only the first flight has a departure point.
        server.enqueue(MockResponse().setBody("""{"flightAlerts":[
            {"id":1,"flights":[{"id":10,"flightNumber":"BA1","departure":{"airportCode":"LHR"}}]},
            {"id":2,"flights":[{"id":11,"flightNumber":"BA2"}]}]}"""))

        val service = refresh(id)

        assertEquals(listOf(FlightsRefreshedEvent(id, true)), events)
        // Flights are found by their itinerary_id column and sorted by flight number, so the order
        // in which rows are stored does not matter.
        val stored = flights.queryForEq("itinerary_id", id).sortedBy { it.flightNumber }
        assertEquals(listOf("BA1", "BA2"), stored.map { it.flightNumber })
        assertEquals("LHR", stored[0].departure.airportCode)
        // After success, the service has stopped itself, left the foreground, and left no
        // notification posted.
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(shadowOf(service).isForegroundStopped)
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }

    @Test
    fun failedResponseReportsFailureAndStoresNothing() {
        val id = storeItinerary()
        // HTTP 500 is the failure case.
        server.enqueue(MockResponse().setResponseCode(500))

        refresh(id)

        assertEquals(listOf(FlightsRefreshedEvent(id, false)), events)
        // Nothing is stored for the itinerary when the response fails.
        assertTrue(flights.queryForEq("itinerary_id", id).isEmpty())
    }
}
