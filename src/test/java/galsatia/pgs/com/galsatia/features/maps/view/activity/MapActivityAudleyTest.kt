/*
 * Checks the audley flavor's map screen, using data that MapTestData stores in a temporary folder.
 * It covers the drawer's category list, marker counts as categories are toggled, the explore
 * dialog shown once, and the options item that opens the drawer. The drawerOpen helper advances
 * the main looper while drawing the view tree, so the drawer's slide finishes before its state is
 * read. The final relaunch with the same itinerary checks that the dialog does not reappear once
 * it has been seen.
 */
package galsatia.pgs.com.galsatia.features.maps.view.activity

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ListView
import com.appex.vivid.R
import galsatia.pgs.com.galsatia.features.maps.view.activity.MapTestData.idle
import galsatia.pgs.com.galsatia.features.maps.model.MapAsset
import galsatia.pgs.com.galsatia.features.settings.prefs.SettingsPrefs
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** Runs in the audley flavor build: -Dflavor=audley -Dtest='*AudleyTest' */
@RunWith(RobolectricTestRunner::class)
class MapActivityAudleyTest {

    /**
     * Holds the files that MapTestData writes; JUnit deletes the folder after each test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Clears any RxJava plugin hooks set during the test, so later tests start from the defaults.
     */
    @After
    fun tearDown() = RxJavaPlugins.reset()

    /** Draws frames for a second so that the drawer's slide settles. */
    private fun drawerOpen(drawer: DrawerLayout): Boolean {
        // An offscreen ARGB_8888 bitmap, sized to the root view, gives the draw calls a target.
        val canvas = Canvas(Bitmap.createBitmap(drawer.rootView.width, drawer.rootView.height, Bitmap.Config.ARGB_8888))
        // Twenty steps of 50 ms advance one second of main-looper time, drawing after each step.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            drawer.rootView.draw(canvas)
        }
        return drawer.isDrawerOpen(Gravity.END)
    }

    @Test
    fun drawerListsCategoriesExploreDialogShowsOnceAndMenuOpensDrawer() {
        val itineraryId = MapTestData.store(app, folder.root)
        val activity = MapTestData.launch(itineraryId).get()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        val list = activity.findViewById<ListView>(R.id.listView)
        // The adapter yields MapAsset items, and their labels must be these four categories in
        // this order.
        assertEquals(listOf("Cat1", "Cat2", "Cat3", "Cat4"), (0 until list.adapter.count).map { (list.adapter.getItem(it) as MapAsset).label })

        // Category toggles and "all" add each POI marker once; "clear" keeps the locations.
        val map = MapTestData.map(activity)
        list.performItemClick(null, 1, 1)
        // Five markers: the three location markers that clear keeps below, plus this category's
        // two POIs.
        assertEquals(5, map.markers.size)
        // The selected row's colour stands out from the drawer panel that unselected rows show.
        assertNotEquals(((list.parent as View).background as ColorDrawable).color,
                (list.adapter.getView(1, null, list).background as ColorDrawable).color)
        activity.findViewById<View>(R.id.all_button).performClick()
        // All gives 13 markers: the three locations plus ten POIs, with no duplicate for the
        // category that was already on.
        assertEquals(13, map.markers.size)
        activity.findViewById<View>(R.id.clear_button).performClick()
        assertEquals(3, map.markers.size)

        // The explore dialog is showing after launch, and the drawer is open alongside it.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertTrue(drawerOpen(drawer))
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming the dialog closes the drawer once MapTestData's idle has run the pending
        // work.
        assertFalse(drawerOpen(drawer))

        assertTrue(shadowOf(activity).optionsMenu.findItem(R.id.action_poi).isVisible)
        // Invoking action_poi through the options panel, as a menu tap would, reopens the drawer
        // and marks the explore dialog as seen in SettingsPrefs.
        assertTrue(activity.window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_poi, 0))
        assertTrue(drawerOpen(drawer))
        assertTrue(SettingsPrefs.getInstance(app).isExploreSeen())

        // Clearing the shadow's record of dialogs means that any dialog found after relaunch comes
        // from the new activity.
        ShadowAlertDialog.reset()
        MapTestData.launch(itineraryId)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
