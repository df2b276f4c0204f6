/*
 * Serializable Gson model of one forecast entry. Only dt, main and weather can be read from
 * outside; main carries the temperature, and each WeatherCondition carries an icon string. The
 * clouds, wind, rain, sys and dt_txt fields stay private.
 */
package galsatia.pgs.com.galsatia.components.network.weather.json

import java.io.Serializable
import java.util.ArrayList

import com.google.gson.annotations.SerializedName

/**
 * Represents weather item in weather forecast
 *
 *
 * Inner classes, such as [MainWeather] are models which represent more
 * specific information about the weather item
 */
data class DMWItem(
    @SerializedName("dt")
    var dt: Long = 0,

    @SerializedName("main")
    var main: MainWeather? = null,

    @SerializedName("weather")
    var weather: ArrayList<WeatherCondition>? = null,

    @SerializedName("clouds")
    private var clouds: Clouds? = null,

    @SerializedName("wind")
    private var wind: Wind? = null,

    @SerializedName("rain")
    private var rain: Rain? = null,

    @SerializedName("sys")
    private var sys: Sys? = null,

    @SerializedName("dt_txt")
    private var dt_txt: String? = null
) : Serializable
{

    inner class MainWeather : Serializable
    {
        // This stays 0f when the JSON has no "temp" key.
        @SerializedName("temp")
        var temp: Float = 0f
            private set
    }

    inner class WeatherCondition : Serializable
    {
        @SerializedName("icon")
        var icon: String? = null
            private set
    }

    // Clouds, Wind, Rain and Sys declare no fields, so Gson parses their JSON objects into empty
    // instances and drops the contents.
    inner class Clouds : Serializable

    inner class Wind : Serializable

    inner class Rain : Serializable

    inner class Sys : Serializable
}
