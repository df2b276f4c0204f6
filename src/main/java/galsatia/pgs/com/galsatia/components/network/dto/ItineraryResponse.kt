/*
 * Gson model of a full itinerary response, holding flight alerts, notifications, overlay settings,
 * labels, trip details and lists of locations, documents, POIs, days and clients. Its list
 * converters map each JSON item to one new model item in the same order. They use !!, so callers
 * must call them only when the matching list was present in the JSON. toOverlayNotification
 * instead builds a single Notification from the overlay fields and needs overlayAutoOpeningAt to
 * hold a parseable date-time.
 */
package galsatia.pgs.com.galsatia.components.network.dto

import android.content.Context
import com.appex.vivid.R
import com.google.gson.annotations.SerializedName
import org.joda.time.format.ISODateTimeFormat
import galsatia.pgs.com.galsatia.components.network.inspiration.InspirationOverlay
import galsatia.pgs.com.galsatia.components.network.notification.json.NotificationsResponse
import galsatia.pgs.com.galsatia.features.flights.model.network.FlightAlertJson
import galsatia.pgs.com.galsatia.model.Client
import galsatia.pgs.com.galsatia.model.Itinerary
import galsatia.pgs.com.galsatia.model.Notification
import galsatia.pgs.com.galsatia.model.assets.Document
import galsatia.pgs.com.galsatia.model.location.Location
import galsatia.pgs.com.galsatia.model.location.PointOfInterests

class ItineraryResponse {
    @SerializedName("flightAlerts")
    val flightAlerts: List<FlightAlertJson>? = null

    @SerializedName("notifications")
    val notifications: NotificationsResponse? = null

    /**
     * The JSON key and the Kotlin name differ: the value of operatorUserFeatureNotifications is
     * exposed as isUserEnabledNotifications, and it stays false when the key is absent.
     */
    @SerializedName("operatorUserFeatureNotifications")
    val isUserEnabledNotifications: Boolean = false

    @SerializedName("overlay")
    val overlay: InspirationOverlay? = null

    @SerializedName("overlayEnabled")
    val overlayEnabled: Boolean = false

    /**
     * ISO date-time text, parsed in toOverlayNotification into the notification timestamp.
     */
    @SerializedName("overlayAutoOpeningAt")
    val overlayAutoOpeningAt: String? = null

    @SerializedName("overlayMessage")
    val overlayMessage: String? = null

    /**
     * Becomes the Notification id after widening to Long; 0 when absent.
     */
    @SerializedName("overlayNotificationId")
    val overlayNotificationId: Int = 0

    @SerializedName("inspirationsLabel")
    val inspirationsLabel: String? = null

    @SerializedName("id")
    val id: Int? = null
    @SerializedName("operatorLogo")
    val operatorLogo: String? = null
    @SerializedName("operatorLogoLastUpdate")
    val operatorLogoLastUpdate:Long? = null
    @SerializedName("destination")
    val destination: String? = null
    @SerializedName("travelerName")
    val travelerName: String? = null
    @SerializedName("departureDate")
    val departureDate: Long? = null
    @SerializedName("returnDate")
    val returnDate: Long? = null
    @SerializedName("timeZone")
    val timeZone: String? = null
    @SerializedName("photo")
    val photo: String? = null
    @SerializedName("photoLastUpdate")
    val photoLastUpdate: Long? = null
    @SerializedName("holidayType")
    val holidayType:String? = null
    /**
     * hideDays and hideJournal stay false when their keys are absent.
     */
    @SerializedName("hideDays")
    val hideDays: Boolean = false
    @SerializedName("overviewLabel")
    val overviewLabel: String? = null
    @SerializedName("myJournalLabel")
    val myJournalLabel: String? = null
    @SerializedName("operatorUserFeatureSbi")
    val operatorUserFeatureSbi: Boolean = false
    @SerializedName("hideJournal")
    val hideJournal: Boolean = false
    @SerializedName("leadName")
    val leadName: String? = null
    @SerializedName("leadSurname")
    val leadSurname: String? = null
    @SerializedName("locations")
    val locations: List<LocationJson>? = null
    @SerializedName("travelDocumentsLabel")
    val travelDocumentsLabel: String? = null
    @SerializedName("travelDocuments")
    val travelDocuments: List<DocumentJson>? = null
    @SerializedName("destinationDocumentsLabel")
    val destinationDocumentsLabel: String? = null
    @SerializedName("destinationDocuments")
    val destinationDocuments: List<DocumentJson>? = null
    @SerializedName("pois")
    val pois: List<PoiJson>? = null
    @SerializedName("brief")
    val brief: List<DayJson>? = null
    @SerializedName("clients")
    val clients: List<ClientJson>? = null


    /**
     * Parses overlayAutoOpeningAt with Joda's ISO date-time parser and uses its epoch milliseconds
     * as the timestamp, so a malformed value throws rather than returning null. The content falls
     * back to the inspirations_dialog_message string when overlayMessage is null or empty. For an
     * empty string, takeUnless yields null and the elvis picks the resource. The passed itinerary
     * is attached as given.
     */
    fun toOverlayNotification(itinerary: Itinerary, context: Context): Notification? {
        val date= ISODateTimeFormat.dateTimeParser().parseDateTime(overlayAutoOpeningAt).toDate()
        val timestamp= date.time
        val notification = Notification()
        notification.id = overlayNotificationId.toLong()
        notification.content = overlayMessage.takeUnless { it.isNullOrEmpty() } ?: context.getString(R.string.inspirations_dialog_message)
        notification.itinerary = itinerary
        // overlay notification type
        notification.type = 3
        notification.timestamp = timestamp
        return notification
    }

    /**
     * Requires locations to be non-null, because !! throws otherwise. Each LocationJson becomes a
     * new Location whose links come from its attachment, so a location without an attachment gets
     * null webpageUrl and pdfUrl.
     */
    fun toLocations(): List<Location> {
        return locations!!.map { location ->
            Location().also {
                it.id = location.id
                it.name = location.name
                it.latitude = location.latitude
                it.longitude = location.longitude
                it.webpageUrl = location.getWebpageUrl()
                it.pdfUrl = location.getPdfUrl()
                it.pdfUrlLastUpdate = location.pdfUrlLastUpdate
                it.position = location.position
            }
        }
    }

    /**
     * Throws when travelDocuments was absent from the JSON; an empty list gives an empty result.
     */
    fun toTravelDocuments(): List<Document>? {
        return toDocuments(travelDocuments!!)
    }

    /**
     * Same mapping for destinationDocuments, with the same non-null requirement.
     */
    fun toDestinationDocuments(): List<Document>? {
        return toDocuments(destinationDocuments!!)
    }

    /**
     * Builds one Document per entry, in input order. Position goes through setPosition, and the
     * attachment's file link becomes the Document url.
     */
    private fun toDocuments(docJson: List<DocumentJson>): List<Document>? {
        return docJson.map {
            Document().also { document ->
                document.id = it.id
                document.lastUpdate = it.lastUpdate
                document.setPosition(it.position)
                document.name = it.name
                document.webpageUrl = it.getWebpageUrl()
                document.url = it.getFileUrl()
            }
        }
    }


    /**
     * Requires pois to be non-null. PoiJson.lastUpdated feeds PointOfInterests.lastUpdate, and
     * both links come from the optional attachment.
     */
    fun toPointsOfInterest(): List<PointOfInterests> {
        return pois!!.map { poi ->
            PointOfInterests().also {
                it.id = poi.id
                it.latitude = poi.latitude
                it.longitude = poi.longitude
                it.infoLabel = poi.infoLabel
                it.country = poi.country
                it.fileUrl = poi.getFileUrl()
                it.webpageUrl = poi.getWebpageUrl()
                it.iconId = poi.iconId
                it.lastUpdate = poi.lastUpdated
                it.iconLabel = poi.iconLabel
                it.longDescription = poi.longDescription
            }
        }
    }

    /**
     * Requires clients to be non-null. Each Client gets the JSON id, which is null when the key is
     * absent, plus both names.
     */
    fun toClients(): List<Client> {
        return clients!!.map { Client(it.id, it.fullname, it.friendlyName) }
    }


}
