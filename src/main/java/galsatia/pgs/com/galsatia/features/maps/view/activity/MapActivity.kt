/*
 * Shows an itinerary's locations and points of interest as Mapbox markers, lets the user filter
 * POI markers by category, open a marker's web page, image or PDF, and start turn-by-turn
 * navigation to a marker. onCreate sets up the MapView and drawer and asks for the map
 * asynchronously. Once the map is ready, loadMapPoints zips locations and POIs from the
 * repositories, adds numbered location markers and positions the camera, while loadPoiList builds
 * the category icons that feed either a side drawer list or a bottom bar, chosen by the
 * LoginStyler theme flag. markerObjects links every Mapbox marker to its PoiMarker data, and the
 * info window adapter, filter listeners and zoom-driven selection all read or change it. Filter,
 * satellite and label choices are saved to SettingsPrefs on pause and restored after the list
 * loads, and every Rx subscription is disposed in onDestroy.
 */
package galsatia.pgs.com.galsatia.features.maps.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.appex.vivid.R
import com.github.pengrad.mapscaleview.MapScaleView
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.mapbox.api.directions.v5.models.DirectionsResponse
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.annotations.IconFactory
import com.mapbox.mapboxsdk.annotations.Marker
import com.mapbox.mapboxsdk.annotations.MarkerOptions
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.location.LocationComponentOptions
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.services.android.navigation.ui.v5.NavigationLauncher
import com.mapbox.services.android.navigation.ui.v5.NavigationLauncherOptions
import com.mapbox.services.android.navigation.v5.navigation.NavigationRoute

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.io.File

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import galsatia.pgs.com.galsatia.components.base.inject.BaseActivity
import galsatia.pgs.com.galsatia.components.base.inject.trackEvent
import galsatia.pgs.com.galsatia.components.network.NetworkChecker
import galsatia.pgs.com.galsatia.components.webview.WebViewActivity
import galsatia.pgs.com.galsatia.data.observer.BaseObserver
import galsatia.pgs.com.galsatia.data.observer.BaseSingleObserver
import galsatia.pgs.com.galsatia.data.repository.AssetsRepository
import galsatia.pgs.com.galsatia.data.repository.LocationsRepository
import galsatia.pgs.com.galsatia.data.repository.PoisRepository
import galsatia.pgs.com.galsatia.features.maps.model.MapAsset
import galsatia.pgs.com.galsatia.features.maps.model.MapPoi
import galsatia.pgs.com.galsatia.features.maps.view.activity.image.ImageActivity
import galsatia.pgs.com.galsatia.features.maps.view.adapter.MapPoiIconAdapter
import galsatia.pgs.com.galsatia.features.maps.view.adapter.PoiListAdapter
import galsatia.pgs.com.galsatia.features.maps.view.marker.PoiMarker
import galsatia.pgs.com.galsatia.features.maps.view.poi.MapPointsWrapper
import galsatia.pgs.com.galsatia.features.maps.view.poi.PoiItemDecoration
import galsatia.pgs.com.galsatia.features.maps.view.poi.sortAssetsByPoiCount
import galsatia.pgs.com.galsatia.features.pdf.view.activity.MainPdfActivity
import galsatia.pgs.com.galsatia.features.settings.prefs.SettingsPrefs
import galsatia.pgs.com.galsatia.model.Itinerary
import galsatia.pgs.com.galsatia.model.assets.Asset
import galsatia.pgs.com.galsatia.model.location.Location
import galsatia.pgs.com.galsatia.model.location.PointOfInterests
import galsatia.pgs.com.galsatia.utils.logging.AppLogger
import galsatia.pgs.com.galsatia.utils.login.LoginStyler
import galsatia.pgs.com.galsatia.utils.ui.ViewUtils
import galsatia.pgs.com.galsatia.utils.ui.dialog.InfoDialog
import galsatia.pgs.com.galsatia.utils.ui.isViewVisible
import galsatia.pgs.com.galsatia.utils.url.UrlNormalizer

/**
 * Each lifecycle callback forwards to the MapView after calling super, which the MapView needs in
 * order to manage its rendering and resources.
 */
class MapActivity : BaseActivity() {

    /**
     * Assigned in onCreate before anything else touches it, so later lifecycle forwarding can rely
     * on it.
     */
    private lateinit var mapView: MapView

    /**
     * Holds the connectivity stream, the map-point load, the icon list build and asset lookups, so
     * onDestroy can cancel whatever is still running.
     */
    private val disposables = CompositeDisposable()

    /**
     * Set only in the drawer theme; it stays null in the bottom-bar theme, so the non-null
     * assertions on it appear only in drawer-theme paths.
     */
    private var drawerLayout: DrawerLayout? = null
    /**
     * Null until the getMapAsync callback in setupMap runs; code reached only from that callback
     * or from user taps on markers asserts it is set.
     */
    private var mapboxMap: MapboxMap? = null
    /**
     * Set when both repositories have delivered; read by loadPoiList, setupPoiBar and
     * addPoiMarkers.
     */
    private var mapPointsWrapper: MapPointsWrapper? = null
    /**
     * -1 means no single location was requested, so the camera fits all locations instead of
     * zooming to one.
     */
    private var singleLocationId: Int = -1
    /**
     * Follows network connectivity rather than the chosen map style; it is handed to
     * PoiListAdapter to decide whether the satellite item is offered, and survives recreation
     * through the instance state.
     */
    private var satelliteVisible = true
    /**
     * Loaded from SettingsPrefs in showExploreDialog; the menu click listener reads it to avoid
     * rewriting the preference once it is set.
     */
    private var exploreSeen = false
    /**
     * Records which side of zoom 14 the camera was on at the last move, so markers are selected or
     * deselected once per crossing rather than on every camera move.
     */
    private var markersVisible = false

    /**
     * One entry per distinct icon id whose icon file exists locally, plus an optional fallback
     * entry with icon id -1 for POIs that have no icon id.
     */
    private var poiIcons = ArrayList<MapAsset>()
    /**
     * Registry that maps Mapbox markers to their PoiMarker data; both location markers and POI
     * markers live here, told apart by their type and ids.
     */
    private val markerObjects = ArrayList<PoiMarker>()

    private var poiFilterAdapter: MapPoiIconAdapter? = null
    private var poiBarAdapter: PoiListAdapter? = null

    /**
     * Kept because moveCameraToLocations and showExploreDialog run only after the asynchronous
     * loads finish, long after onCreate returns.
     */
    private var savedInstanceState: Bundle? = null
    /**
     * At most one progress dialog is kept; each navigation exit path dismisses it and sets it to
     * null so a later attempt can show a fresh one.
     */
    private var loadingDialog: ProgressDialog? = null
    private var optionsMenu: Menu? = null

    /**
     * Holds the marker the user wanted to navigate to while the location permission request is
     * pending.
     */
    private var pendingMarker: PoiMarker? = null

    /**
     * The options menu may not exist yet when POIs finish loading, so this waits on global layout
     * passes until it does, then shows its first item and removes the listener so this happens
     * once.
     */
    private fun setupMenuOnLayout() {
        if (LoginStyler.isAudleyTheme) {
            window.decorView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (optionsMenu != null) {
                        val item = optionsMenu!!.getItem(0)
                        item.isVisible = true
                        ViewUtils.removeGlobalLayoutListener(window.decorView, this)
                    }
                }
            })
        }
    }

    /**
     * Drawer list callbacks: a label names a POI category by its icon label, and passing null to
     * add or remove means every category.
     */
    private val mapPoiIconListener = object : MapPoiIconAdapter.PoiIconListener {
        override fun onPoiToggled(label: String, enabled: Boolean) {
            if (enabled) {
                addPoiMarkers(label)
            } else {
                removePoiMarkers(label)
            }
        }

        override fun onSelectAll() {
            addPoiMarkers(null)
        }

        override fun onClearAll() {
            removePoiMarkers(null)
        }
    }

    /**
     * Bottom bar callbacks; besides category toggles the bar also carries the satellite and labels
     * switches.
     */
    private val poiListListener = object : PoiListAdapter.PoiListener {

        override fun onPoiToggled(enabled: Boolean, name: String) {
            if (enabled) {
                addPoiMarkers(name)
            } else {
                removePoiMarkers(name)
            }
        }

        // Swapping to the satellite style also flips the back arrow and title to white so they
        // stay readable on dark imagery; the outdoors style uses black.
        override fun onSatelliteToggled(enabled: Boolean) {
            if (enabled) {
                mapView.setStyleUrl("mapbox://styles/mapbox/satellite-v9")
                findViewById<ImageView>(R.id.maps_back_button).setImageResource(R.drawable.ic_arrow_back_white)
                findViewById<TextView>(R.id.maps_title).setTextColor(ContextCompat.getColor(this@MapActivity, android.R.color.white))
            } else {
                mapView.setStyleUrl("mapbox://styles/mapbox/outdoors-v10")
                findViewById<ImageView>(R.id.maps_back_button).setImageResource(R.drawable.ic_arrow_back_black)
                findViewById<TextView>(R.id.maps_title).setTextColor(ContextCompat.getColor(this@MapActivity, android.R.color.black))
            }
        }

        // At zoom 14 or more the camera move listener already keeps POI markers selected, so the
        // toggle only acts below that zoom, where selecting a marker opens its info window as a
        // persistent label.
        override fun onLabelsToggled(enabled: Boolean) {
            if (mapboxMap!!.cameraPosition.zoom >= 14) return
            if (enabled) {
                selectPoiMarkers()
            } else {
                deselectPoiMarkers()
            }
        }

    }

    /**
     * Builds the info window for each selected marker; markers not registered in markerObjects get
     * null.
     */
    private val infoWindowAdapter = object : MapboxMap.InfoWindowAdapter {

        override fun getInfoWindow(marker: Marker): View? {

            val poiMarker = findPoiMarker(marker) ?: return null

            val infoView = View.inflate(this@MapActivity, R.layout.view_map_info_window, null)

            val headerText = infoView.findViewById<TextView>(R.id.headerText)

            val infoButton = infoView.findViewById<ImageView>(R.id.info_button)

            // Caps the title width at 70 percent of the screen, e.g. a 1080 px wide screen allows
            // 756 px before the text wraps.
            headerText.maxWidth = (resources.displayMetrics.widthPixels * 0.7).toInt()

            headerText.text = poiMarker.title

            // The info button is shown only when at least one of the three targets handled by
            // handleMarkerClick is present.
            val hasInfo = !poiMarker.fileUrl.isNullOrEmpty() || !poiMarker.webUrl.isNullOrEmpty() || !poiMarker.imageUrl.isNullOrEmpty()
            infoButton.visibility = if (hasInfo) View.VISIBLE else View.GONE

            // An event is sent each time this adapter builds a window for a registered marker,
            // with the action chosen by marker type and a label built by markerInfoLabelFor.
            this@MapActivity.trackEvent(
                    R.string.ga_event_category_maps,
                    if (poiMarker.type == PoiMarker.Type.LOCATION_TYPE) {
                        R.string.ga_event_action_maps_location_clicked
                    } else {
                        R.string.ga_event_action_maps_poi_clicked
                    },
                    markerInfoLabelFor(poiMarker))

            // In the drawer theme the whole window is one touch target: only ACTION_DOWN opens the
            // marker's content, and every event is consumed, including for markers without
            // content.
            if (LoginStyler.isAudleyTheme) {
                infoView.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent): Boolean {
                        if (event.action != MotionEvent.ACTION_DOWN) {
                            return true
                        }
                        if (!hasInfo) {
                            return true
                        }
                        handleMarkerClick(poiMarker)
                        return true
                    }
                })
            } else {
                // The bottom-bar theme wires separate info and navigation buttons instead, and its
                // touch listener returns false so touches reach those buttons.
                infoView.findViewById<ImageView>(R.id.info_button).setOnClickListener({ handleMarkerClick(poiMarker) })
                infoView.findViewById<ImageView>(R.id.navigation_button).setOnClickListener({
                    // Route lookup needs the network, so navigation is refused with a toast when
                    // offline instead of starting a request that would fail.
                    if (!NetworkChecker.isOnline(this@MapActivity)) {
                        Toast.makeText(this@MapActivity, getString(R.string.maps_navigation_error_no_internet), Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }

                    navigateToMarker(poiMarker)
                })
                infoView.setOnTouchListener { _, _ -> false }
            }

            return infoView
        }

    }

    /**
     * Linear scan matching the Mapbox marker id against each registered PoiMarker; returns null
     * when none matches or the registry is empty.
     */
    private fun findPoiMarker(marker: Marker): PoiMarker? {
        if (markerObjects.size < 1) return null
        for (poiMarker in markerObjects) {
            if (poiMarker.markerId == marker.id) {
                return poiMarker
            }
        }
        return null
    }

    /**
     * Losing the network removes the satellite item from the bar, and gaining it adds it back;
     * with no bar adapter only the flag changes.
     */
    private fun onNetworkDisconnected() {
        satelliteVisible = false
        poiBarAdapter?.removeSatelliteItem()
    }

    private fun onNetworkConnected() {
        satelliteVisible = true
        poiBarAdapter?.addSatelliteItem()
    }

    /**
     * Draws the location's 1-based position onto a copy of the marker drawable, e.g. position 0
     * shows "1". The copy is made mutable because a Canvas can only draw into a mutable bitmap.
     */
    private fun createMarkerIcon(location: Location): Bitmap {
        val bitmap: Bitmap
        if (LoginStyler.isAudleyTheme) {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.map_marker_audley)
        } else {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.map_marker)
        }
        // A bitmap's config can be null, in which case ARGB_8888 is used for the copy.
        val mutableBitmap = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(mutableBitmap)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG)
        paint.isAntiAlias = true
        paint.isFilterBitmap = true

        val typedValue = TypedValue()
        // The scale dimen is read as a raw float, not as pixels, and is used only by the drawer
        // theme to place the text baseline.
        resources.getValue(R.dimen.marker_text_height_scale, typedValue, true)
        val scale = typedValue.float

        // Text height is a third of the bitmap height, e.g. a 96 px marker gets 32 px text.
        paint.textSize = mutableBitmap.height / 3f
        paint.isSubpixelText = true
        paint.textAlign = Paint.Align.CENTER
        // The draw filter clears no flags and sets anti-aliasing on every draw made through this
        // canvas.
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG)
        // Drawer theme baseline is height divided by the scale; the default theme overrides it to
        // 55 percent of the height, e.g. 52.8 px on a 96 px marker, and colours the text orange.
        var yPos = (mutableBitmap.height / scale)

        if (!LoginStyler.isAudleyTheme) {
            paint.color = ContextCompat.getColor(this, R.color.galsatia_orange)
            yPos = (mutableBitmap.height * 0.55f)
        }

        canvas.drawText((location.position + 1).toString(), (mutableBitmap.width / 2f), yPos, paint)
        return mutableBitmap
    }

    /**
     * Uses the category icon file when findPoiIcon finds one and the bundled map marker otherwise,
     * logging a warning in that case; the result is returned as a mutable copy.
     */
    private fun createPoiIconBitmap(point: PointOfInterests): Bitmap {
        val poiMapAsset = findPoiIcon(point)
        var bitmap: Bitmap
        if (poiMapAsset == null) {
            AppLogger.warn(javaClass, "Couldn't find PoiIcon for this POI: $point")
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.map_marker)
        } else {
            bitmap = BitmapFactory.decodeFile(poiMapAsset.iconPath)
        }
        return bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
    }

    /**
     * The layout depends on the theme; only the bottom-bar layout has its own back button, which
     * finishes the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (LoginStyler.isAudleyTheme) {
            setContentView(R.layout.activity_map_audley)
        } else {
            setContentView(R.layout.activity_map)
            findViewById<ImageView>(R.id.maps_back_button).setOnClickListener { finish() }
        }

        this.savedInstanceState = savedInstanceState
        mapView = findViewById(R.id.map_view)
        // The MapView must receive the saved bundle here so it can restore its own state.
        mapView.onCreate(savedInstanceState)
        mapView.setStyleUrl("mapbox://styles/mapbox/outdoors-v10")

        // Falls back to -1 when the extra is absent.
        singleLocationId = intent.getIntExtra(SINGLE_LOCATION_KEY, -1)

        if (savedInstanceState != null) {
            satelliteVisible = savedInstanceState.getBoolean(IS_SATELLITE_VISIBLE_KEY)
        }

        // setupDrawer runs before setupMap so drawerLayout is assigned before the map-ready path
        // reaches setupDrawerList and showExploreDialog.
        setupDrawer()
        setupMap()

        // The open event is sent only on a fresh start, not when the activity is recreated with
        // saved state.
        if (savedInstanceState == null) {
            trackEvent(R.string.ga_event_category_maps, R.string.ga_event_action_maps_opened, mapsOpenedAction)
        }

        // Connectivity changes are watched off the main thread but delivered on it, because the
        // handlers update the bar adapter; only CONNECTED and DISCONNECTED change anything.
        disposables.add(ReactiveNetwork.observeNetworkConnectivity(applicationContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    when (it.state()) {
                        NetworkInfo.State.CONNECTED -> onNetworkConnected()
                        NetworkInfo.State.DISCONNECTED -> onNetworkDisconnected()
                        NetworkInfo.State.CONNECTING -> {
                        }
                        NetworkInfo.State.DISCONNECTING -> {
                        }
                        NetworkInfo.State.SUSPENDED -> {
                        }
                        NetworkInfo.State.UNKNOWN -> {
                        }
                    }
                })
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
        trackScreen(R.string.ga_maps_activity_name)
    }

    /**
     * Selections are saved under the current itinerary id before the MapView pauses; only one of
     * the two adapters exists in a given theme, so they do not overwrite each other.
     */
    override fun onPause() {
        super.onPause()
        SettingsPrefs.getInstance(this).let {
            poiFilterAdapter?.let { adapter ->
                it.saveSelectedPoiIds(this, itineraryId, adapter.getSelectedPoiIds())
            }
            poiBarAdapter?.let { adapter ->
                it.saveSelectedPoiIds(this, itineraryId, adapter.getSelectedPoiIds())
                it.saveSatelliteChecked(adapter.isSatelliteChecked())
                it.saveLabelsChecked(adapter.isLabelsChecked())
            }
        }
        mapView.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        disposables.dispose()
    }

    /**
     * Stores the camera target and zoom so moveCameraToLocations can put the camera back after
     * recreation instead of refitting all locations.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        if (outState != null) {
            mapView.onSaveInstanceState(outState)
            if (mapboxMap != null) {
                val position = mapboxMap!!.cameraPosition
                // Nothing about the camera is stored before the map is ready, and
                // moveCameraToLocations then falls back to its other cases.
                if (position != null) {
                    outState.putDouble(LAST_ZOOM_INSTANCE_KEY, position.zoom)
                    outState.putDouble(LAST_LAT_INSTANCE_KEY, position.target.latitude)
                    outState.putDouble(LAST_LON_INSTANCE_KEY, position.target.longitude)
                }
            }
            outState.putBoolean(IS_SATELLITE_VISIBLE_KEY, satelliteVisible)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    /**
     * In the drawer theme the first tap on the POI item marks the explore hint as seen; returning
     * false lets onOptionsItemSelected still toggle the drawer.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        optionsMenu = menu
        menuInflater.inflate(R.menu.menu_poi, menu)
        if (LoginStyler.isAudleyTheme) {
            menu.findItem(R.id.action_poi).setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    if (!exploreSeen) {
                        SettingsPrefs.getInstance(this@MapActivity).setExploreSeen(true)
                    }
                    return false
                }
            })
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The POI item only toggles the end drawer in the drawer theme; in the other theme it is
     * consumed and does nothing.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.action_poi -> {
                if (!LoginStyler.isAudleyTheme) {
                    return true
                }
                if (drawerLayout!!.isDrawerOpen(Gravity.END)) {
                    drawerLayout!!.closeDrawer(Gravity.END)
                } else {
                    drawerLayout!!.openDrawer(Gravity.END)
                    trackEvent(R.string.ga_event_category_maps,
                            R.string.ga_event_action_maps_explore_option_opened)
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * The drawer is locked closed so it cannot be swiped open, and is unlocked only while open so
     * it can be swiped shut; it is opened from the menu or the explore hint.
     */
    private fun setupDrawer() {
        if (!LoginStyler.isAudleyTheme) {
            return
        }
        drawerLayout = findViewById(R.id.drawer_layout)

        drawerLayout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawerLayout!!.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerOpened(drawerView: View) {
                drawerLayout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }

            override fun onDrawerClosed(drawerView: View) {
                drawerLayout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }

            override fun onDrawerStateChanged(newState: Int) {}

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
        })
    }

    /**
     * Map setup runs once the map is ready: rotation and tilt are off, and zoom is limited to 0 to
     * 19.5, matching the location component options.
     */
    private fun setupMap() {
        mapView.getMapAsync { map ->
            mapboxMap = map
            map.uiSettings.setCompassEnabled(false)
            map.uiSettings.setLogoEnabled(false)
            map.uiSettings.setAttributionEnabled(false)
            map.uiSettings.setRotateGesturesEnabled(false)
            map.uiSettings.setTiltGesturesEnabled(false)
            map.setMaxZoomPreference(19.5)
            map.setMinZoomPreference(0.0)
            // In the bottom-bar theme tapping the map keeps markers selected and several info
            // windows may be open at once, which is what lets every marker show its label.
            if (!LoginStyler.isAudleyTheme) {
                map.uiSettings.setDeselectMarkersOnTap(false)
                map.setAllowConcurrentMultipleOpenInfoWindows(true)
            }
            updateScale(findViewById<MapScaleView>(R.id.mapScale), map)

            // The scale bar fades out over two seconds once the camera stops and snaps back to
            // full opacity as soon as it moves again.
            map.addOnCameraIdleListener(object : MapboxMap.OnCameraIdleListener {
                override fun onCameraIdle() {
                    findViewById<MapScaleView>(R.id.mapScale).animate().alpha(0.0f).setDuration(2000).start()
                }
            })
            map.addOnCameraMoveListener(object : MapboxMap.OnCameraMoveListener {
                override fun onCameraMove() {
                    if (findViewById<MapScaleView>(R.id.mapScale).alpha < 1) {
                        findViewById<MapScaleView>(R.id.mapScale).animate().setDuration(0).alpha(1.0f).start()
                    }
                    updateScale(findViewById<MapScaleView>(R.id.mapScale), map)

                    if (LoginStyler.isAudleyTheme) {
                        return
                    }

                    // Zoom 14 is the label threshold: crossing it upward selects location markers,
                    // and POI markers too unless the labels switch already shows them; crossing
                    // downward deselects the same sets.
                    if (map.cameraPosition.zoom >= 14) {
                        if (!markersVisible) {
                            markersVisible = true
                            selectLocationMarkers()
                            if (poiBarAdapter?.isLabelsChecked() != true) {
                                selectPoiMarkers()
                            }
                        }
                    } else if (markersVisible) {
                        markersVisible = false
                        deselectLocationMarkers()
                        if (poiBarAdapter?.isLabelsChecked() != true) {
                            deselectPoiMarkers()
                        }
                    }
                }
            })
            // The adapter is installed before loadMapPoints so markers added there get the custom
            // info window.
            map.setInfoWindowAdapter(infoWindowAdapter)
            loadMapPoints()
        }
    }

    private fun updateScale(view: MapScaleView, map: MapboxMap) {
        val position = map.cameraPosition
        view.update(position.zoom.toFloat(), position.target.latitude)
    }

    /**
     * Zip combiner that pairs the two repository results into one wrapper.
     */
    private val mergeMapPoints = BiFunction<List<Location>, List<MapPoi>, MapPointsWrapper> { locations, pois ->
        MapPointsWrapper(locations, pois)
    }

    /**
     * Location and POI loads run in parallel and are combined into one emission once both have
     * produced a value; the subscription is added to disposables in onSubscribe.
     */
    private fun loadMapPoints() {
        Observable.zip(LocationsRepository.getLocations(this, itineraryId).toObservable(),
                PoisRepository.getPoisWithAssets(this, itineraryId).toObservable(),
                mergeMapPoints)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<MapPointsWrapper>() {
                    override fun onNext(mapPoints: MapPointsWrapper) {
                        mapPointsWrapper = mapPoints

                        // The bottom-bar theme always builds its POI list, since the bar also
                        // carries the map switches; the drawer theme builds it and shows the menu
                        // item only when there are POIs.
                        if (!LoginStyler.isAudleyTheme) {
                            loadPoiList()
                        } else if (mapPoints.poiWithAssets != null && !mapPoints.poiWithAssets.isEmpty()) {
                            setupMenuOnLayout()
                            loadPoiList()
                        } else {
                            AppLogger.info(javaClass, "POI functionality disabled.")
                        }

                        for (location in mapPoints.locations) {
                            // Each location becomes a numbered marker registered in markerObjects;
                            // if the camera is already at zoom 14 or more, its label opens
                            // immediately.
                            val marker = mapboxMap!!.addMarker((MarkerOptions().position(LatLng(location.latitude!!, location.longitude!!))
                                    .icon(IconFactory.getInstance(this@MapActivity).fromBitmap(createMarkerIcon(location)))))
                            val poiMarker = PoiMarker(marker, location)
                            markerObjects.add(poiMarker)
                            if (mapboxMap!!.cameraPosition.zoom >= 14) {
                                mapboxMap!!.selectMarker(marker)
                            }
                        }

                        // The camera is positioned only after the location markers exist, and the
                        // location component is enabled last.
                        moveCameraToLocations(mapPoints.locations)

                        enableLocationComponent()
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        disposables.add(d)
                    }
                })
    }

    /**
     * Shows the user's position only when both location permissions are granted; otherwise it
     * silently returns and is retried from onRequestPermissionsResult.
     */
    @SuppressLint("MissingPermission")
    private fun enableLocationComponent() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }

        // The padding array is left, top, right, bottom, with a 750 px top inset in portrait and
        // 250 px in landscape; the zoom range matches the map's.
        val locationComponentActivationOptions = LocationComponentOptions.builder(this)
                .padding(intArrayOf(0,
                        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 750 else 250,
                        0,
                        0))
                .minZoom(0.0)
                .maxZoom(19.5)
                .trackingGesturesManagement(true)
                .build()

        val locationComponent = mapboxMap?.locationComponent
        locationComponent?.activateLocationComponent(this, locationComponentActivationOptions)
        locationComponent?.setLocationComponentEnabled(true)
    }

    /**
     * Builds one MapAsset per distinct icon id whose file exists locally, then lets only POIs
     * without an icon id through to the result list. POIs with an icon id whose file is missing
     * contribute to neither.
     */
    private fun loadPoiList() {
        poiIcons = ArrayList()

        Observable.fromIterable(mapPointsWrapper!!.poiWithAssets)
                .doOnNext {
                    val iconId = it.poi.iconId
                    if (iconId != null) {
                        val iconPath = UrlNormalizer.localIconPath(appContext, iconId.toString())
                        val file = File(iconPath)
                        val mapAsset = MapAsset(it.poi.iconId, it.poi.iconLabel, iconPath)
                        if (!file.exists()) return@doOnNext
                        if (!poiIcons.any { poiIcon -> poiIcon.iconId == iconId }) {
                            mapAsset.updateIconPath(iconPath)
                            poiIcons.add(mapAsset)
                        }
                    }
                }
                .filter { it.poi.iconId == null }
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSingleObserver<List<MapPoi>>() {
                    // If any POI lacks an icon id, a fallback category with id -1 is added, named
                    // after the first non-empty label among those POIs, e.g. labels "" and "Cafe"
                    // give "Cafe"; with no label at all the "other" string is used.
                    override fun onSuccess(t: List<MapPoi>) {
                        if (!t.isEmpty()) {
                            var categoryName = ""
                            for (poiWithAsset in t) {
                                if (!TextUtils.isEmpty(poiWithAsset.poi.iconLabel)) {
                                    categoryName = poiWithAsset.poi.iconLabel
                                    break
                                }
                            }
                            if (categoryName.isEmpty()) {
                                categoryName = getString(R.string.single_other)
                            }

                            poiIcons.add(MapAsset(-1, categoryName, UrlNormalizer.localIconPath(appContext, "default")))
                        }

                        // Each setup call returns early in the theme it does not belong to, and
                        // restoreFilterSelection comes last because it needs the adapters to
                        // exist.
                        setupDrawerList()
                        setupPoiBar()
                        showExploreDialog()
                        restoreFilterSelection()
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }

    /**
     * The explore hint opens the drawer behind an info dialog, only in the drawer theme, only on a
     * fresh start and only until the preference records it as seen; the dialog button closes the
     * drawer.
     */
    private fun showExploreDialog() {
        if (!LoginStyler.isAudleyTheme) {
            return
        }

        exploreSeen = SettingsPrefs.getInstance(this).isExploreSeen()
        if (savedInstanceState == null && !exploreSeen) {
            drawerLayout?.openDrawer(Gravity.END)
            InfoDialog.newInstance().show(
                    getString(R.string.maps_explore_dialog_title),
                    getString(R.string.maps_explore_dialog_message),
                    getString(R.string.maps_explore_dialog_button),
                    object : InfoDialog.OnButtonClickListener {
                        override fun onButtonClick() {
                            drawerLayout?.closeDrawer(Gravity.END)
                        }
                    }, this)
        }
    }

    /**
     * Builds the bottom bar from the icons sorted by POI count; the bar offers the location toggle
     * only when the itinerary has locations.
     */
    private fun setupPoiBar() {
        if (LoginStyler.isAudleyTheme) {
            return
        }

        val hasLocations = mapPointsWrapper != null && !mapPointsWrapper!!.locations.isEmpty()
        poiIcons.sortAssetsByPoiCount(mapPointsWrapper)?.let {
            poiBarAdapter = PoiListAdapter(this,
                    it,
                    hasLocations, satelliteVisible,
                    poiListListener)
        }

        findViewById<RecyclerView>(R.id.maps_bottom_poi_recycler_view).let {
            with(it) {
                layoutManager = LinearLayoutManager(this@MapActivity, LinearLayoutManager.HORIZONTAL, false)
                addItemDecoration(PoiItemDecoration())
                adapter = poiBarAdapter
            }
        }

        // The right arrow hint is shown when the items are wider in total than the map, e.g. 6
        // items of 80 px exceed a 400 px map, and it fades out after a delay taken from resources.
        if ((poiBarAdapter!!.itemCount * resources.getDimension(R.dimen.maps_poi_bottom_bar_element_width)) > mapView.width) {
            findViewById<ImageView>(R.id.maps_right_arrow).visibility = View.VISIBLE
        }

        Handler().postDelayed({
            findViewById<ImageView>(R.id.maps_right_arrow).let {
                if (isViewVisible(it)) {
                    it.animate().alpha(0.0f)
                }
            }
        }, resources.getInteger(R.integer.maps_arrow_hiding_delay_length).toLong())

        // Saved satellite and labels switches are applied through the adapter's toggles, so the
        // adapter's state matches the stored preference.
        SettingsPrefs.getInstance(this).let {
            if (poiBarAdapter != null) {
                if (it.isSatelliteChecked()) {
                    poiBarAdapter?.toggleSatellite()
                }
                if (it.isLabelsChecked()) {
                    poiBarAdapter?.toggleLabels()
                }
            }
        }
    }

    /**
     * The drawer adapter serves as the list's item click listener and as the click listener for
     * both the clear and select-all buttons.
     */
    private fun setupDrawerList() {
        if (!LoginStyler.isAudleyTheme) {
            return
        }

        val listView = drawerLayout!!.findViewById<ListView>(R.id.listView)
        poiFilterAdapter = MapPoiIconAdapter(this, poiIcons, mapPoiIconListener)
        listView.adapter = poiFilterAdapter
        listView.onItemClickListener = poiFilterAdapter

        findViewById<View>(R.id.clear_button).setOnClickListener(poiFilterAdapter)
        findViewById<View>(R.id.all_button).setOnClickListener(poiFilterAdapter)
    }

    /**
     * Reapplies the category selection saved for this itinerary to whichever adapter exists; a
     * null or empty saved list leaves the defaults.
     */
    private fun restoreFilterSelection() {
        SettingsPrefs.getInstance(this).getSelectedPoiIds(this, itineraryId)?.let {
            if (it.isNotEmpty()) {
                poiFilterAdapter?.selectPois(it)
                poiBarAdapter?.selectPoiIds(this, it)
            }
        }
    }

    /**
     * Adds markers for POIs whose icon label equals filterType exactly, or for every POI when it
     * is null; POIs that already have a marker are skipped, so repeated toggles or select-all do
     * not duplicate markers.
     */
    private fun addPoiMarkers(filterType: String?) {
        if (mapPointsWrapper != null && mapPointsWrapper!!.poiWithAssets != null) {
            mapPointsWrapper!!.poiWithAssets!!.filter { filterType == null || it.poi.iconLabel == filterType }.map {
                if (findPoiMarker(it.poi) == null) {
                    val marker = mapboxMap!!.addMarker((MarkerOptions().position(LatLng(it.poi.latitude!!, it.poi.longitude!!))
                            .icon(IconFactory.getInstance(this).fromBitmap(createPoiIconBitmap(it.poi)))))
                    markerObjects.add(PoiMarker(marker, it.poi, it.asset))
                    // A new marker opens its label at once when the camera is already at zoom 14
                    // or more.
                    if (mapboxMap!!.cameraPosition.zoom >= 14) {
                        mapboxMap!!.selectMarker(marker)
                    }
                }
            }
        } else {
            AppLogger.warn(javaClass, "Adding POI markers but mapPoints or POI list is null.")
        }
    }

    /**
     * filter builds new lists, so removing from markerObjects inside forEach does not disturb the
     * iteration; location markers are never removed here.
     */
    private fun removePoiMarkers(filterType: String?) {
        markerObjects.filter { it.type == PoiMarker.Type.POI_TYPE }.filter { filterType == null || it.iconLabel == filterType }.forEach {
            mapboxMap!!.removeMarker(it.marker)
            markerObjects.remove(it)
        }
    }

    /**
     * Matches a POI to its marker through detailId, looking only at POI-type markers.
     */
    private fun findPoiMarker(poi: PointOfInterests): PoiMarker? {
        for (poiMarker in markerObjects) {
            if (poiMarker.type == PoiMarker.Type.POI_TYPE &&
                    poiMarker.detailId == poi.id) {
                return poiMarker
            }
        }
        return null
    }

    /**
     * Returns the first icon whose label equals the POI's; otherwise the last fallback icon with
     * id -1, or null when there is neither. E.g. icons Cafe, Museum and a fallback with a POI
     * labelled Park give the fallback.
     */
    private fun findPoiIcon(poi: PointOfInterests): MapAsset? {
        var result: MapAsset? = null

        for (icon in poiIcons) {
            if (icon.label == poi.iconLabel) {
                return icon
            }
            if (icon.iconId?.equals(-1) == true) {
                result = icon
            }
        }

        return result
    }

    /**
     * Location markers are the ones with a pointId and POI markers the ones with a detailId;
     * selecting a marker opens its info window.
     */
    private fun selectLocationMarkers() {
        markerObjects.filter { it.pointId != null }.forEach { mapboxMap?.selectMarker(it.marker) }
    }

    private fun deselectLocationMarkers() {
        markerObjects.filter { it.pointId != null }.forEach { mapboxMap?.deselectMarker(it.marker) }
    }

    private fun selectPoiMarkers() {
        markerObjects.filter { it.detailId != null }.forEach { mapboxMap?.selectMarker(it.marker) }
    }

    private fun deselectPoiMarkers() {
        markerObjects.filter { it.detailId != null }.forEach { mapboxMap?.deselectMarker(it.marker) }
    }

    /**
     * Opens the first available target in order web page, document asset, image; the web and image
     * paths send their events here, while the asset path sends its own in openAsset.
     */
    private fun handleMarkerClick(poiMarker: PoiMarker) {
        if (!poiMarker.webUrl.isNullOrEmpty()) {
            WebViewActivity.start(this, poiMarker.webUrl!!, poiMarker.title)
            trackEvent(
                    R.string.ga_event_category_maps,
                    if (poiMarker.type == PoiMarker.Type.LOCATION_TYPE) {
                        R.string.ga_event_action_maps_location_url_opened
                    } else {
                        R.string.ga_event_action_maps_poi_url_opened
                    },
                    webUrlActionFor(poiMarker))
        } else if (!poiMarker.fileUrl.isNullOrEmpty()) {
            openPdf(poiMarker)
        } else if (!poiMarker.imageUrl.isNullOrEmpty()) {
            ImageActivity.start(this,
                    poiMarker.title,
                    poiMarker.imageUrl)
            trackEvent(
                    R.string.ga_event_category_maps,
                    R.string.ga_event_action_maps_poi_details_opened,
                    poiDetailsActionFor(poiMarker))
        }
    }

    /**
     * A document can only be opened through its asset id; without one the user sees an error toast
     * and the case is logged.
     */
    private fun openPdf(poiMarker: PoiMarker) {
        if (poiMarker.assetId == null) {
            Toast.makeText(this, getString(R.string.pdf_error), Toast.LENGTH_SHORT).show()
            AppLogger.logException(Exception("Asset id was null in: $poiMarker"))
            return
        }
        openAsset(this, poiMarker.assetId!!, poiMarker)
    }

    /**
     * Looks up the asset off the main thread; a POI_IMAGE asset opens the image viewer with its
     * local path, and any other type opens the PDF viewer with the normalized URL, file name and
     * local path.
     */
    private fun openAsset(context: Context, assetId: Int, poiMarker: PoiMarker) {
        AssetsRepository.getAsset(context, assetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSingleObserver<Asset>() {
                    override fun onSuccess(t: Asset) {
                        if (t.type == "POI_IMAGE") {
                            this@MapActivity.trackEvent(
                                    R.string.ga_event_category_maps,
                                    R.string.ga_event_action_maps_poi_details_opened,
                                    { "${poiMarker.imageUrl} in ${poiMarker.title} in ${it?.title}" })

                            ImageActivity.start(this@MapActivity,
                                    poiMarker.title,
                                    poiMarker.imageUrl,
                                    t.localPath)
                        } else {
                            this@MapActivity.trackEvent(
                                    R.string.ga_event_category_maps,
                                    if (poiMarker.type == PoiMarker.Type.LOCATION_TYPE) {
                                        R.string.ga_event_action_maps_location_pdf_opened
                                    } else {
                                        R.string.ga_event_action_maps_poi_pdf_opened
                                    },
                                    { "${UrlNormalizer.normalize(poiMarker.fileUrl)} in ${poiMarker.title} in ${it?.title}" })

                            MainPdfActivity.start(this@MapActivity,
                                    poiMarker.title,
                                    t.fileName,
                                    UrlNormalizer.normalize(t.url),
                                    t.localPath)
                        }

                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }

    /**
     * These builders return lambdas that format an event label from the marker and an optional
     * itinerary, e.g. URL u, title t and itinerary i give "u in t in i"; a null itinerary title
     * appears as the text "null".
     */
    private fun webUrlActionFor(poiMarker: PoiMarker): (itinerary: Itinerary?) -> String = {
        "${poiMarker.webUrl} in ${poiMarker.title} in ${it?.title}"
    }

    private fun poiDetailsActionFor(poiMarker: PoiMarker): (itinerary: Itinerary?) -> String = {
        "${poiMarker.imageUrl} in ${poiMarker.title} in ${it?.title}"
    }

    private fun markerInfoLabelFor(poiMarker: PoiMarker): ((itinerary: Itinerary?) -> String?) = {
        "${poiMarker.imageUrl} in ${poiMarker.title} in ${it?.title}"
    }

    /**
     * The opened event carries no label.
     */
    private val mapsOpenedAction: ((itinerary: Itinerary?) -> String?) = { null }

    /**
     * Chooses the camera in order: the saved camera from recreation, then the requested single
     * location, then one location at zoom 15, then a fit of all locations; an empty list leaves
     * the camera untouched.
     */
    private fun moveCameraToLocations(locations: Collection<Location>) {
        savedInstanceState?.let {
            val lastZoom = it.getDouble(LAST_ZOOM_INSTANCE_KEY, -1.0)
            val lastLat = it.getDouble(LAST_LAT_INSTANCE_KEY, -1.0)
            val lastLon = it.getDouble(LAST_LON_INSTANCE_KEY, -1.0)

            // -1.0 marks a missing value, so all three must be present to restore the saved
            // camera.
            if (lastZoom != -1.0 && lastLat != -1.0 && lastLon != -1.0) {
                mapboxMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lastLat, lastLon), lastZoom))
                if (!LoginStyler.isAudleyTheme && lastZoom >= 14) {
                    selectPoiMarkers()
                }
                return
            }
        }

        // An unmatched id leaves the camera unmoved and still returns, skipping the fit of all
        // locations.
        if (singleLocationId != -1) {
            // The last location carrying the requested id wins
            var singleLocation: Location? = null
            for (location in locations) {
                if (location.id != singleLocationId) continue
                singleLocation = location
            }
            singleLocation?.let {
                // Zoom 15 is above the label threshold of 14, so in the bottom-bar theme POI
                // markers are selected here as well.
                mapboxMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 15.0))
                if (!LoginStyler.isAudleyTheme) {
                    selectPoiMarkers()
                }
            }
            return
        }

        if (locations.isEmpty()) return

        if (locations.size == 1) {
            val location = locations.elementAt(0)
            mapboxMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 15.0))
            if (!LoginStyler.isAudleyTheme) {
                selectPoiMarkers()
            }
            return
        }

        val bounds = computeBounds(locations)
        if (bounds != null) {
            // 64 dp of padding on each side with twice that at the bottom, e.g. at density 3.0
            // that is 192 px and 384 px.
            val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64f, resources.displayMetrics).toInt()
            mapboxMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(
                    bounds,
                    padding,
                    padding,
                    padding,
                    padding * 2)
            )
        }
    }

    /**
     * Returns null for a null collection or fewer than two locations, so only the multi-location
     * case fits the camera to bounds.
     */
    private fun computeBounds(locations: Collection<Location>?): LatLngBounds? {
        if (locations == null) return null

        val list = ArrayList<Location>(locations)
        if (list.size <= 1) return null

        val boundsBuilder = LatLngBounds.Builder()
        for (point in list) {
            boundsBuilder.include(LatLng(point.latitude, point.longitude))
        }
        return boundsBuilder.build()
    }

    /**
     * Gathers permissions, a last known location and the access token, shows a non-cancelable
     * progress dialog and requests a route from the current position to the marker; any exit
     * before the route starts dismisses the dialog.
     */
    @SuppressLint("MissingPermission")
    private fun navigateToMarker(poiMarker: PoiMarker) {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without permissions the marker is kept in pendingMarker and the request result
            // handler resumes navigation later.
            pendingMarker = poiMarker

            loadingDialog?.dismiss()
            loadingDialog = null

            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), 12536)
            return
        }

        val originLocation = mapboxMap?.locationComponent?.lastKnownLocation

        if (originLocation == null) {
            loadingDialog?.dismiss()
            loadingDialog = null

            AppLogger.logException(Exception("Location engine is null"))
            Toast.makeText(this, getString(R.string.maps_navigation_error_location_not_found), Toast.LENGTH_SHORT).show()
            return
        }

        // A missing token is only logged; the user gets no toast on this path.
        if (Mapbox.getAccessToken() == null) {
            loadingDialog?.dismiss()
            loadingDialog = null

            AppLogger.logException(Exception("Mapbox access token not available"))
            return
        }

        // A dialog still showing from the permission path is reused instead of stacking a second
        // one.
        if (loadingDialog != null) {
            if (!loadingDialog!!.isShowing) {
                loadingDialog = ProgressDialog.show(this, null, getString(R.string.maps_navigation_loading), true, false)
            }
        } else {
            loadingDialog = ProgressDialog.show(this, null, getString(R.string.maps_navigation_loading), true, false)
        }

        // Read again with assertions because the earlier check already returned when no location
        // was known.
        val lastLocation = mapboxMap!!.locationComponent.lastKnownLocation!!
        val origin = Point.fromLngLat(lastLocation.longitude, lastLocation.latitude)
        // Point.fromLngLat takes longitude before latitude.
        val destination = Point.fromLngLat(poiMarker.marker.position.longitude, poiMarker.marker.position.latitude)

        val client = NavigationRoute.builder(this)
                .accessToken(Mapbox.getAccessToken()!!)
                .origin(origin)
                .destination(destination)
                .build()

        // The route arrives asynchronously; an empty body or no routes shows an error toast,
        // otherwise the first route is used.
        client.getRoute(object : Callback<DirectionsResponse> {
            override fun onResponse(call: Call<DirectionsResponse>?, response: Response<DirectionsResponse>?) {
                if (response?.body() == null) {
                    AppLogger.logException(Exception("mapbox response empty"))
                    Toast.makeText(this@MapActivity, getString(R.string.maps_navigation_error_backend), Toast.LENGTH_SHORT).show()
                    loadingDialog?.dismiss()
                    loadingDialog = null
                    return
                }

                if (response.body()!!.routes().size < 1) {
                    AppLogger.logException(Exception("mapbox route not found"))
                    Toast.makeText(this@MapActivity, getString(R.string.maps_navigation_error_no_route_found), Toast.LENGTH_SHORT).show()
                    loadingDialog?.dismiss()
                    loadingDialog = null
                    return
                }

                val currentRoute: DirectionsRoute = response.body()!!.routes()[0]
                startNavigation(currentRoute)
            }

            override fun onFailure(call: Call<DirectionsResponse>?, throwable: Throwable?) {
                loadingDialog?.dismiss()
                loadingDialog = null

                // This exact failure message is reported as no route found; every other failure
                // shows the backend error toast.
                if (throwable != null && throwable.message == "Unable to place request on backend") {
                    AppLogger.logException(throwable)
                    Toast.makeText(this@MapActivity, getString(R.string.maps_navigation_error_no_route_found), Toast.LENGTH_SHORT).show()
                    return
                }
                AppLogger.logException(Exception("mapbox call error: ${throwable?.message}"))
                Toast.makeText(this@MapActivity, getString(R.string.maps_navigation_error_backend), Toast.LENGTH_SHORT).show()
            }
        })
    }

    companion object {

        /**
         * Intent extra and instance-state keys; the three camera keys are written together and
         * read together.
         */
        private const val SINGLE_LOCATION_KEY = "SINGLE_LOCATION_KEY"
        private const val IS_SATELLITE_VISIBLE_KEY = "IS_SATELLITE_VISIBLE_KEY"

        private const val LAST_LON_INSTANCE_KEY = "LAST_LON_INSTANCE_KEY"
        private const val LAST_LAT_INSTANCE_KEY = "LAST_LAT_INSTANCE_KEY"
        private const val LAST_ZOOM_INSTANCE_KEY = "LAST_ZOOM_INSTANCE_KEY"

        /**
         * Starts the map for an itinerary, optionally focused on one location; onCreate reads the
         * location back with -1 as its default.
         */
        fun startActivity(context: Context,
                          itineraryId: Int,
                          singleLocationId: Int?) {
            Intent(context, MapActivity::class.java).apply {
                BaseActivity.putItineraryId(this, itineraryId)
                putExtra(SINGLE_LOCATION_KEY, singleLocationId)
                context.startActivity(this)
            }
        }
    }

    /**
     * Starts real, not simulated, guidance on the chosen route after dismissing the progress
     * dialog.
     */
    private fun startNavigation(currentRoute: DirectionsRoute) {
        val options = NavigationLauncherOptions.builder()
                .directionsRoute(currentRoute)
                .shouldSimulateRoute(false)
                .build()

        loadingDialog?.dismiss()
        loadingDialog = null

        NavigationLauncher.startNavigation(this, options)
    }

    /**
     * Only when both requested permissions are granted is the location component enabled and any
     * pending navigation resumed after two seconds under a progress dialog; otherwise a toast
     * explains that location is off.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 12536) {

            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                enableLocationComponent()

                pendingMarker?.let {
                    if (loadingDialog != null) {
                        if (!loadingDialog!!.isShowing) {
                            loadingDialog = ProgressDialog.show(this, null, getString(R.string.maps_navigation_loading), true, false)
                        }
                    } else {
                        loadingDialog = ProgressDialog.show(this, null, getString(R.string.maps_navigation_loading), true, false)
                    }

                    // If no location fix is available when the retry runs, navigateToMarker shows
                    // the location-not-found toast.
                    Handler().postDelayed(postponedNavigation(it), 2000)
                }

            } else {
                Toast.makeText(this, getString(R.string.maps_navigation_error_location_permissions_disabled), Toast.LENGTH_SHORT).show()
            }

            // Cleared in both branches; the delayed retry already holds the marker it needs.
            pendingMarker = null
        }
    }

    /**
     * Wraps a retry of navigateToMarker so it can be posted with a delay.
     */
    private fun postponedNavigation(marker: PoiMarker) = Runnable {
        navigateToMarker(marker)
    }
}
