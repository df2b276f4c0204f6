/*
 * Links points of interest to an itinerary in code. It reads the itinerary's assets that have a
 * POI id, then looks up each POI by that id and pairs it with its asset.
 */
package galsatia.pgs.com.galsatia.data.repository

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.SelectArg
import galsatia.pgs.com.galsatia.components.data.DataStore
import galsatia.pgs.com.galsatia.features.maps.model.MapPoi
import galsatia.pgs.com.galsatia.model.assets.Asset
import galsatia.pgs.com.galsatia.model.location.PointOfInterests
import io.reactivex.Single

object PoisRepository {

    /** A POI belongs to an itinerary through an asset of that itinerary that names it. */
    fun getPoisWithAssets(context: Context, itineraryId: Int): Single<List<MapPoi>> = Single.fromCallable {
        val dataStore = DataStore.getInstance(context)
        val poiDao: Dao<PointOfInterests, Int> = dataStore.getDao(PointOfInterests::class.java)
        val assetDao: Dao<Asset, Int> = dataStore.getDao(Asset::class.java)
        // An asset whose POI row is absent gets null from queryForId and is dropped, so the list
        // can be shorter than the assets; one POI query runs per asset.
        assetDao.queryBuilder().where().eq("itinerary_id", SelectArg(itineraryId)).and().isNotNull("poi_id").query()
            .mapNotNull { asset -> poiDao.queryForId(asset.poi.id)?.let { MapPoi(it, asset) } }
    }
}
