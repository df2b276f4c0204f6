/*
 * One accepted note as the server returns it. Gson's built-in UUID adapter parses uuid from its
 * string form. A missing id falls back to 0, and the other fields fall back to null.
 */
package galsatia.pgs.com.galsatia.components.network.journal

import com.google.gson.annotations.SerializedName
import java.util.UUID

data class ValidJournalJson(
    @field:SerializedName("uuid") val uuid: UUID? = null,
    @field:SerializedName("fileUrl") val fileUrl: String? = null,
    @field:SerializedName("webpageUrl") val webpageUrl: String? = null,
    @field:SerializedName("imageLastUpdated") val imageLastUpdated: Long? = null,
    @field:SerializedName("lastUpdated") val lastUpdated: Long? = null,
    @field:SerializedName("id") val id: Int = 0
) {

}
