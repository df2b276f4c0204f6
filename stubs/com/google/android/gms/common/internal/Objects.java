package com.google.android.gms.common.internal;

import java.util.Arrays;

/**
 * Stand-in for Google Play services' Objects helper (Play services is not served here and needs the
 * Play services app on a device): the combined hash code of some values.
 */
public final class Objects {

    private Objects() {
    }

    public static int hashCode(Object... objects) {
        return Arrays.hashCode(objects);
    }
}
