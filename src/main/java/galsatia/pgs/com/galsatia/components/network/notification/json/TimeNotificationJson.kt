package galsatia.pgs.com.galsatia.components.network.notification.json

import com.google.gson.annotations.SerializedName

import galsatia.pgs.com.galsatia.model.Itinerary
import galsatia.pgs.com.galsatia.model.Notification

/**
 * Represents time notification model from JSON
 */
class TimeNotificationJson : BaseNotificationJson()
{
    /**
     * Both values are passed to Notification unchanged. NotificationsResponse turns them into a
     * time through Notification.calculateTime with the itinerary start time and time zone.
     */
    @SerializedName("showAt")
    private var showAt = 0

    @SerializedName("deliveryAt")
    private var deliveryAt = 0

    /**
     * Converts this notification to Notification using given parameters
     * @return this notification converted to Notification
     */
    fun toNotification(itinerary : Itinerary): Notification
    {
        val notification = Notification()

        notification.setId(id)
        notification.setContent(content)
        notification.setUrl(url)
        // Type 1 marks time notifications. No location or day range is set.
        notification.setType(1) // time notification type
        notification.setShowAt(showAt)
        notification.setDeliveryAt(deliveryAt)
        notification.setItinerary(itinerary)

        return notification
    }

    override fun toString() : String
    {
        return "TimeNotificationJson{" +
            "showAt=" + showAt +
            ", deliveryAt=" + deliveryAt +
            '}'
    }
}
