/*
 * Holds one DataStore and one ReferenceHistoryService per module for AppComponent to hand out.
 */
package galsatia.pgs.com.galsatia.di

import android.content.Context
import galsatia.pgs.com.galsatia.components.data.DataStore
import galsatia.pgs.com.galsatia.components.services.ReferenceHistoryService

/**
 * Provides the app-wide instances that activities get injected.
 */
class AppModule(private val context: Context) {

    /**
     * lazy defers getInstance until first read, so building the module opens no database.
     */
    val dataStore: DataStore by lazy { DataStore.getInstance(context) }

    val referenceHistoryService = ReferenceHistoryService()
}
