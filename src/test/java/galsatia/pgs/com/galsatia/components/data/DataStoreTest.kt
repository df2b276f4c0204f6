/*
 * Checks the ORMLite-backed DataStore singleton. It confirms that repeated getInstance calls
 * return one object, that each of the thirteen listed entity tables exists, and that an
 * inspiration's itineraries are filled from itinerary rows pointing at it. The private dao helper
 * fixes the id type to Int, so every lookup goes through the same typed getDao call.
 */
package galsatia.pgs.com.galsatia.components.data

import com.j256.ormlite.dao.Dao
import galsatia.pgs.com.galsatia.features.flights.model.database.Flight
import galsatia.pgs.com.galsatia.model.Itinerary
import galsatia.pgs.com.galsatia.model.Weather
import galsatia.pgs.com.galsatia.model.assets.Asset
import galsatia.pgs.com.galsatia.model.assets.Brief
import galsatia.pgs.com.galsatia.model.assets.BriefAsset
import galsatia.pgs.com.galsatia.model.assets.Document
import galsatia.pgs.com.galsatia.model.inspirations.Inspiration
import galsatia.pgs.com.galsatia.model.inspirations.OverlayImageDb
import galsatia.pgs.com.galsatia.model.inspirations.OverlayRow
import galsatia.pgs.com.galsatia.model.journal.Journal
import galsatia.pgs.com.galsatia.model.location.Location
import galsatia.pgs.com.galsatia.model.location.PointOfInterests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataStoreTest {
    /**
     * Shared by both tests; the same Robolectric application is passed on every call.
     */
    private val store = DataStore.getInstance(RuntimeEnvironment.getApplication())

    /**
     * The helper assumes every entity passed in has an Int id; the cast from getDao is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> dao(type: Class<T>): Dao<T, Int> = store.getDao<Dao<T, Int>, T>(type)

    @Test
    fun opensWithEveryTable() {
        assertSame(store, DataStore.getInstance(RuntimeEnvironment.getApplication()))
        for (type in listOf(Asset::class.java, Brief::class.java, BriefAsset::class.java, Document::class.java,
                Inspiration::class.java, OverlayImageDb::class.java, OverlayRow::class.java, Journal::class.java,
                Location::class.java, PointOfInterests::class.java, Itinerary::class.java, Weather::class.java, Flight::class.java)) {
            // The class's simple name is the failure message, so a missing table is named in the
            // report.
            assertTrue(type.simpleName, dao(type).isTableExists)
        }
    }

    @Test
    fun separateInspirationWithStoredItineraryHasItineraries() {
        // The nanoTime suffix keeps reference codes distinct between tests that share the store.
        val inspiration = Inspiration().setReferenceCode("REF-${System.nanoTime()}")
        inspiration.isSeparateInspiration = true
        dao(Inspiration::class.java).create(inspiration)
        // The inspiration is created first so that it has an id when the itinerary row refers back
        // to it.
        dao(Itinerary::class.java).create(Itinerary().apply { setInspiration(inspiration) })

        val stored = dao(Inspiration::class.java).queryForId(inspiration.id)

        // The inspiration is reloaded by id, so its itineraries count comes from stored rows, not
        // from the in-memory object.
        assertEquals(1, stored.itineraries.size)
        assertTrue(stored.hasItineraries())
    }
}
