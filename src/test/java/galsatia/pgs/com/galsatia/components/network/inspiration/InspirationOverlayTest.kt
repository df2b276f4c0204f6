/*
 * Checks an InspirationOverlay parsed by longGson. It covers the ordering of rows and images, the
 * headline, copying the overlay into an Inspiration with fillFrom, and turning overlay
 * notifications into Notification objects. The Inspiration filled by fillFrom is the one passed to
 * toNotifications, and the test checks that the resulting notification holds that very object.
 */
package galsatia.pgs.com.galsatia.components.network.inspiration

import galsatia.pgs.com.galsatia.components.network.retrofit.NetworkClient
import galsatia.pgs.com.galsatia.model.inspirations.Inspiration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InspirationOverlayTest {

    @Test
    fun overlayGivesSortedRowsNotificationsAndFillsInspiration() {
        val overlay = NetworkClient.getInstance(RuntimeEnvironment.getApplication()).longGson.fromJson(
                """{"id":40,"operatorCode":"abc","referenceCode":"x1","label":"Trip","contactEmail":"a@b.c",
                "overlayRows":[{"id":2,"title":"B","position":1,"overlayImages":[{"id":7,"position":1,"imageUrl":"http://h/i.jpg","imageLastUpdate":5}]},
                               {"id":1,"title":"A","position":2,"overlayImages":[]}],
                "overlayNotifications":[{"id":8,"content":"Hi","url":"http://h","createdAt":"2020-05-01T10:00:00Z"}]}""",
                InspirationOverlay::class.java)

        val rows = overlay.sortedRows
        // The input lists B before A, yet sortedRows yields A (id 1, position 2) before B (id 2,
        // position 1).
        assertEquals(listOf(1 to "A", 2 to "B"), rows.map { it.id to it.title })
        // rows[1] is B, the only row that carries an image.
        assertEquals(listOf(7 to "http://h/i.jpg"), rows[1].sortedOverlayImageDbs.map { it.id to it.imageUrl })
        // The headline upper-cases the operator code "abc" and the reference code "x1", and joins
        // them with " - ".
        assertEquals("ABC - X1", overlay.getHeadline())

        val inspiration = Inspiration().fillFrom(overlay)
        // The reference code becomes the operator code as given, a dash, and the upper-cased
        // reference code: "abc-X1". The rows handed over must equal sortedRows.
        assertEquals(listOf<Any?>(40, "abc-X1", "Trip", "a@b.c", rows), listOf(inspiration.id, inspiration.referenceCode,
                inspiration.label, inspiration.contactEmail, inspiration.overlayRows))

        val notification = overlay.toNotifications(inspiration).single()
        // The notification has type 2 and no id of its own; the overlay's id 8 goes into
        // inspirationNotificationId, and createdAt becomes epoch milliseconds.
        assertEquals(listOf<Any?>(2, 8L, null, "Hi", 1588327200000L, null), listOf(notification.type,
                notification.inspirationNotificationId, notification.id, notification.content, notification.timestamp, notification.url))
        assertSame(inspiration, notification.inspiration)
    }
}
