package galsatia.pgs.com.galsatia.components.base.inject

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import galsatia.pgs.com.galsatia.components.base.analytics.AnalyticsParams
import galsatia.pgs.com.galsatia.components.base.app.GalsatiaApplication
import galsatia.pgs.com.galsatia.components.data.DataStore
import galsatia.pgs.com.galsatia.components.services.ReferenceHistoryService
import galsatia.pgs.com.galsatia.data.observer.BaseSingleObserver
import galsatia.pgs.com.galsatia.data.storage.ItineraryRepository
import galsatia.pgs.com.galsatia.model.Itinerary

/**
 * The app's activity base: injected fields, the itinerary id of the intent and analytics hits for
 * that itinerary.
 */
open class BaseActivity : Activity() {

    @JvmField
    var dataStore: DataStore? = null

    @JvmField
    var referenceHistoryService: ReferenceHistoryService? = null

    /** -1 when the intent carries no itinerary. */
    var itineraryId = -1
        private set

    val appContext: Context
        get() = applicationContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as GalsatiaApplication).appScopedComponent.inject(this)
        itineraryId = intent.getIntExtra(ITINERARY_ID_KEY, -1)
    }

    fun trackScreen(labelResId: Int) {
        withItinerary { (application as GalsatiaApplication).trackScreen(labelResId, it) }
    }

    /** Hands this activity's itinerary to the block, or null when it can't be loaded. */
    internal fun withItinerary(block: (Itinerary?) -> Unit) {
        ItineraryRepository.getItinerary(this, itineraryId).subscribe(object : BaseSingleObserver<Itinerary>() {
            override fun onSuccess(t: Itinerary) = block(t)

            override fun onError(e: Throwable) = block(null)
        })
    }

    companion object {
        private const val ITINERARY_ID_KEY = "ITINERARY_ID_KEY"

        fun putItineraryId(intent: Intent, itineraryId: Int) {
            intent.putExtra(ITINERARY_ID_KEY, itineraryId)
        }
    }
}

/** Sends an analytics event with the label built from this activity's itinerary. */
fun BaseActivity.trackEvent(category: Int, action: Int, label: ((Itinerary?) -> String?)? = null) {
    withItinerary {
        (application as GalsatiaApplication).sendEvent(AnalyticsParams.buildEvent(this, category, action, label?.invoke(it), null, it))
    }
}
