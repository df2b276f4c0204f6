package com.appex.vivid;

/** Generated from the Maven properties flavor, build.type and version.name. */
public final class BuildConfig {
    public static final String FLAVOR = "${flavor}";
    public static final String BUILD_TYPE = "${build.type}";
    public static final String VERSION_NAME = "${version.name}";
    public static final boolean DEBUG = "debug".equals(BUILD_TYPE);
}
