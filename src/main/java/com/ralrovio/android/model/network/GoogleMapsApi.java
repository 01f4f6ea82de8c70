/*
 * Retrofit interface for route requests. Both methods hit the same directions path, with the
 * output segment choosing the response format, and they differ only in the waypoints parameter.
 * Each call returns an unsent Call that must be executed or enqueued.
 */
package com.ralrovio.android.model.network;

import com.ralrovio.android.model.network.responses.google.DirectionsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The Directions API: a route between two points, or through one point on the way.
 */
public interface GoogleMapsApi {

    /**
     * The booleans are sent as the text true or false.
     */
    @GET("maps/api/directions/{output}")
    Call<DirectionsResponse> directions(@Path("output") String output,
                                        @Query("origin") String origin,
                                        @Query("destination") String destination,
                                        @Query("sensor") boolean sensor,
                                        @Query("mode") String mode,
                                        @Query("alternatives") boolean alternatives,
                                        @Query("key") String key);

    /**
     * Same request as directions, with via sent as the waypoints parameter. Retrofit writes query
     * parameters in declaration order and leaves out any whose String argument is null.
     */
    @GET("maps/api/directions/{output}")
    Call<DirectionsResponse> directionsVia(@Path("output") String output,
                                           @Query("origin") String origin,
                                           @Query("waypoints") String via,
                                           @Query("destination") String destination,
                                           @Query("sensor") boolean sensor,
                                           @Query("mode") String mode,
                                           @Query("alternatives") boolean alternatives,
                                           @Query("key") String key);
}
