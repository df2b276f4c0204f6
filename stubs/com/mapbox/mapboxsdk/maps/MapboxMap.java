package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Mapbox Maps SDK map (the SDK is not served here and its renderer is native code
 * that can't load under Robolectric). It keeps the markers, the selection and the camera; the camera
 * uses the Web Mercator projection with 512 dp tiles, as the SDK does, to frame bounds and to place
 * markers and info windows inside its MapView.
 */
public final class MapboxMap {

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final LocationComponent locationComponent = new LocationComponent();
    private final List<OnCameraIdleListener> idleListeners = new ArrayList<>();
    private final List<OnCameraMoveListener> moveListeners = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Marker> selectedMarkers = new ArrayList<>();
    private final Map<Marker, View> infoWindows = new LinkedHashMap<>();
    private InfoWindowAdapter infoWindowAdapter;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private double minZoom = 0;
    private double maxZoom = 25.5;
    private boolean allowConcurrentInfoWindows;
    private long nextMarkerId;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setAllowConcurrentMultipleOpenInfoWindows(boolean allow) {
        this.allowConcurrentInfoWindows = allow;
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListeners.add(listener);
    }

    public void addOnCameraMoveListener(OnCameraMoveListener listener) {
        moveListeners.add(listener);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition position = update.getCameraPosition(this);
        cameraPosition = new CameraPosition(position.target, clampZoom(position.zoom));
        placeInfoWindows();
        mapView.invalidate();
        // As in the SDK, the camera events reach the listeners later, through the main looper.
        mapView.post(() -> {
            for (OnCameraMoveListener listener : new ArrayList<>(moveListeners)) {
                listener.onCameraMove();
            }
            for (OnCameraIdleListener listener : new ArrayList<>(idleListeners)) {
                listener.onCameraIdle();
            }
        });
    }

    /**
     * The camera whose centre puts the bounds in the middle of the view less the padding (left, top,
     * right, bottom in pixels), at the largest zoom that shows all of them.
     */
    public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds, int[] padding) {
        double density = mapView.getResources().getDisplayMetrics().density;
        double width = Math.max(1, mapView.getWidth() - padding[0] - padding[2]);
        double height = Math.max(1, mapView.getHeight() - padding[1] - padding[3]);
        double west = worldX(bounds.getLonWest());
        double east = worldX(bounds.getLonEast());
        double north = worldY(bounds.getLatNorth());
        double south = worldY(bounds.getLatSouth());
        double zoom = clampZoom(Math.log(Math.min(width / (east - west), height / (south - north)) / (512 * density)) / Math.log(2));
        double scale = scale(zoom);
        double x = (west + east) / 2 - (padding[0] - padding[2]) / 2.0 / scale;
        double y = (north + south) / 2 - (padding[1] - padding[3]) / 2.0 / scale;
        return new CameraPosition(new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180), zoom);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(nextMarkerId++, options);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public void removeMarker(Marker marker) {
        deselectMarker(marker);
        markers.remove(marker);
        mapView.invalidate();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Marker> getSelectedMarkers() {
        return new ArrayList<>(selectedMarkers);
    }

    public void selectMarker(Marker marker) {
        if (selectedMarkers.contains(marker)) {
            return;
        }
        if (!allowConcurrentInfoWindows) {
            for (Marker selected : getSelectedMarkers()) {
                deselectMarker(selected);
            }
        }
        selectedMarkers.add(marker);
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window != null) {
            infoWindows.put(marker, window);
            mapView.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            placeInfoWindow(marker, window);
        }
    }

    public void deselectMarker(Marker marker) {
        selectedMarkers.remove(marker);
        View window = infoWindows.remove(marker);
        if (window != null) {
            mapView.removeView(window);
        }
    }

    /** Screen pixel of a point in the MapView for the current camera. */
    PointF toScreenLocation(LatLng latLng) {
        double scale = scale(cameraPosition.zoom);
        LatLng target = cameraPosition.target;
        return new PointF(
                (float) ((worldX(latLng.getLongitude()) - worldX(target.getLongitude())) * scale + mapView.getWidth() / 2.0),
                (float) ((worldY(latLng.getLatitude()) - worldY(target.getLatitude())) * scale + mapView.getHeight() / 2.0));
    }

    /** Places the open info windows for the current camera and MapView size. */
    void placeInfoWindows() {
        for (Map.Entry<Marker, View> window : infoWindows.entrySet()) {
            placeInfoWindow(window.getKey(), window.getValue());
        }
    }

    /** The info window sits centred above its marker's icon. */
    private void placeInfoWindow(Marker marker, View window) {
        window.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        PointF point = toScreenLocation(marker.getPosition());
        int iconHeight = marker.getIcon() == null ? 0 : marker.getIcon().getBitmap().getHeight();
        window.setTranslationX(point.x - window.getMeasuredWidth() / 2f);
        window.setTranslationY(point.y - iconHeight - window.getMeasuredHeight());
    }

    private double clampZoom(double zoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    /** Pixels per world width at a zoom. */
    private double scale(double zoom) {
        return 512 * Math.pow(2, zoom) * mapView.getResources().getDisplayMetrics().density;
    }

    /** Web Mercator x of a longitude, 0 to 1 from west to east. */
    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Web Mercator y of a latitude, 0 to 1 from north to south. */
    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
    }
}
