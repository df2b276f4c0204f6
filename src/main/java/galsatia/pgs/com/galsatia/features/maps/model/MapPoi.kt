package galsatia.pgs.com.galsatia.features.maps.model

import galsatia.pgs.com.galsatia.model.assets.Asset
import galsatia.pgs.com.galsatia.model.location.PointOfInterests

/** A point of interest with the asset that ties it to its itinerary. */
data class MapPoi(val poi: PointOfInterests, val asset: Asset)
