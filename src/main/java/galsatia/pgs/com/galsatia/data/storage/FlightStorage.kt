/*
 * Stores the flights of an itinerary's alerts in the flight table, replacing the rows saved before
 * for that itinerary, and emits the flights it saved.
 */
package galsatia.pgs.com.galsatia.data.storage

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.misc.TransactionManager
import com.j256.ormlite.stmt.SelectArg
import galsatia.pgs.com.galsatia.components.data.DataStore
import galsatia.pgs.com.galsatia.features.flights.model.database.Flight
import galsatia.pgs.com.galsatia.features.flights.model.network.FlightAlertJson
import galsatia.pgs.com.galsatia.model.Itinerary
import io.reactivex.Single

object FlightStorage {

    /**
     * Replaces the itinerary's stored flights with those of the alerts (null alerts: none) and
     * emits what was saved.
     */
    fun saveFlights(context: Context, itineraryId: Int, flightAlerts: List<FlightAlertJson>?): Single<List<Flight>> =
        Single.fromCallable {
            val dao: Dao<Flight, Int> = DataStore.getInstance(context).getDao(Flight::class.java)
            // Only the id matters here: the foreign field writes it to itinerary_id, the column
            // the delete below filters on.
            val itinerary = Itinerary().apply { id = itineraryId }
            // For example, two alerts holding 2 flights and null flights give 2 rows.
            val flights = flightAlerts.orEmpty().flatMap { it.flights.orEmpty() }.map { Flight(it, itinerary) }
            // The delete and the inserts share one transaction, so a failed insert rolls back and
            // the old flights remain.
            TransactionManager.callInTransaction(dao.connectionSource) {
                val delete = dao.deleteBuilder()
                delete.where().eq("itinerary_id", SelectArg(itineraryId))
                delete.delete()
                flights.forEach { dao.create(it) }
            }
            flights
        }
}
