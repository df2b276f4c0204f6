/*
 * Immutable event holding reference code, optional itinerary id, success flag and optional error
 * code.
 */
package galsatia.pgs.com.galsatia.components.services.refresh.events

data class ItineraryRefreshEvent(val refCode: String, val itineraryId: Int?, val success: Boolean, val errorCode: Int? = null)
