package com.mapbox.services.android.navigation.v5.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.utils.PolylineUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stand-in for the Mapbox Navigation SDK route request (not served here; routing is the work of
 * Mapbox's Directions server, which can't be reached). It answers on the main looper with one
 * straight-line route from origin to destination: the great-circle distance, a duration at an assumed
 * 50 km/h and the two points as a precision-6 polyline. No HTTP call is made, so the callback gets
 * no Call object.
 */
public final class NavigationRoute {

    private static final double EARTH_RADIUS_METERS = 6371008.8;
    private static final double SPEED_METERS_PER_SECOND = 50 / 3.6;

    private final Point origin;
    private final Point destination;

    private NavigationRoute(Point origin, Point destination) {
        this.origin = origin;
        this.destination = destination;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public void getRoute(final Callback<DirectionsResponse> callback) {
        double lat1 = Math.toRadians(origin.latitude());
        double lat2 = Math.toRadians(destination.latitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(destination.longitude() - origin.longitude());
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        double distance = 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(a));
        DirectionsRoute route = DirectionsRoute.builder()
                .distance(distance)
                .duration(distance / SPEED_METERS_PER_SECOND)
                .geometry(PolylineUtils.encode(Arrays.asList(origin, destination), 6))
                .build();
        final DirectionsResponse response = DirectionsResponse.builder()
                .code("Ok")
                .routes(new ArrayList<>(Collections.singletonList(route)))
                .build();
        new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(null, Response.success(response)));
    }

    public static final class Builder {

        private String accessToken;
        private Point origin;
        private Point destination;

        public Builder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder origin(Point origin) {
            this.origin = origin;
            return this;
        }

        public Builder destination(Point destination) {
            this.destination = destination;
            return this;
        }

        public NavigationRoute build() {
            if (accessToken == null || origin == null || destination == null) {
                throw new IllegalStateException("An access token, an origin and a destination are required");
            }
            return new NavigationRoute(origin, destination);
        }
    }
}
