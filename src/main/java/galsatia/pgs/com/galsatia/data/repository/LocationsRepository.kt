/*
 * Loads an itinerary's locations from the database when the Single is subscribed, on whatever
 * scheduler the caller picks.
 */
package galsatia.pgs.com.galsatia.data.repository

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.SelectArg
import galsatia.pgs.com.galsatia.components.data.DataStore
import galsatia.pgs.com.galsatia.model.location.Location
import io.reactivex.Single

object LocationsRepository {

    /** The itinerary's locations ordered by position. */
    fun getLocations(context: Context, itineraryId: Int): Single<List<Location>> = Single.fromCallable {
        val dao: Dao<Location, Int> = DataStore.getInstance(context).getDao(Location::class.java)
        // Rows come in ascending position order, and SelectArg binds the id as a query parameter.
        // An itinerary with no rows yields an empty list.
        dao.queryBuilder().orderBy("position", true).where().eq("itinerary_id", SelectArg(itineraryId)).query()
    }
}
