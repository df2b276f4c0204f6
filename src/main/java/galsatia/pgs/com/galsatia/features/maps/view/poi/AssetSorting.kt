package galsatia.pgs.com.galsatia.features.maps.view.poi

import galsatia.pgs.com.galsatia.features.maps.model.MapAsset

/**
 * Returns the assets that have points of interest, ordered by the number of
 * points (most first) and then by asset id, or null when there are no points.
 */
fun java.util.ArrayList<MapAsset>.sortAssetsByPoiCount(wrapper: MapPointsWrapper?): List<MapAsset>? =
    wrapper?.poiWithAssets
        ?.groupBy { it.poi.iconId ?: -1 }
        ?.map { it.key to it.value.size }
        ?.sortedWith(compareByDescending<Pair<Int, Int>> { it.second }.thenBy { it.first })
        ?.mapNotNull { assetPair -> find { it.id == assetPair.first } }
