/*
 * Drives the map screen under Robolectric against the itinerary that MapTestData stores before
 * each test, and checks what the user would see. Tests launch the activity and act on it through
 * the POI bar's rows, info-window buttons, connectivity loss and permission results. They then
 * flush the main looper and read back the camera position, bar labels, open info-window titles and
 * started intents. The click and zoom helpers idle after acting, so assertions see finished
 * updates. RxJava hooks set during a test are reset after it.
 */
package galsatia.pgs.com.galsatia.features.maps.view.activity

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.location.LocationManager
import android.net.ConnectivityManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.appex.vivid.R
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.services.android.navigation.ui.v5.NavigationLauncher
import galsatia.pgs.com.galsatia.components.webview.WebViewActivity
import galsatia.pgs.com.galsatia.data.repository.LocationsRepository
import galsatia.pgs.com.galsatia.features.maps.view.activity.MapTestData.idle
import galsatia.pgs.com.galsatia.features.maps.view.activity.MapTestData.infoWindow
import galsatia.pgs.com.galsatia.features.maps.view.activity.MapTestData.titles
import galsatia.pgs.com.galsatia.features.maps.view.activity.image.ImageActivity
import galsatia.pgs.com.galsatia.features.maps.view.adapter.PoiListAdapter
import galsatia.pgs.com.galsatia.features.pdf.view.activity.MainPdfActivity
import galsatia.pgs.com.galsatia.TestApp
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w820dp-h600dp")
class MapActivityTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val app: Application = RuntimeEnvironment.getApplication()
    private var itineraryId = 0

    @Before
    fun setUp() {
        // Stores a fresh itinerary in the data store and writes its files into the temporary
        // folder; every launch in this class uses the returned id.
        itineraryId = MapTestData.store(app, folder.root)
    }

    /**
     * Drops RxJava hooks that a test installed, such as the error handler and io scheduler of the
     * single-location test.
     */
    @After
    fun tearDown() = RxJavaPlugins.reset()

    private fun bar(activity: MapActivity) = activity.findViewById<RecyclerView>(R.id.maps_bottom_poi_recycler_view)

    private fun labels(bar: RecyclerView): List<String> {
        // Flushes pending main-thread work first, so the adapter reflects the last click.
        idle()
        // Reads each row's label through its bound view holder; a row that is not laid out has no
        // holder and the cast then fails, so all rows must be on screen.
        return (0 until bar.adapter!!.itemCount).map {
            (bar.findViewHolderForAdapterPosition(it) as PoiListAdapter.PoiViewHolder).label.text.toString()
        }
    }

    private fun click(bar: RecyclerView, row: Int) {
        // Clicks a row by adapter position, then flushes the main looper so the selection's
        // effects land before any assertion.
        bar.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        idle()
    }

    private fun zoomIn(activity: MapActivity) {
        // Moves to zoom 15 over the first stop; the first test has no stop windows at launch zoom
        // and all three after this.
        MapTestData.map(activity).moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(51.5, -0.1), 15.0))
        idle()
    }

    @Test
    fun framesLocationsAndTogglesCategoryMarkersFromPoiBar() {
        val activity = MapTestData.launch(itineraryId).get()
        // Stops lie at longitudes -0.1, 2.3 and 13.4, so the midpoint of west and east is (-0.1 +
        // 13.4) / 2 = 6.65.
        val camera = MapTestData.map(activity).cameraPosition
        // Centred between the westmost and eastmost stops, zoomed to show all three.
        assertEquals(6.65, camera.target.longitude, 0.01)
        // Latitude must fall within the stops' span of 48.8 to 52.5.
        assertTrue(camera.target.latitude in 48.8..52.5 && camera.zoom in 2.0..14.0)
        val bar = bar(activity)
        // Most POIs first; show-all closes the bar once four categories are there.
        assertEquals(listOf("Labels", "Satellite", "Cat4", "Cat3", "Cat2", "Cat1", "Show all"), labels(bar))

        // Rows are 0 Labels, 1 Satellite, 2 Cat4, 3 Cat3, 4 Cat2, 5 Cat1, 6 Show all; selecting
        // Cat2 turns the last row into Clear, but at launch zoom no window opens.
        click(bar, 4)
        assertEquals("Clear", labels(bar)[6])
        assertEquals(emptyList<String>(), titles(activity))
        // Turning on the Labels row opens the windows of the selected Cat2 markers.
        click(bar, 0)
        assertEquals(listOf("P2.1", "P2.2"), titles(activity))
        // Deselecting the only selected category closes its windows and brings back Show all.
        click(bar, 4)
        assertEquals(emptyList<String>(), titles(activity))
        assertEquals("Show all", labels(bar)[6])

        zoomIn(activity)
        // Past the zoom reached by zoomIn, the three stop windows open.
        assertEquals(listOf("Stop 1", "Stop 2", "Stop 3"), titles(activity))
        click(bar, 4)
        assertEquals(listOf("P2.1", "P2.2", "Stop 1", "Stop 2", "Stop 3"), titles(activity))
        // Clear drops the Cat2 selection but leaves the stop windows.
        click(bar, 6)
        assertEquals(listOf("Stop 1", "Stop 2", "Stop 3"), titles(activity))
        // Show all selects every category: 1 + 2 + 3 + 4 = 10 POI windows plus 3 stops gives 13.
        click(bar, 6)
        assertEquals(13, titles(activity).size)
        assertEquals("Clear", labels(bar)[6])
    }

    @Test
    @Config(application = TestApp::class)
    fun infoWindowsOpenWebPagePdfAndImage() {
        val server = MockWebServer()
        // The single queued response answers the only expected request, the PDF download.
        server.enqueue(MockResponse().setBody("%PDF-1.4"))
        TestApp.use(server)
        val activity = MapTestData.launch(itineraryId).get()
        zoomIn(activity)
        // Show all opens every POI's window, so P1.1, P2.1 and P3.1 can be found.
        click(bar(activity), 6)
        val shadow = shadowOf(activity)
        // Category 1 POIs carry a web page URL, category 2 a PDF asset and category 3 an image
        // asset, so their info buttons start three different screens; nextStartedActivity returns
        // those intents in launch order.
        val opened = listOf("P1.1", "P2.1", "P3.1").map {
            infoWindow(activity, it).findViewById<View>(R.id.info_button).performClick()
            idle()
            shadow.nextStartedActivity
        }
        assertEquals(listOf(WebViewActivity::class.java.name, MainPdfActivity::class.java.name, ImageActivity::class.java.name),
                opened.map { it.component!!.className })

        val web = Robolectric.buildActivity(WebViewActivity::class.java, opened[0]).setup().get()
        assertEquals("P1.1", web.title)
        // The web screen loads the POI's stored webpageUrl.
        assertEquals("http://127.0.0.1/page", shadowOf(MapTestData.content(web) as WebView).lastLoadedUrl)
        // The PDF is not on disk yet: it is downloaded to the asset's local path first.
        Robolectric.buildActivity(MainPdfActivity::class.java, opened[1]).setup()
        // The requested path is that of the asset's url, not of the POI's fileUrl ending in
        // guide.pdf, and the body is written to the asset's localPath.
        assertEquals("/file", server.takeRequest().path)
        assertEquals("%PDF-1.4", File(folder.root, "docs/guide.pdf").readText())
        val image = Robolectric.buildActivity(ImageActivity::class.java, opened[2]).setup().get()
        // Flushing the looper lets the 4x4 PNG at the image asset's localPath reach the view.
        idle()
        assertNotNull((MapTestData.content(image) as ImageView).drawable as BitmapDrawable)
        server.shutdown()
    }

    @Test
    fun singleLocationStartZoomsOnThatStopAndEnablesLocation() {
        val errors = ArrayList<Throwable>()
        // Collects errors RxJava cannot deliver, so the test can assert there were none.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        // Granted permissions and a last known GPS fix are what the final location-component check
        // depends on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                android.location.Location(LocationManager.GPS_PROVIDER).apply { latitude = 51.5; longitude = -0.1 })
        // Stop 2, stored at 48.8, 2.3, becomes the single location to open on.
        val stop = LocationsRepository.getLocations(app, itineraryId).blockingGet().first { it.name == "Stop 2" }
        // Background work runs only when triggered, so the camera crosses zoom 14 before the POI bar exists.
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        val activity = MapTestData.launch(itineraryId, stop.id).get()
        // Each round runs the io tasks queued so far, then the main-thread work they post; the
        // second round covers io tasks queued during the first.
        repeat(2) { io.triggerActions(); idle() }
        val map = MapTestData.map(activity)
        // The camera lands exactly on Stop 2 at zoom 15, far enough in that all three stop windows
        // are open.
        assertEquals(listOf(48.8, 2.3, 15.0), map.cameraPosition.let { listOf(it.target.latitude, it.target.longitude, it.zoom) })
        assertEquals(listOf("Stop 1", "Stop 2", "Stop 3"), titles(activity))
        assertEquals(emptyList<Throwable>(), errors)
        assertNotNull(map.locationComponent.lastKnownLocation)
    }

    @Test
    fun poiRowClickedAfterSatelliteRowLeftOfflineShowsItsCheckMark() {
        val activity = MapTestData.launch(itineraryId).get()
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val network = manager.activeNetwork
        // Clearing the active network and calling onLost on each registered callback makes the
        // activity see connectivity drop.
        shadowOf(manager).setActiveNetworkInfo(null)
        shadowOf(manager).networkCallbacks.forEach { it.onLost(network) }
        val bar = bar(activity)
        // Offline the Satellite row is gone, so every category moves up one place and row 3 is
        // Cat2.
        assertEquals(listOf("Labels", "Cat4", "Cat3", "Cat2", "Cat1", "Show all"), labels(bar))
        click(bar, 3)
        assertEquals(View.VISIBLE, (bar.findViewHolderForAdapterPosition(3) as PoiListAdapter.PoiViewHolder).checkIcon.visibility)
    }

    @Test
    fun navigationAsksForPermissionThenStartsWithLastKnownLocation() {
        val activity = MapTestData.launch(itineraryId).get()
        zoomIn(activity)
        // Stop windows exist only after zoomIn; Stop 2's navigation button asks for location
        // permission before anything else.
        infoWindow(activity, "Stop 2").findViewById<View>(R.id.navigation_button).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        // The same request code is passed back to the activity's permission callback below.
        assertEquals(12536, request.requestCode)

        val permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app).grantPermissions(*permissions)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                android.location.Location(LocationManager.GPS_PROVIDER).apply { latitude = 51.5; longitude = -0.1 })
        // Delivers the grant as the system would after the dialog, with permissions and a last
        // known fix already in place.
        activity.onRequestPermissionsResult(12536, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // Advances the main looper's clock by three seconds so tasks delayed within that span run
        // before the launch is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(NavigationLauncher.ACTION_NAVIGATE, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun selectionsAndSatelliteSurviveRestart() {
        val controller = MapTestData.launch(itineraryId)
        // Selects Cat2 (row 4) and then turns Satellite on (row 1); the title turns white with
        // Satellite on.
        click(bar(controller.get()), 4)
        click(bar(controller.get()), 1)
        assertEquals(android.graphics.Color.WHITE, controller.get().findViewById<TextView>(R.id.maps_title).currentTextColor)
        // Destroys the first activity fully before a new launch, so only persisted state can carry
        // over.
        controller.pause().stop().destroy()

        val activity = MapTestData.launch(itineraryId).get()
        val adapter = bar(activity).adapter as PoiListAdapter
        // 2 is Cat2's category number, which store also sets as its iconId.
        assertEquals(listOf(2), adapter.getSelectedPoiIds())
        assertTrue(adapter.isSatelliteChecked())
        zoomIn(activity)
        // The restored selection shows on the map once zoomed in.
        assertEquals(listOf("P2.1", "P2.2", "Stop 1", "Stop 2", "Stop 3"), titles(activity))
    }
}
