package com.mapbox.mapboxsdk.maps;

/**
 * Stand-in for the Mapbox Maps SDK callback (the SDK is not served here) that hands over the map
 * once its view is ready.
 */
public interface OnMapReadyCallback {

    void onMapReady(MapboxMap mapboxMap);
}
