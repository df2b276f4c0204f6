/*
 * Checks AnalyticsParams under Robolectric. phaseOf must call a trip Before, During or After from
 * its start and end compared with now, and Unknown when the end is null. buildEvent without an
 * itinerary must give Unknown for the custom dimensions cd1 and cd2.
 */
package galsatia.pgs.com.galsatia.components.base.analytics

import com.appex.vivid.R
import galsatia.pgs.com.galsatia.model.Itinerary
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsParamsTest {

    @Test
    fun phaseFollowsTheTripDates() {
        val now = System.currentTimeMillis()
        val day = 86_400_000L
        // Trips sit one or two days away from now, so the milliseconds that pass during the test
        // cannot change a phase. The last case has a start but a null end.
        fun phase(start: Long?, end: Long?) = AnalyticsParams.phaseOf(Itinerary().apply { startTime = start; endTime = end })
        assertEquals(
            listOf("Before", "During", "After", "Unknown"),
            listOf(phase(now + day, now + 2 * day), phase(now - day, now + day), phase(now - 2 * day, now - day), phase(now, null))
        )
    }

    @Test
    fun eventWithoutItineraryHasUnknownDimensions() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(
            mapOf("t" to "event", "ec" to app.getString(R.string.app_name), "ea" to app.getString(R.string.login_submit), "cd1" to "Unknown", "cd2" to "Unknown"),
            AnalyticsParams.buildEvent(app, R.string.app_name, R.string.login_submit, null, null, null)
        )
    }
}
