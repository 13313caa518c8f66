package com.pridalio.android.gamebase.purchase.toastiap;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.pridalio.android.gamebase.purchase.toastiap";
    @Deprecated
    public static final String APPLICATION_ID = "com.pridalio.android.gamebase.purchase.toastiap";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";

    public static final String SDK_VERSION = Version.VERSION;
}
