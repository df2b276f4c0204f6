package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Stand-in for the Mapbox Maps SDK marker (the SDK is not served here): a marker the map added, with
 * the id the map gave it.
 */
public class Marker {

    private final long id;
    private final LatLng position;
    private final Icon icon;

    public Marker(long id, MarkerOptions options) {
        this.id = id;
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public long getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public Icon getIcon() {
        return icon;
    }
}
