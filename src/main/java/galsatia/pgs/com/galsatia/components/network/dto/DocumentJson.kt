package galsatia.pgs.com.galsatia.components.network.dto

import com.google.gson.annotations.SerializedName

class DocumentJson {
    @SerializedName("id")
    val id:Int? = null
    @SerializedName("name")
    val name:String? = null
    @SerializedName("attachment")
    val attachment:DetailsAttachmentJson? = null
    /**
     * Kept as a string and passed to Document unchanged.
     */
    @SerializedName("lastUpdate")
    val lastUpdate:String? = null
    @SerializedName("position")
    val position:Int? = null

    /**
     * Null when attachment is absent; the same holds for getFileUrl.
     */
    fun getWebpageUrl() : String? {
        return attachment?.webpageUrl
    }

    fun getFileUrl() : String? {
            return attachment?.fileUrl
    }
}
