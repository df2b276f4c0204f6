/*
 * Keeps the map settings in one private SharedPreferences file, where each getter reads one key
 * and each setter writes one key with apply(). Selected POI ids are stored per itinerary, as one
 * comma-joined string under a key that ends in the itinerary id.
 */
package galsatia.pgs.com.galsatia.features.settings.prefs

import android.content.Context

/** The user's map settings: POI categories selected per itinerary, satellite, labels, explore hint. */
class SettingsPrefs private constructor(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun saveSelectedPoiIds(context: Context, itineraryId: Int, ids: List<Int>) {
        // For itinerary 5, the ids [3, 7, 12] become "3,7,12" under selected_poi_ids_5. An empty
        // list is stored as an empty string, which getSelectedPoiIds reads back as an empty list,
        // not null.
        prefs.edit().putString(SELECTED_POI_IDS_KEY + itineraryId, ids.joinToString(",")).apply()
    }

    /** Null when nothing was saved for this itinerary. */
    fun getSelectedPoiIds(context: Context, itineraryId: Int): ArrayList<Int>? =
        prefs.getString(SELECTED_POI_IDS_KEY + itineraryId, null)?.split(",")?.mapNotNullTo(ArrayList()) { it.toIntOrNull() }

    fun saveSatelliteChecked(checked: Boolean) = prefs.edit().putBoolean(SATELLITE_KEY, checked).apply()

    /**
     * Satellite, labels and explore-seen all read false until they are first saved.
     */
    fun isSatelliteChecked() = prefs.getBoolean(SATELLITE_KEY, false)

    fun saveLabelsChecked(checked: Boolean) = prefs.edit().putBoolean(LABELS_KEY, checked).apply()

    fun isLabelsChecked() = prefs.getBoolean(LABELS_KEY, false)

    fun setExploreSeen(seen: Boolean) = prefs.edit().putBoolean(EXPLORE_SEEN_KEY, seen).apply()

    fun isExploreSeen() = prefs.getBoolean(EXPLORE_SEEN_KEY, false)

    companion object {
        private const val PREFS_NAME = "settings_prefs"
        private const val SELECTED_POI_IDS_KEY = "selected_poi_ids_"
        private const val SATELLITE_KEY = "satellite_checked"
        private const val LABELS_KEY = "labels_checked"
        private const val EXPLORE_SEEN_KEY = "explore_seen"

        // Nothing is cached, so each call builds a new wrapper over the same file. It uses the
        // application context, so no activity is held.
        fun getInstance(context: Context) = SettingsPrefs(context.applicationContext)
    }
}
