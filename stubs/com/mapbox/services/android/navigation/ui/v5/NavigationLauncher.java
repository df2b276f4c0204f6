package com.mapbox.services.android.navigation.ui.v5;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Mapbox Navigation UI launcher (not served here). The turn-by-turn navigation
 * screen is a map renderer that is not rebuilt: this starts the navigation Intent carrying the
 * route's JSON and the simulation flag, and nothing in this app answers it.
 */
public final class NavigationLauncher {

    public static final String ACTION_NAVIGATE = "com.mapbox.services.android.navigation.ui.v5.NAVIGATE";
    public static final String EXTRA_ROUTE_JSON = "com.mapbox.services.android.navigation.ui.v5.ROUTE_JSON";
    public static final String EXTRA_SIMULATE_ROUTE = "com.mapbox.services.android.navigation.ui.v5.SIMULATE_ROUTE";

    private NavigationLauncher() {
    }

    public static void startNavigation(Activity activity, NavigationLauncherOptions options) {
        Intent intent = new Intent(ACTION_NAVIGATE)
                .putExtra(EXTRA_ROUTE_JSON, options.directionsRoute().toJson())
                .putExtra(EXTRA_SIMULATE_ROUTE, options.shouldSimulateRoute());
        activity.startActivity(intent);
    }
}
