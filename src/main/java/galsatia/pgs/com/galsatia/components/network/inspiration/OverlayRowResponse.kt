/*
 * Holds one overlay row from JSON and converts its images into OverlayImageDb objects, which
 * InspirationOverlay.sortedRows attaches to each OverlayRow it builds.
 */
package galsatia.pgs.com.galsatia.components.network.inspiration

import com.google.gson.annotations.SerializedName
import galsatia.pgs.com.galsatia.model.inspirations.OverlayImageDb

class OverlayRowResponse {
    @field:SerializedName("id")
    var id: Int = 0
        private set

    @field:SerializedName("title")
    var title: String? = null
        private set

    @field:SerializedName("position")
    var position: Int = 0
        private set

    @field:SerializedName("overlayImages")
    private var overlayImages : List<OverlayImageResponse>? = null

    /**
     * Copies each image field by field in JSON order, without sorting. It throws if overlayImages
     * was absent, and an empty list gives an empty result.
     */
    fun toOverlayImageDbs(): List<OverlayImageDb> {
        val imagesDb = ArrayList<OverlayImageDb>(overlayImages!!.size)
        for (overlayImage in overlayImages!!) {
            val imageDb = OverlayImageDb()
            imageDb.position=overlayImage.position
            imageDb.description=overlayImage.description
            imageDb.setImageLastUpdate(overlayImage.imageLastUpdate)
            imageDb.id=overlayImage.id
            imageDb.imageUrl=overlayImage.imageUrl
            imagesDb.add(imageDb)
        }
        return imagesDb
    }
}
