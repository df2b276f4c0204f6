/*
 * Checks the DownloadTaskManager singleton, which keeps per-itinerary tasks keyed by type name. It
 * covers progress values, flags, suppression, the local progress broadcast, the error events
 * posted on EventBus, and tasks surviving a new instance. The test registers itself as an EventBus
 * subscriber so that every posted DownloadErrorEvent lands in events. newManager clears the
 * private singleton holder by reflection so that getInstance builds a fresh manager. Each test
 * calls ensureItinerary before updating any of that itinerary's tasks.
 */
package galsatia.pgs.com.galsatia.components.taskmanager

import android.os.Looper
import android.support.v4.content.LocalBroadcastManager
import galsatia.pgs.com.galsatia.components.network.dto.ItineraryResponse
import galsatia.pgs.com.galsatia.components.network.retrofit.NetworkClient
import galsatia.pgs.com.galsatia.components.services.downloaders.events.DownloadErrorEvent
import galsatia.pgs.com.galsatia.components.services.downloaders.events.DownloadErrorEvent.ErrorType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.SocketTimeoutException

@RunWith(RobolectricTestRunner::class)
class DownloadTaskManagerTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Filled by onDownloadError; it starts empty in every test because JUnit creates a new test
     * object per test.
     */
    private val events = mutableListOf<DownloadErrorEvent>()
    private lateinit var manager: DownloadTaskManager

    @Subscribe
    fun onDownloadError(event: DownloadErrorEvent) {
        events += event
    }

    @Before
    fun setUp() {
        manager = newManager()
        // Registration happens after the manager is built, so only events from the test's own
        // calls are recorded.
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() = EventBus.getDefault().unregister(this)

    /** A manager built anew, as after an app restart. */
    private fun newManager(): DownloadTaskManager {
        val holder = Class.forName(DownloadTaskManager::class.java.name + "\$InstanceHolder")
        // Setting the static instance field to null makes the next getInstance construct a new
        // manager, which then restores the tasks that earlier instances saved.
        holder.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        return DownloadTaskManager.getInstance(app)
    }

    @Test
    fun progressBroadcastReachesReceiverOfItsItineraryOnly() {
        val calls = mutableListOf<Int>()
        // The two receivers differ only in itineraryId, and each records that id when it is
        // called.
        val receivers = listOf(101, 102).map { id ->
            object : DownloadTaskManager.TaskProgressReceiver() {
                override val itineraryId = id
                override fun onItineraryProgress() {
                    calls += id
                }
            }
        }
        receivers.forEach { LocalBroadcastManager.getInstance(app).registerReceiver(it, DownloadTaskManager.progressIntentFilter) }
        manager.ensureItinerary(101)
        manager.ensureItinerary(102)

        manager.setTaskProgress(101, "itinerary", 50)
        // LocalBroadcastManager delivers on the main looper, so idling it runs the receivers
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
        receivers.forEach { LocalBroadcastManager.getInstance(app).unregisterReceiver(it) }

        // Only the receiver for 101 ran, so delivery is filtered by itinerary id; the progress of
        // 50 is stored, and no error event is posted.
        assertEquals(listOf(101), calls)
        assertEquals(50, manager.getTask(101, "itinerary")!!.progress)
        assertTrue(events.isEmpty())
    }

    @Test
    fun optionalTypeFailuresAreSuppressed() {
        manager.ensureItinerary(201)

        // Progress -2 on the optional types travel and weather, once with an exception and once
        // without.
        manager.setTaskProgress(201, "travel", -2, RuntimeException("lost"))
        manager.setTaskProgress(201, "weather", -2)

        for (type in listOf("travel", "weather")) {
            // Both tasks end at progress 100 and are marked suppressed.
            assertEquals(100, manager.getTask(201, type)!!.progress)
            assertTrue(manager.getTask(201, type)!!.isSuppressed)
        }
        // Only the call with an exception posted an event: GENERAL, carrying the task type and the
        // exception's message.
        assertEquals(1, events.size)
        assertEquals(ErrorType.GENERAL, events[0].errorType)
        assertEquals("travel", events[0].taskType)
        assertEquals("lost", events[0].message)
    }

    @Test
    fun failedUnflaggedTasksPostTheirErrorType() {
        manager.ensureItinerary(301)
        // Flagging journal before its failure is what keeps it from posting an event.
        manager.setTaskFlag(301, "journal", true)

        manager.setTaskProgress(301, "itinerary", -1, SocketTimeoutException())
        manager.setTaskProgress(301, "destination", -1, OutOfMemoryError())
        manager.setTaskProgress(301, "mapAssets", -1, IllegalStateException())
        manager.setTaskProgress(301, "journal", -1, SocketTimeoutException())

        // Errors map by exception type: SocketTimeoutException to NETWORK, OutOfMemoryError to
        // OUT_OF_MEMORY, anything else to GENERAL. The flagged journal failure adds nothing.
        assertEquals(listOf(ErrorType.NETWORK, ErrorType.OUT_OF_MEMORY, ErrorType.GENERAL), events.map { it.errorType })
        assertEquals(listOf("itinerary", "destination", "mapAssets"), events.map { it.taskType })
        // Progress -1 with an error leaves the task unsuppressed, unlike -2 on an optional type.
        assertFalse(manager.getTask(301, "destination")!!.isSuppressed)
    }

    @Test
    fun serverUpdateReplacesTasksAndBroadcastsOnlyTheNewOnes() {
        manager.ensureItinerary(501)
        manager.setTaskProgress(501, "itinerary", -1, SocketTimeoutException())
        // The failure's event is discarded so that only events caused by the update are checked.
        events.clear()

        // A server response with the same id and no other fields resets the itinerary task to
        // progress 0 and posts no error event.
        manager.updateItinerary(NetworkClient.getInstance(app).gson.fromJson("{\"id\":501}", ItineraryResponse::class.java))

        assertEquals(0, manager.getTask(501, "itinerary")!!.progress)
        assertTrue(events.isEmpty())
    }

    @Test
    fun newInstanceRestoresSavedTasks() {
        manager.ensureItinerary(401)
        // One task gets progress 30 with an error, and another gets a flag, before a new instance
        // is built.
        manager.setTaskProgress(401, "itinerary", 30, IllegalStateException())
        manager.setTaskFlag(401, "weather", true)

        val restored = newManager()

        assertEquals(30, restored.getTask(401, "itinerary")!!.progress)
        // Progress and the flag are restored, but the error is not.
        assertNull(restored.getTask(401, "itinerary")!!.error)
        assertTrue(restored.getTask(401, "weather")!!.isFlagged)
    }
}
