/*
 * Gson model of one itinerary location, converted to Location by ItineraryResponse.toLocations and
 * DayJson.toLocation.
 */
package galsatia.pgs.com.galsatia.components.network.dto

import com.google.gson.annotations.SerializedName

class LocationJson {
    @SerializedName("id")
    val id:Int? = null
    /**
     * latitude and longitude default to 0.0 when their keys are absent.
     */
    @SerializedName("latitude")
    val latitude:Double = 0.0
    @SerializedName("longitude")
    val longitude:Double = 0.0
    @SerializedName("name")
    val name:String? = null
    @SerializedName("pdfUrlLastUpdate")
    val pdfUrlLastUpdate:String? = null
    @SerializedName("attachment")
    val attachment: DetailsAttachmentJson? = null
    @SerializedName("position")
    val position:Long = 0

    fun getWebpageUrl() : String? {
        return attachment?.webpageUrl
    }

    /**
     * Exposes the attachment's fileUrl under the pdf name that Location uses; null without an
     * attachment.
     */
    fun getPdfUrl() : String? {
        return attachment?.fileUrl
    }
}
