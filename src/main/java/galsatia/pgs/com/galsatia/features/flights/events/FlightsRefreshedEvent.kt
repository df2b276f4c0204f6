package galsatia.pgs.com.galsatia.features.flights.events

/**
 * Posted on EventBus when a flights refresh of an itinerary ends.
 */
data class FlightsRefreshedEvent(val itineraryId: Int, val success: Boolean)
