/*
 * Gson model of one itinerary day. toLocation copies its nested LocationJson into a Location
 * model, and the URL getters read through the optional attachment.
 */
package galsatia.pgs.com.galsatia.components.network.dto

import com.google.gson.annotations.SerializedName
import galsatia.pgs.com.galsatia.model.location.Location

class DayJson {
    @SerializedName("day")
    val day=0
    @SerializedName("headline")
    val headline:String? = null
    @SerializedName("shortInformation")
    val shortInformation:String? = null
    @SerializedName("detailsAttachment")
    val detailsAttachment:DetailsAttachmentJson? = null
    @SerializedName("dailyPhoto")
    val dailyPhoto:String? = null
    /**
     * Read as a Long here, while DocumentJson and PoiJson carry their update values as strings; 0
     * when absent.
     */
    @SerializedName("lastUpdate")
    val lastUpdate:Long = 0
    @SerializedName("location")
    val location: LocationJson? = null

    /**
     * Null when either detailsAttachment or its fileUrl is missing.
     */
    fun getFileUrl() : String? {
        return detailsAttachment?.fileUrl
    }
    fun getWebpageUrl() : String? {
        return detailsAttachment?.webpageUrl
    }

    /**
     * Returns null when the day has no location; otherwise copies every LocationJson field, taking
     * webpageUrl and pdfUrl from the location's attachment. The local val shadows the property, so
     * the source is read as this.location.
     */
    fun toLocation(): Location? {
        if(this.location != null) {
            val location = Location()
            location.name = this.location!!.name
            location.latitude = this.location!!.latitude
            location.longitude = this.location!!.longitude
            location.webpageUrl = this.location!!.getWebpageUrl()
            location.pdfUrl = this.location!!.getPdfUrl()
            location.pdfUrlLastUpdate = this.location!!.pdfUrlLastUpdate
            location.position = this.location!!.position
            location.id = this.location!!.id
            return location
        } else {
            return null
        }
    }

}
