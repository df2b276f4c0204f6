package galsatia.pgs.com.galsatia.components.network.weather.json

import java.io.Serializable
import java.util.ArrayList

import com.google.gson.annotations.SerializedName

/**
 * Represents json weather in DMW format
 *
 * Classes [DMWCity], [DMWItem] represent models in which actual weather
 * information is encapsulated
 */
data class WeatherForecast(
    @SerializedName("cod")
    private var cod: Int? = null,

    @SerializedName("message")
    private var message: Float? = null,

    @SerializedName("city")
    var city: DMWCity? = null,

    @SerializedName("cnt")
    private var cnt: Int? = null,

    @SerializedName("list")
    var list: ArrayList<DMWItem>? = null
) : Serializable
{

}
