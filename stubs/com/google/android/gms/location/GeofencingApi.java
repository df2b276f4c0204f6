package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services' geofencing API (Play services is not served here and needs the
 * Play services app on a device). The device's side is kept in memory: each geofence's request id
 * with the PendingIntent it was added for. As on a device, adding fails with status 1000
 * (GEOFENCE_NOT_AVAILABLE) while the platform network location provider is off, and a call on a
 * client that is not connected throws.
 */
public final class GeofencingApi {

    private static final int GEOFENCE_NOT_AVAILABLE = 1000;

    private final Map<String, PendingIntent> geofences = new LinkedHashMap<>();

    GeofencingApi() {
    }

    public synchronized PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent intent) {
        checkConnected(client);
        LocationManager locationManager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return new PendingResult<>(new Status(GEOFENCE_NOT_AVAILABLE, "GEOFENCE_NOT_AVAILABLE"));
        }
        for (Geofence geofence : request.getGeofences()) {
            geofences.put(geofence.getRequestId(), intent);
        }
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public synchronized PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent intent) {
        checkConnected(client);
        geofences.values().removeAll(Collections.singleton(intent));
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public synchronized PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> requestIds) {
        checkConnected(client);
        geofences.keySet().removeAll(requestIds);
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    /** The request ids of the geofences now registered for this PendingIntent. */
    public synchronized List<String> getRequestIds(PendingIntent intent) {
        List<String> requestIds = new ArrayList<>();
        for (Map.Entry<String, PendingIntent> geofence : geofences.entrySet()) {
            if (geofence.getValue().equals(intent)) {
                requestIds.add(geofence.getKey());
            }
        }
        return requestIds;
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }
}
