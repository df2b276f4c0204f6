package galsatia.pgs.com.galsatia.features.maps.view.marker

import com.mapbox.mapboxsdk.annotations.Marker
import galsatia.pgs.com.galsatia.model.assets.Asset
import galsatia.pgs.com.galsatia.model.location.Location
import galsatia.pgs.com.galsatia.model.location.PointOfInterests

/**
 * A marker on the map with what its info window shows and opens. Location markers carry the
 * location id in pointId, POI markers the POI id in detailId.
 */
class PoiMarker private constructor(
    val marker: Marker,
    val type: Type,
    val title: String?,
    val webUrl: String?,
    val fileUrl: String?,
    val imageUrl: String?,
    val assetId: Int?,
    val iconLabel: String?,
    val pointId: Int?,
    val detailId: Int?
) {

    constructor(marker: Marker, location: Location) : this(marker, Type.LOCATION_TYPE, location.name,
            location.webpageUrl, location.pdfUrl, null, location.asset?.id, null, location.id, null)

    constructor(marker: Marker, poi: PointOfInterests, asset: Asset) : this(marker, Type.POI_TYPE, poi.infoLabel,
            poi.webpageUrl, poi.fileUrl, if (asset.type == "POI_IMAGE") asset.url else null, asset.id, poi.iconLabel, null, poi.id)

    val markerId: Long
        get() = marker.id

    enum class Type { LOCATION_TYPE, POI_TYPE }
}
