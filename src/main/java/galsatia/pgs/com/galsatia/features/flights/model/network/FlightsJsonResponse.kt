/*
 * Gson root of the flights response: a nullable list of flight alerts.
 */
package galsatia.pgs.com.galsatia.features.flights.model.network

import com.google.gson.annotations.SerializedName

data class FlightsJsonResponse(
    @SerializedName("flightAlerts") val flightAlerts: List<FlightAlertJson>?
)
