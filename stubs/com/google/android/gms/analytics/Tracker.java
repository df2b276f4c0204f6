package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Google Analytics tracker of Google Play services (not served here, needs the Play
 * services app on a device and Google's servers). A sent hit is the caller's parameters over the
 * tracker's own ("tid" tracking id, "cd" screen name); it is logged and kept in the list of sent
 * hits, and nothing leaves the machine.
 */
public class Tracker {

    private final GoogleAnalytics analytics;
    private final String trackingId;
    private final List<Map<String, String>> sentHits = new ArrayList<>();
    private String screenName;
    private boolean advertisingIdCollection;
    private boolean autoActivityTracking;
    private boolean exceptionReporting;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }

    public void enableExceptionReporting(boolean enabled) {
        exceptionReporting = enabled;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>();
        hit.put("tid", trackingId);
        if (screenName != null) {
            hit.put("cd", screenName);
        }
        hit.putAll(params);
        sentHits.add(hit);
        Log.i("GAv4", (analytics.isDryRun() ? "Dry run, hit not dispatched: " : "Hit: ") + hit);
    }

    public List<Map<String, String>> getSentHits() {
        return sentHits;
    }
}
