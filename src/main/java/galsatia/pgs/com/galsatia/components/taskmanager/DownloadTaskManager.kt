/*
 * Keeps one process-wide list of per-itinerary download task records, saved as JSON in
 * SharedPreferences and reloaded when the single instance is built. Callers replace whole
 * itinerary records through updateItinerary, ensureItinerary or updateItineraryStatus, and change
 * single tasks through setTaskProgress, startTask, failTask or setTaskFlag. Each accepted change
 * ends by reserializing the entire list. A task change also sends a local broadcast that carries
 * only the itinerary id; TaskProgressReceiver subclasses filter that broadcast by id. A failed,
 * unflagged task also posts a DownloadErrorEvent on the EventBus. The mutating and lookup methods
 * are synchronized on the instance.
 */
package galsatia.pgs.com.galsatia.components.taskmanager

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.support.v4.content.LocalBroadcastManager
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import galsatia.pgs.com.galsatia.components.network.dto.ItineraryResponse
import galsatia.pgs.com.galsatia.components.network.retrofit.NetworkClient
import galsatia.pgs.com.galsatia.components.services.downloaders.events.DownloadErrorEvent
import galsatia.pgs.com.galsatia.components.taskmanager.model.DownloadTask
import galsatia.pgs.com.galsatia.components.taskmanager.model.ItineraryTask
import galsatia.pgs.com.galsatia.utils.logging.AppLogger

class DownloadTaskManager private constructor(context: Context) {

    private val preferences: SharedPreferences
    /**
     * The list keeps insertion order, and findItinerary returns the first record whose itineraryId
     * matches.
     */
    val itineraryTasks = ArrayList<ItineraryTask>()
    private val localBroadcastManager: LocalBroadcastManager
    private val gson: Gson

    init {
        preferences = context.getSharedPreferences("DownloadTaskManager", Context.MODE_PRIVATE)
        localBroadcastManager = LocalBroadcastManager.getInstance(context)
        // The same Gson instance both restores and persists the list, so both directions use one
        // configuration.
        gson = NetworkClient.getInstance(context).gson
        // Kotlin runs initializers in declaration order, so itineraryTasks and the fields assigned
        // above already exist when restoreTasks reads them.
        restoreTasks()
    }

    private fun restoreTasks() {
        // Null means nothing has been saved yet, and the list then stays empty.
        val data = preferences.getString(KEY_SERIALIZED_TASK_LIST, null)
        if (data != null) {
            // A TypeToken subclass keeps the generic element type that erasure would otherwise
            // lose, so Gson builds ItineraryTask objects.
            val listType = ItineraryTaskListToken().type
            val list: ArrayList<ItineraryTask> = gson.fromJson(data, listType)
            itineraryTasks.addAll(list)
            AppLogger.log(javaClass, "initialized with " + data)
        }
    }

    /**
     * Update task with task list coming from server
     *
     * @param itinerary instance
     */
    @Synchronized
    fun updateItinerary(itinerary: ItineraryResponse) {
        // A response without an id throws here, before any state changes.
        val itineraryId = itinerary.id!!
        var task = findItinerary(itineraryId)
        if (task == null) {
            task = ItineraryTask.create(itinerary)
            itineraryTasks.add(task)
        } else {
            // The new record is written into the old record's slot, so list order is kept. The
            // previous per-task progress is dropped in favour of the server's list.
            val index = itineraryTasks.indexOf(task)
            task = ItineraryTask.create(itinerary)
            itineraryTasks[index] = task
        }
        // Each task of the new record is broadcast, so failed tasks in it can post error events
        // right away.
        for (dTask in task.tasks!!) {
            broadcastTaskUpdate(dTask, itineraryId, dTask.isFlagged)
        }
        persistTasks()
    }

    @Synchronized
    fun ensureItinerary(itineraryId: Int) {
        val task = findItinerary(itineraryId)
        if (task == null) {
            itineraryTasks.add(ItineraryTask.create(itineraryId))
        } else {
            // An existing record is replaced by a fresh one, discarding its tasks' progress and
            // flags.
            itineraryTasks[itineraryTasks.indexOf(task)] = ItineraryTask.create(itineraryId)
        }
        persistTasks()
    }

    @Synchronized
    fun updateItineraryStatus(itineraryId: Int, isArchived: Boolean, isFlagged: Boolean,
                              isStarted: Boolean) {
        val task = findItinerary(itineraryId)
        if (task == null) {
            itineraryTasks.add(ItineraryTask.create(itineraryId, isArchived, isFlagged, isStarted))
        } else {
            itineraryTasks[itineraryTasks.indexOf(task)] =
                    ItineraryTask.create(itineraryId, isArchived, isFlagged, isStarted)
        }
        persistTasks()
    }

    @Synchronized
    fun findItinerary(itineraryId: Int): ItineraryTask? {
        val len = itineraryTasks.size
        for (i in 0 until len) {
            val task = itineraryTasks[i]
            if (itineraryId == task.itineraryId) {
                return task
            }
        }

        return null
    }

    @SuppressLint("Range")
    @Synchronized
    fun setTaskProgress(itineraryId: Int, taskType: String, progress: Int, error: Throwable? = null) {
        val itineraryTask = findItinerary(itineraryId)
        if (itineraryTask == null) {
            AppLogger.report(Exception("itineraryTask does not exist"))
            return
        }

        val task = itineraryTask.findTask(taskType)
        if (error != null) {
            task.error = error
        }

        // An unchanged progress skips broadcasting and persisting. The error set above still stays
        // on the in-memory task.
        if (task.progress == progress) {
            return
        }

        // optional data: a failure is suppressed and the task is marked as complete
        if (taskType == "mapAssets" || taskType == "destination" || taskType == "travel"
                || taskType == "weather" || taskType == "journal") {
            // isSuppressed is set only once, so a later failure of the same task posts no second
            // event here.
            if (!task.isSuppressed && (progress < -1 || progress == 100)) {
                task.isSuppressed = true
                // report all exceptions except weather
                if (progress < -1 && taskType != "weather") {
                    EventBus.getDefault().post(DownloadErrorEvent(DownloadErrorEvent.ErrorType.GENERAL, taskType, error?.message))
                }
            }
            if (progress < -1) {
                task.progress = 100
            } else {
                task.progress = progress
            }
        } else {
            task.progress = progress
        }

        // Any task type with progress below -1 is reported, whether or not it was suppressed.
        if (progress < -1) {
            AppLogger.report(DownloadErrorEvent(DownloadErrorEvent.ErrorType.GENERAL, taskType, error?.message))
        }

        // The changed task is written back into its itinerary record before the broadcast and the
        // save, so both see the new value.
        itineraryTask.updateTask(task)
        broadcastTaskUpdate(task, itineraryId, task.isFlagged)
        persistTasks()
    }

    @Synchronized
    fun setTaskFlag(itineraryId: Int, taskType: String, isFlagged: Boolean) {
        val itineraryTask = findItinerary(itineraryId)
        if (itineraryTask != null) {
            val task = itineraryTask.findTask(taskType)
            // A flagged task gets no error events in broadcastTaskUpdate.
            task.isFlagged = isFlagged
            itineraryTask.updateTask(task)
            broadcastTaskUpdate(task, itineraryId, isFlagged)
            persistTasks()
        } else {
            AppLogger.report(Exception("itineraryTask does not exist"))
        }
    }

    fun startTask(itineraryId: Int, taskType: String) {
        // This does nothing if the task's progress is already 0.
        setTaskProgress(itineraryId, taskType, 0)
    }

    fun failTask(itineraryId: Int, taskType: String) {
        setTaskProgress(itineraryId, taskType, -1)
    }

    @Synchronized
    fun getTask(itineraryId: Int, type: String): DownloadTask? {
        // Null here means only that the itinerary is not known.
        return findItinerary(itineraryId)?.findTask(type)
    }

    private fun persistTasks() {
        val data = gson.toJson(itineraryTasks)
        if (data != null) {
            // apply() commits to memory at once and writes to disk in the background.
            preferences.edit().putString(KEY_SERIALIZED_TASK_LIST, data).apply()
        }
    }

    /**
     * Receivers get only the itinerary id and must read task state back through getTask or
     * findItinerary.
     */
    private fun broadcastTaskUpdate(task: DownloadTask, itineraryId: Int, isFlagged: Boolean) {
        val intent = Intent(ACTION_PROGRESS)
        intent.putExtra(EXTRA_ITINERARY_ID, itineraryId)
        localBroadcastManager.sendBroadcast(intent)

        AppLogger.log(javaClass, "DIT#$itineraryId $task")

        if (task.hasFailed() && !isFlagged) {
            // Out of memory is checked before network, so a task marked as both is reported as
            // OUT_OF_MEMORY.
            val event: DownloadErrorEvent = if (task.isOutOfMemory) {
                DownloadErrorEvent(DownloadErrorEvent.ErrorType.OUT_OF_MEMORY, task.type, task.error?.message)
            } else if (task.isNetworkError) {
                DownloadErrorEvent(DownloadErrorEvent.ErrorType.NETWORK, task.type, task.error?.message)
            } else {
                DownloadErrorEvent(DownloadErrorEvent.ErrorType.GENERAL, task.type, task.error?.message)
            }

            EventBus.getDefault().post(event)
            AppLogger.report(event)
        }
    }

    private object InstanceHolder {
        var instance: DownloadTaskManager? = null
    }

    /**
     * Subclasses supply itineraryId. onItineraryProgress runs only for ACTION_PROGRESS broadcasts
     * whose id extra matches it.
     */
    abstract class TaskProgressReceiver : BroadcastReceiver() {

        protected abstract val itineraryId: Int

        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the extra reads as -1 and matches only a receiver whose
            // itineraryId is -1.
            if (getItineraryIdExtra(intent) == itineraryId) {
                onItineraryProgress()
            }
        }

        protected abstract fun onItineraryProgress()
    }

    companion object {
        const val ACTION_PROGRESS = "ACTION_PROGRESS"
        private const val EXTRA_ITINERARY_ID = "EXTRA_ITINERARY_ID"
        private const val KEY_SERIALIZED_TASK_LIST = "serialized_task_list_key"

        val progressIntentFilter = IntentFilter(ACTION_PROGRESS)

        fun getInstance(context: Context): DownloadTaskManager {
            if (InstanceHolder.instance == null) {
                // The application context is passed so that the instance builds its preferences
                // and broadcast manager from it, not from the caller's context.
                InstanceHolder.instance = DownloadTaskManager(context.applicationContext)
            }
            return InstanceHolder.instance as DownloadTaskManager
        }

        fun getItineraryIdExtra(intent: Intent): Int {
            // Returns -1 when the intent has no itinerary id extra.
            return intent.getIntExtra(EXTRA_ITINERARY_ID, -1)
        }

    }
}
