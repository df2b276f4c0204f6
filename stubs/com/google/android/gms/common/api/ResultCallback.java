package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' result callback (Play services is not served here and needs the
 * Play services app on a device): receives the result of a pending call.
 */
public interface ResultCallback<R> {

    void onResult(R result);
}
