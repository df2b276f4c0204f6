/*
 * Serializable Gson model of the city block in a weather forecast. Only name and coord can be read
 * from outside; id, country, population and sys are private. Coord carries the city's longitude
 * and latitude as floats.
 */
package galsatia.pgs.com.galsatia.components.network.weather.json

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * Model class for city in weather forecast
 *
 * [Coord] holds city location coordinates
 */
data class DMWCity(
    @SerializedName("id")
    private var id: Int = 0,

    @SerializedName("name")
    var name : String? = null,

    @SerializedName("coord")
    var coord : Coord? = null,

    @SerializedName("country")
    private var country: String? = null,

    @SerializedName("population")
    private var population: Int = 0,

    @SerializedName("sys")
    private var sys: CitySys? = null
) : Serializable
{

    inner class Coord : Serializable
    {
        @SerializedName("lon")
        var lon: Float = 0f
            private set

        @SerializedName("lat")
        var lat: Float = 0f
            private set
    }

    // CitySys declares no fields, so whatever the JSON holds under "sys" is dropped during
    // parsing.
    inner class CitySys : Serializable
}
