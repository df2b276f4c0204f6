/*
 * Gson model of an attachment's two optional links, shared by the day, document, location and POI
 * models.
 */
package galsatia.pgs.com.galsatia.components.network.dto

import com.google.gson.annotations.SerializedName

data class DetailsAttachmentJson(
    @SerializedName("fileUrl") val fileUrl: String? = null,
    @SerializedName("webpageUrl") val webpageUrl: String? = null
)
