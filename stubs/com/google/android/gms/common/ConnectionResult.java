package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' connection result (Play services is not served here and needs
 * the Play services app on a device): why a GoogleApiClient could not connect.
 */
public final class ConnectionResult {

    public static final int API_UNAVAILABLE = 16;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
