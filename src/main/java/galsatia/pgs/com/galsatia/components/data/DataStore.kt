/*
 * Opens the app's SQLite database through OrmLite and keeps one helper per process. getInstance
 * builds the helper on its first call and returns that same helper afterwards. The repositories
 * call it and ask the helper for a DAO per entity class. On first open, SQLiteOpenHelper calls
 * onCreate, which creates a table for each class in TABLES. Raising DATABASE_VERSION makes it call
 * onUpgrade instead, which runs the same creation again.
 */
package galsatia.pgs.com.galsatia.components.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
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

/**
 * The app's database. DAOs come from OrmLite's getDao(X::class.java).
 */
class DataStore private constructor(context: Context) :
        OrmLiteSqliteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(database: SQLiteDatabase, connectionSource: ConnectionSource) {
        // Only absent tables are created, so onUpgrade can reuse this loop: existing tables keep
        // their rows, and newly listed entity classes get their table.
        for (table in TABLES) {
            TableUtils.createTableIfNotExists(connectionSource, table)
        }
    }

    override fun onUpgrade(database: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        onCreate(database, connectionSource)
    }

    companion object {
        private const val DATABASE_NAME = "galsatia.db"
        /**
         * Raising this number makes Android call onUpgrade on the next open of an existing
         * database file.
         */
        private const val DATABASE_VERSION = 1

        private val TABLES = listOf(Asset::class.java, Brief::class.java, BriefAsset::class.java,
                Document::class.java, Inspiration::class.java, OverlayImageDb::class.java,
                OverlayRow::class.java, Journal::class.java, Location::class.java,
                PointOfInterests::class.java, Itinerary::class.java, Weather::class.java, Flight::class.java)

        private var instance: DataStore? = null

        /**
         * The one instance, kept with the application context.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): DataStore {
            // The application context is kept rather than the caller's, so an activity passed in
            // is not held for the life of the process. @Synchronized keeps two threads from
            // building two helpers.
            return instance ?: DataStore(context.applicationContext).also { instance = it }
        }
    }
}
