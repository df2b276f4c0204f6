package galsatia.pgs.com.galsatia.utils

import android.content.Context
import galsatia.pgs.com.galsatia.components.network.retrofit.NetworkClient
import galsatia.pgs.com.galsatia.components.taskmanager.DownloadTaskManager

/**
 * Starts the app-wide singletons at application start; the task manager restores its saved tasks.
 */
object AppInitializer {

    fun init(context: Context) {
        NetworkClient.getInstance(context)
        DownloadTaskManager.getInstance(context)
    }
}
