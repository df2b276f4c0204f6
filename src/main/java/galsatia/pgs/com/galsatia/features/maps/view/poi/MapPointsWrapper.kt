/*
 * Pairs map locations with optional points of interest; when poiWithAssets is null,
 * sortAssetsByPoiCount returns null.
 */
package galsatia.pgs.com.galsatia.features.maps.view.poi

import galsatia.pgs.com.galsatia.features.maps.model.MapPoi
import galsatia.pgs.com.galsatia.model.location.Location

data class MapPointsWrapper(val locations: List<Location>, val poiWithAssets: List<MapPoi>?)
