/*
 * Holds the id, content and url that Gson reads from notification JSON; the GPS, time and
 * inspiration subclasses copy these into a Notification.
 */
package galsatia.pgs.com.galsatia.components.network.notification.json

import com.google.gson.annotations.SerializedName

/**
 * Base model for notification json
 */
open class BaseNotificationJson
{
    @SerializedName("id")
    var id : Long = 0
        // The setters are private, so only Gson, which writes fields by reflection, fills these
        // values.
        private set

    @SerializedName("content")
    var content : String? = null
        private set

    @SerializedName("url")
    var url : String? = null
        private set

    override fun toString() : String
    {
        return "BaseNotificationJson{" +
            "id='" + id + '\'' +
            ", content='" + content + '\'' +
            ", url='" + url + '\'' +
            '}'
    }
}
