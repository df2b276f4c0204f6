package galsatia.pgs.com.galsatia.features.maps.model

/** A POI category: its icon id (-1 for the catch-all category), label and local icon file. */
class MapAsset(val iconId: Int?, val label: String?, iconPath: String?) {

    /** The category id that the filters select and save. */
    val id: Int?
        get() = iconId

    var iconPath = iconPath
        private set

    fun updateIconPath(path: String?) {
        iconPath = path
    }
}
