/*
 * Ignores the builder's context and starts from fixed defaults, where the SDK's builder reads its
 * defaults from the context's location component style.
 */
package com.mapbox.mapboxsdk.location;

import android.content.Context;

/**
 * Stand-in for the Mapbox Maps SDK location component options (the SDK is not served here): the
 * padding, zoom range and gesture handling the user's location is shown with.
 */
public class LocationComponentOptions {

    private final int[] padding;
    private final double minZoom;
    private final double maxZoom;
    private final boolean trackingGesturesManagement;

    LocationComponentOptions(Builder builder) {
        padding = builder.padding;
        minZoom = builder.minZoom;
        maxZoom = builder.maxZoom;
        trackingGesturesManagement = builder.trackingGesturesManagement;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {

        private int[] padding = new int[4];
        private double minZoom = 2;
        private double maxZoom = 18;
        private boolean trackingGesturesManagement;

        public Builder padding(int[] padding) {
            this.padding = padding;
            return this;
        }

        public Builder minZoom(double minZoom) {
            this.minZoom = minZoom;
            return this;
        }

        public Builder maxZoom(double maxZoom) {
            this.maxZoom = maxZoom;
            return this;
        }

        public Builder trackingGesturesManagement(boolean trackingGesturesManagement) {
            this.trackingGesturesManagement = trackingGesturesManagement;
            return this;
        }

        public LocationComponentOptions build() {
            return new LocationComponentOptions(this);
        }
    }
}
