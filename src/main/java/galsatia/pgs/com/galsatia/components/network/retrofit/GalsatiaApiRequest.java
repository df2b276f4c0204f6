/*
 * Declares the app's HTTP API for Retrofit. getFlights sends GET flights with the reference number
 * as a query parameter and emits the whole Retrofit Response.
 */
package galsatia.pgs.com.galsatia.components.network.retrofit;

import galsatia.pgs.com.galsatia.features.flights.model.network.FlightsJsonResponse;
import io.reactivex.Single;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit interface of the app's API.
 */
public interface GalsatiaApiRequest {

    @GET("flights")
    Single<Response<FlightsJsonResponse>> getFlights(@Query("referenceNumber") String refNumber);
}
