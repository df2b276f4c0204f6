package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' API key (Play services is not served here and needs the Play
 * services app on a device): names an API a GoogleApiClient is built for.
 */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
