/*
 * Gson model of one flight alert: an id and its flights, both nullable.
 */
package galsatia.pgs.com.galsatia.features.flights.model.network

import com.google.gson.annotations.SerializedName

data class FlightAlertJson(
    @SerializedName("id") val id: Int?,
    @SerializedName("flights") val flights: List<FlightJson>?
)
