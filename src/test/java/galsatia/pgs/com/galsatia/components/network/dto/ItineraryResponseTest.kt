/*
 * Checks how ItineraryResponse, parsed by the NetworkClient's longGson, turns its JSON into model
 * objects: locations, travel documents, points of interest, clients, brief days and the overlay
 * notification. It also checks how notifications are filtered and timed against an itinerary's
 * start time, time zone and login moment. The parse helper is the only entry point, so every case
 * goes through the same Gson setup that the client holds.
 */
package galsatia.pgs.com.galsatia.components.network.dto

import com.appex.vivid.R
import galsatia.pgs.com.galsatia.components.network.retrofit.NetworkClient
import galsatia.pgs.com.galsatia.model.Itinerary
import galsatia.pgs.com.galsatia.model.Notification
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ItineraryResponseTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun parse(json: String) =
            NetworkClient.getInstance(app).longGson.fromJson(json, ItineraryResponse::class.java)

    @Test
    fun convertsLocationsDocumentsPoisClientsAndOverlayNotification() {
        // Each item's nested attachment holds fileUrl and webpageUrl; overlayMessage is
        // deliberately empty.
        val response = parse("""{"id":7,"overlayNotificationId":9,"overlayAutoOpeningAt":"2020-05-01T10:00:00Z","overlayMessage":"",
            "locations":[{"id":11,"latitude":52.2,"longitude":21.0,"name":"Warsaw","position":2,"attachment":{"fileUrl":"http://h/w.pdf","webpageUrl":"http://h/w"}}],
            "travelDocuments":[{"id":5,"name":"Visa","lastUpdate":"9","position":1,"attachment":{"fileUrl":"http://h/v.pdf"}}],
            "pois":[{"id":21,"latitude":1.5,"iconLabel":"Food","lastUpdated":"3","attachment":{"webpageUrl":"http://h/p"}}],
            "clients":[{"id":1,"fullname":"Ann Smith","friendlyName":"Ann"}],
            "brief":[{"day":1,"location":{"id":11,"name":"Warsaw"}}]}""")

        val location = response.toLocations().single()
        // The attachment URLs are flattened onto the Location, and position comes back as the Long
        // 2L, not an Int.
        assertEquals(listOf<Any?>(11, "Warsaw", 52.2, 21.0, 2L, "http://h/w.pdf", "http://h/w"),
                listOf(location.id, location.name, location.latitude, location.longitude, location.position, location.pdfUrl, location.webpageUrl))
        val document = response.toTravelDocuments()!!.single()
        assertEquals(listOf<Any?>(5, "Visa", "9", "http://h/v.pdf"), listOf(document.id, document.name, document.lastUpdate, document.url))
        val poi = response.toPointsOfInterest().single()
        assertEquals(listOf<Any?>(21, 1.5, "Food", "3", "http://h/p"), listOf(poi.id, poi.latitude, poi.iconLabel, poi.lastUpdate, poi.webpageUrl))
        val client = response.toClients().single()
        assertEquals(listOf<Any?>(1, "Ann Smith", "Ann"), listOf(client.id, client.fullname, client.friendlyName))
        // The brief day's nested location converts to a Location with the same id, 11.
        assertEquals(11, response.brief!!.single().toLocation()!!.id)

        val itinerary = Itinerary()
        val overlay = response.toOverlayNotification(itinerary, app)!!
        // The expected values: id 9 widened to Long, type 3, the overlayAutoOpeningAt instant as
        // epoch milliseconds, and the passed itinerary. Because overlayMessage is empty, the
        // content is the inspirations_dialog_message string.
        assertEquals(listOf<Any?>(9L, 3, 1588327200000L, itinerary, app.getString(R.string.inspirations_dialog_message)),
                listOf(overlay.id, overlay.type, overlay.timestamp, overlay.itinerary, overlay.content))
    }

    @Test
    fun keepsGpsUntilLoginDayAndTimedDueAfterLogin() {
        // Start day 2020-05-01 begins at 1588284000000 in Warsaw (UTC+2), the login moment here.
        val itinerary = Itinerary().apply { startTime = 1588345200000L; timeZone = "Europe/Warsaw"; loginTime = Date(1588284000000L) }
        // GPS notification 1 ends exactly at the login moment and 2 ends one millisecond before
        // it; the timed notifications differ only in showAt and deliveryAt.
        val response = parse("""{"notifications":{
            "gpsNotifications":[{"id":1,"toDay":1588284000000},{"id":2,"toDay":1588283999999}],
            "timedNotifications":[{"id":3,"showAt":1,"deliveryAt":3600},{"id":4,"showAt":0,"deliveryAt":0},{"id":5,"showAt":-1,"deliveryAt":86399}]}}""")

        val kept = response.notifications!!.getFilteredNotifications(itinerary)

        // Only GPS notification 1 (type 0) and timed notification 3 (type 1) are kept. The toDay
        // one millisecond before login is dropped, and so are timed notifications 4 and 5.
        assertEquals(listOf(1L to 0, 3L to 1), kept.map { it.id to it.type })
        // Worked value for notification 3: the start day's Warsaw midnight, 1588284000000, plus
        // showAt 1 day (86400000 ms), plus deliveryAt 3600 s (3600000 ms), gives 1588374000000.
        assertEquals(1588374000000L, Notification.calculateTime(kept[1], itinerary.startTime!!, itinerary.timeZone))
    }

    @Test
    fun calculateTimeUsesDefaultZoneWithoutTimeZone() {
        val notification = Notification().apply { showAt = 0; deliveryAt = 60 }
        // The JVM-wide Joda default zone is saved so that the finally block restores it even if
        // the assertion fails; later tests read that default.
        val default = DateTimeZone.getDefault()
        try {
            DateTimeZone.setDefault(DateTimeZone.forID("Asia/Tokyo"))
            // With the default set to Asia/Tokyo, a null zone must yield the same instant as
            // naming Asia/Tokyo explicitly.
            assertEquals(Notification.calculateTime(notification, 1588345200000L, "Asia/Tokyo"),
                    Notification.calculateTime(notification, 1588345200000L, null))
        } finally {
            DateTimeZone.setDefault(default)
        }
    }
}
