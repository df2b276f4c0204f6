/*
 * Gson model of one flight as the network sends it. Each field is filled from the JSON key named
 * in its annotation, and every field is nullable, so an absent key leaves null. The departure and
 * arrival ends share the nested FlightPointJson shape, and map details sit in FlightMapJson.
 */
package galsatia.pgs.com.galsatia.features.flights.model.network

import com.google.gson.annotations.SerializedName

data class FlightJson(
    @SerializedName("id") val id: Int?,
    @SerializedName("status") val status: String?,
    @SerializedName("lastUpdate") val lastUpdate: Long?,
    @SerializedName("referenceNumber") val referenceNumber: String?,
    @SerializedName("airlineCode") val airlineCode: String?,
    @SerializedName("flightNumber") val flightNumber: String?,
    @SerializedName("airlineName") val airlineName: String?,
    @SerializedName("map") val map: FlightMapJson?,
    @SerializedName("departure") val departure: FlightPointJson?,
    @SerializedName("arrival") val arrival: FlightPointJson?
) {

    /**
     * Shared shape for both ends of a flight. Times are Long values and airportTimeOffset is a
     * Double; this code does not fix their units.
     */
    class FlightPointJson(
        @SerializedName("airportCode") val airportCode: String?,
        @SerializedName("airportName") val airportName: String?,
        @SerializedName("cityName") val cityName: String?,
        @SerializedName("scheduled") val scheduled: Long?,
        @SerializedName("estimated") val estimated: Long?,
        @SerializedName("airportTimeOffset") val airportTimeOffset: Double?,
        @SerializedName("terminal") val terminal: String?,
        @SerializedName("gate") val gate: String?
    ) {
        /**
         * Written by hand because this is a plain class, not a data class. The labels
         * scheduledTimestamp and estimatedTimestamp differ from the JSON keys scheduled and
         * estimated.
         */
        override fun toString(): String {
            return "FlightPoint(airportCode=$airportCode, airportName=$airportName, cityName=$cityName, scheduledTimestamp=$scheduled, estimatedTimestamp=$estimated, airportTimeOffset=$airportTimeOffset, terminal=$terminal, gate=$gate)"
        }
    }

    /**
     * Has its own lastUpdate, separate from the flight's lastUpdate.
     */
    class FlightMapJson(
        @SerializedName("lastUpdate") val lastUpdate: Long?,
        @SerializedName("url") val url: String?
    ) {
        override fun toString(): String {
            return "Map(lastUpdate=$lastUpdate, url=$url)"
        }
    }
}
