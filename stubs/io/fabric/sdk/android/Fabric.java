package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric (not served here; its kits report to servers that can't be reached):
 * starting it with its kits logs them and marks Fabric initialised.
 */
public final class Fabric {

    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        singleton = new Fabric();
        for (Kit kit : kits) {
            Log.i("Fabric", "Initializing " + kit.getClass().getName());
        }
        return singleton;
    }

    public static synchronized boolean isInitialized() {
        return singleton != null;
    }
}
