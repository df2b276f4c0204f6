/*
 * Turns one overlay JSON object into app models. Gson fills the annotated backing fields, and the
 * scalar fields can be read outside the class but only assigned inside it. The reference code,
 * rows and notifications stay private and are reached through upperReferenceCode, getHeadline,
 * sortedRows and toNotifications, each of which builds its result anew on every call.
 */
package galsatia.pgs.com.galsatia.components.network.inspiration

import com.google.gson.annotations.SerializedName
import rx.Observable
import java.util.Collections
import galsatia.pgs.com.galsatia.components.network.notification.json.InspirationNotificationJson
import galsatia.pgs.com.galsatia.model.Notification
import galsatia.pgs.com.galsatia.model.inspirations.Inspiration
import galsatia.pgs.com.galsatia.model.inspirations.OverlayRow
import galsatia.pgs.com.galsatia.utils.logging.AppLogger

class InspirationOverlay {
    @field:SerializedName("id")
    var id: Int? = null
        private set

    @field:SerializedName("operatorCode")
    var operatorCode: String? = null
        private set

    @field:SerializedName("operatorLogo")
    var operatorLogo: String? = null
        private set

    @field:SerializedName("operatorLogoLastUpdate")
    var operatorLogoLastUpdate: Long? = null
        private set

    @field:SerializedName("referenceCode")
    private var referenceCode: String? = null

    @field:SerializedName("label")
    var label: String? = null
        private set

    @field:SerializedName("contactEmail")
    var contactEmail: String? = null
        private set

    @field:SerializedName("contactPhoneNumber")
    var contactPhoneNumber: String? = null
        private set

    @field:SerializedName("overlayRows")
    private var overlayRows: List<OverlayRowResponse>? = null

    @field:SerializedName("overlayNotifications")
    private var overlayNotifications: List<InspirationNotificationJson>? = null

    /**
     * Throws if referenceCode was absent from the JSON, whereas getHeadline tolerates a missing
     * value.
     */
    val upperReferenceCode: String
        get() = referenceCode!!.toUpperCase()

    /**
     * A null field renders as "null" before uppercasing, so operatorCode "ab" with reference "x12"
     * gives "AB - X12", and with no reference gives "AB - NULL".
     */
    fun getHeadline(): String {
        return "$operatorCode - $referenceCode".toUpperCase()
    }

    fun toNotifications(inspiration: Inspiration): List<Notification> {
        AppLogger.ErrorReporter.log(javaClass, "Creating overlay notifications list for refCode: " + inspiration.referenceCode)
        // One notification per JSON entry, created at its createdAt time. This throws if
        // overlayNotifications was absent.
        val newNotifications = ArrayList<Notification>(overlayNotifications!!.size)
        // Observable.from and just emit synchronously on the calling thread when no scheduler is
        // given, so forEach has filled the list in JSON order before it is returned.
        Observable.from(overlayNotifications!!)
                .flatMap { overlayNotification -> Observable.just(overlayNotification.toNotification(overlayNotification.createdAtMillis, inspiration)) }
                .forEach { newNotifications.add(it) }
        return newNotifications
    }

    /**
     * Builds new OverlayRow objects on every read, ordered by id ascending, so ids 7, 3, 5 come
     * out as 3, 5, 7. It throws if any row lacks overlayImages.
     */
    val sortedRows: List<OverlayRow>
        get() {
            val overlayRowsDb = ArrayList<OverlayRow>(overlayRows!!.size)
            for (overlayRow in overlayRows!!) {
                val overlayRowDb = OverlayRow()
                overlayRowDb.title=overlayRow.title
                overlayRowDb.position=overlayRow.position
                overlayRowDb.id=overlayRow.id
                overlayRowDb.setOverlayImageDbs(overlayRow.toOverlayImageDbs())
                overlayRowsDb.add(overlayRowDb)
            }
            Collections.sort(overlayRowsDb, OverlayRowComparator)
            return overlayRowsDb
        }

    /**
     * Collections.sort is stable, so rows with equal ids keep their JSON order.
     */
    private object OverlayRowComparator : Comparator<OverlayRow> {
        override fun compare(overlayRowDbOne: OverlayRow, overlayRowDbTwo: OverlayRow): Int {
            return overlayRowDbOne.id.compareTo(overlayRowDbTwo.id)
        }
    }
}
