/*
 * Gson model of one point of interest, mapped to PointOfInterests by
 * ItineraryResponse.toPointsOfInterest, which reads its links through the two getters below.
 */
package galsatia.pgs.com.galsatia.components.network.dto

import com.google.gson.annotations.SerializedName

class PoiJson {
    @SerializedName("id")
    val id:Int? = null
    @SerializedName("latitude")
    val latitude:Double = 0.0
    @SerializedName("longitude")
    val longitude:Double = 0.0
    @SerializedName("infoLabel")
    val infoLabel:String? = null
    @SerializedName("country")
    val country:String? = null
    @SerializedName("iconId")
    val iconId:Int? = null
    @SerializedName("iconLabel")
    val iconLabel:String? = null
    /**
     * Copied into PointOfInterests.lastUpdate as text, unparsed.
     */
    @SerializedName("lastUpdated")
    val lastUpdated: String? = null
    @SerializedName("longDescription")
    val longDescription:String? = null
    @SerializedName("attachment")
    val attachment: DetailsAttachmentJson? = null

    /**
     * Both getters return null when attachment is missing.
     */
    fun getFileUrl(): String? {
        return attachment?.fileUrl
    }

    fun getWebpageUrl(): String? {
        return attachment?.webpageUrl
    }
}
