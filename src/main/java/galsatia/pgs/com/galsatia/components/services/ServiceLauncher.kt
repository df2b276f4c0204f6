package galsatia.pgs.com.galsatia.components.services

import android.content.Context
import android.content.Intent
import android.os.Build

object ServiceLauncher {

    /**
     * Starts the service, as a foreground service from Android O on when [foreground] is true.
     */
    fun launch(context: Context, intent: Intent, foreground: Boolean) {
        if (foreground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }
}
