package galsatia.pgs.com.galsatia.components.network.retrofit;

/**
 * Retrofit interface of the weather API.
 */
public interface WeatherRequest {
}
