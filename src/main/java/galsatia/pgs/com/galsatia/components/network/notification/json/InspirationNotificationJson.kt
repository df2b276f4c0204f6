package galsatia.pgs.com.galsatia.components.network.notification.json

import com.google.gson.annotations.SerializedName

import org.joda.time.format.ISODateTimeFormat

import galsatia.pgs.com.galsatia.model.Notification
import galsatia.pgs.com.galsatia.model.inspirations.Inspiration

/**
 * Represents inspiration notification model from JSON
 */
class InspirationNotificationJson : BaseNotificationJson()
{
    @SerializedName("createdAt")
    private var createdAt: String? = null

    /**
     * Returns time of inspiration time creation
     * @return time of inspiration time creation
     */
    val createdAtMillis: Long
        get()
        {
            // Recomputed from createdAt on each read; nothing is cached.
            return ISODateTimeFormat.dateTimeParser()
                .parseDateTime(createdAt).millis
        }

    /**
     * Returns [Notification] of the inspiration type
     * representing this notification
     * @param timestamp Time of creation of this notification in millis
     * @param inspiration Inspiration to which this notification is related
     * @return Returns [Notification] of the inspiration type
     */
    fun toNotification(timestamp : Long, inspiration : Inspiration) : Notification
    {
        val notification = Notification()

        // The base id goes into the inspiration notification id rather than setId. Unlike the GPS
        // and time conversions, url is not copied.
        notification.setInspirationNotificationId(id)
        notification.setContent(content)
        notification.setType(2) // inspiration notification type
        // The timestamp comes from the caller, and createdAtMillis is not used here.
        notification.setTimestamp(timestamp)
        notification.setInspiration(inspiration)

        return notification
    }
}
