package com.mapbox.mapboxsdk.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Stand-in for the Mapbox Maps SDK location component (the SDK is not served here): once activated
 * and enabled it answers the device's last known location from the platform LocationManager, GPS
 * first, then the network provider.
 */
public class LocationComponent {

    private LocationManager locationManager;
    private boolean enabled;

    public void activateLocationComponent(Context context, LocationComponentOptions options) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationComponentEnabled(boolean enabled) {
        if (locationManager == null) {
            throw new IllegalStateException("The LocationComponent has to be activated first");
        }
        this.enabled = enabled;
    }

    @SuppressLint("MissingPermission")
    public Location getLastKnownLocation() {
        if (!enabled) {
            return null;
        }
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
}
