/*
 * Loads itineraries from the database as Singles that run their query on subscription and fail
 * with NoSuchElementException when no row matches.
 */
package galsatia.pgs.com.galsatia.data.storage

import android.content.Context
import com.j256.ormlite.dao.Dao
import galsatia.pgs.com.galsatia.components.data.DataStore
import galsatia.pgs.com.galsatia.model.Itinerary
import io.reactivex.Single

/**
 * Itineraries read from the database. A missing itinerary is an error, never a null.
 */
class ItineraryRepository private constructor(private val context: Context) {

    /** The itinerary logged into last. */
    fun getCurrentItinerary(): Single<Itinerary> = Single.fromCallable {
        // Sorting loginTime descending puts the most recent login first; an empty table throws
        // instead.
        dao(context).queryBuilder().orderBy("loginTime", false).queryForFirst()
            ?: throw NoSuchElementException("No itinerary")
    }

    companion object {

        /**
         * Each call builds a new repository bound to the application context.
         */
        fun getInstance(context: Context) = ItineraryRepository(context.applicationContext)

        fun getItinerary(context: Context, id: Int): Single<Itinerary> = Single.fromCallable {
            dao(context).queryForId(id) ?: throw NoSuchElementException("No itinerary $id")
        }

        private fun dao(context: Context): Dao<Itinerary, Int> = DataStore.getInstance(context).getDao(Itinerary::class.java)
    }
}
