/*
 * Builds the fixture each map test runs on and the helpers to drive it. store writes an itinerary
 * with three stops and ten POIs in four categories to the app's data store, along with icon and
 * image files and one asset row per POI, and returns the itinerary id. launch opens MapActivity
 * for that id through the activity's own start method. The other helpers flush the main looper and
 * find the map, the content root and open info windows by walking the view tree. store must run
 * before launch, and the synchronous io scheduler it installs stays until RxJavaPlugins is reset.
 */
package galsatia.pgs.com.galsatia.features.maps.view.activity

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.appex.vivid.R
import com.j256.ormlite.dao.Dao
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import galsatia.pgs.com.galsatia.components.data.DataStore
import galsatia.pgs.com.galsatia.model.Itinerary
import galsatia.pgs.com.galsatia.model.assets.Asset
import galsatia.pgs.com.galsatia.model.location.Location
import galsatia.pgs.com.galsatia.model.location.PointOfInterests
import galsatia.pgs.com.galsatia.utils.url.UrlNormalizer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** An itinerary of three locations and POIs in four categories (category n has n POIs). */
object MapTestData {

    fun store(context: Context, dir: File): Int {
        // The trampoline scheduler runs io work on the calling thread, so repository calls finish
        // before the test continues.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val db = DataStore.getInstance(context)
        val itinerary = Itinerary().apply { title = "Trip" }
        db.getDao<Dao<Itinerary, Int>, Itinerary>(Itinerary::class.java).create(itinerary)
        val locations: Dao<Location, Int> = db.getDao(Location::class.java)
        // Stops are created in order with positions 0, 1, 2 and names Stop 1 to Stop 3.
        listOf(51.5 to -0.1, 48.8 to 2.3, 52.5 to 13.4).forEachIndexed { i, (lat, lon) ->
            locations.create(Location().apply {
                latitude = lat; longitude = lon; position = i.toLong(); name = "Stop ${i + 1}"; setItinerary(itinerary)
            })
        }
        val pois: Dao<PointOfInterests, Int> = db.getDao(PointOfInterests::class.java)
        val assets: Dao<Asset, Int> = db.getDao(Asset::class.java)
        // The PDF is only a path and is never written here, so opening it needs a download; the
        // image is written as a real 4x4 PNG.
        val pdf = File(dir, "docs/guide.pdf")
        val image = File(dir, "view.png")
        image.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        for (category in 1..4) {
            // Category n gets an 8x8 icon at the app's local icon path for "n", after its parent
            // directories are made.
            File(UrlNormalizer.localIconPath(context, "$category")).apply { parentFile!!.mkdirs() }.outputStream().use {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            for (n in 1..category) {
                val poi = PointOfInterests().apply {
                    // POI n of category c sits at latitude 50 + n and longitude c, so Cat4's four
                    // POIs span latitudes 51 to 54 at longitude 4.
                    latitude = 50.0 + n; longitude = category.toDouble(); iconId = category; iconLabel = "Cat$category"; infoLabel = "P$category.$n"
                }
                // Category 1 POIs get a web page and categories 2 and 3 a file URL; category 4
                // gets neither.
                if (category == 1) poi.webpageUrl = "http://127.0.0.1/page"
                if (category in 2..3) poi.fileUrl = "http://127.0.0.1/guide.pdf"
                pois.create(poi)
                assets.create(Asset().apply {
                    setItinerary(itinerary); setPoi(poi); fileName = "guide.pdf"; url = "http://127.0.0.1/file"
                    // Category 3 assets point at the written PNG; all others point at the
                    // unwritten guide.pdf path.
                    type = if (category == 3) "POI_IMAGE" else "PDF"
                    localPath = if (category == 3) image.path else pdf.path
                })
            }
        }
        return itinerary.id
    }

    fun launch(itineraryId: Int, singleLocationId: Int? = null): ActivityController<MapActivity> {
        // A plain host activity calls MapActivity's own start method, and the intent it fires is
        // taken from the host's shadow, so the extras are those of a real launch.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        MapActivity.startActivity(host, itineraryId, singleLocationId)
        val controller = Robolectric.buildActivity(MapActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        idle()
        return controller
    }

    /**
     * Runs every task on the main looper that is due now.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun map(activity: Activity): MapboxMap {
        var map: MapboxMap? = null
        // The map arrives through a callback run on the main looper; idling delivers it, and !!
        // fails if it has not arrived.
        activity.findViewById<MapView>(R.id.map_view).getMapAsync { map = it }
        idle()
        return map!!
    }

    /** The title views of the info windows open on the map, i.e. of the selected markers. */
    fun headers(activity: Activity): List<TextView> {
        val found = ArrayList<TextView>()
        // Depth-first walk in child order that collects each view carrying the header id.
        fun walk(view: View) {
            if (view.id == R.id.headerText) found.add(view as TextView)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.findViewById(R.id.map_view))
        return found
    }

    /**
     * The first child of the content frame is the root view the activity set as its content.
     */
    fun content(activity: Activity): View = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

    /**
     * Sorted so assertions do not depend on view order.
     */
    fun titles(activity: Activity) = headers(activity).map { it.text.toString() }.sorted()

    /**
     * Throws if no open window has exactly that title; the header's parent is the window the info
     * and navigation buttons are looked up in.
     */
    fun infoWindow(activity: Activity, title: String) = headers(activity).first { it.text == title }.parent as View
}
