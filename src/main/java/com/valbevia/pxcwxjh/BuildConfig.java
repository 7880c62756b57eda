package com.valbevia.pxcwxjh;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.valbevia.pxcwxjh";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1388;
    public static final String VERSION_NAME = "0.01.1388";
}
