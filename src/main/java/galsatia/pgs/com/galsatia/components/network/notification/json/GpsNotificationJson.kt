package galsatia.pgs.com.galsatia.components.network.notification.json

import com.google.gson.annotations.SerializedName

import galsatia.pgs.com.galsatia.model.Itinerary
import galsatia.pgs.com.galsatia.model.Notification

/**
 * Represents gps notification model from JSON
 */
class GpsNotificationJson : BaseNotificationJson()
{
    /**
     * A key absent from the JSON leaves its field at the 0 or null default.
     */
    @SerializedName("latitude")
    private var latitude: Double = 0.0

    @SerializedName("longitude")
    private var longitude: Double = 0.0

    @SerializedName("fromDay")
    private var fromDay: Long = 0

    @SerializedName("toDay")
    private var toDay: Long = 0

    @SerializedName("locationName")
    private var locationName: String? = null

    /**
     * Returns [Notification] created from this GPS notification
     * @param itinerary [Itinerary] to which will the returned [Notification] belong to
     * @return [Notification] created from this GPS notification
     */
    fun toNotification(itinerary: Itinerary): Notification
    {
        val notification = Notification()

        notification.setId(id)
        notification.setContent(content)
        notification.setUrl(url)
        // Type 0 marks GPS notifications. TimeNotificationJson uses 1 and
        // InspirationNotificationJson uses 2, so the three values must stay distinct.
        notification.setType(0) // GPS notification type
        notification.setLatitude(latitude)
        notification.setLongitude(longitude)
        notification.setFromDay(fromDay)
        notification.setToDay(toDay)
        notification.setLocationName(locationName)
        notification.setItinerary(itinerary)

        return notification
    }

    /**
     * Exposed so NotificationsResponse can compare toDay with the itinerary login time.
     */
    fun getToDay(): Long
    {
        return toDay
    }

    override fun toString(): String
    {
        return "GpsNotificationJson{" +
            "latitude=" + latitude +
            ", longitude=" + longitude +
            ", fromDay=" + fromDay +
            ", toDay=" + toDay +
            '}'
    }
}
