package com.github.pengrad.mapscaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Stand-in for the MapScaleView library (not served here): a label with the ground distance that a
 * bar of 100 dp covers at the map's zoom and latitude (Web Mercator, 512 dp tiles as in Mapbox).
 */
public class MapScaleView extends TextView {

    private static final double EARTH_CIRCUMFERENCE_METERS = 40075016.686;
    private static final int BAR_WIDTH_DP = 100;

    public MapScaleView(Context context) {
        super(context);
    }

    public MapScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(float zoom, double latitude) {
        double metersPerDp = EARTH_CIRCUMFERENCE_METERS * Math.cos(Math.toRadians(latitude)) / (512 * Math.pow(2, zoom));
        double meters = metersPerDp * BAR_WIDTH_DP;
        setText(meters < 1000
                ? String.format(Locale.US, "%d m", Math.round(meters))
                : String.format(Locale.US, "%.1f km", meters / 1000));
    }
}
