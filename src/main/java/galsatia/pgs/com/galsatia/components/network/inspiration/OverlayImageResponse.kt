/*
 * Holds one image of an overlay row as parsed from JSON. Every parameter has a default, so keys
 * missing from the JSON keep 0 or null.
 */
package galsatia.pgs.com.galsatia.components.network.inspiration

import com.google.gson.annotations.SerializedName

data class OverlayImageResponse(
    @field:SerializedName("id") val id: Int = 0,
    @field:SerializedName("position") val position: Int = 0,
    @field:SerializedName("imageUrl") val imageUrl: String? = null,
    @field:SerializedName("description") val description: String? = null,
    @field:SerializedName("imageLastUpdate") val imageLastUpdate: Long = 0L
) {

}
