/*
 * Compile-time constants for this library build: a release, non-debug build with no flavor and a
 * version code of -1, whose version name equals AuthPaycoVersion.VERSION.
 */
package com.pridalio.android.gamebase.auth.payco;

public final class AuthPaycoBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.pridalio.android.gamebase.auth.payco";
  @Deprecated
  public static final String APPLICATION_ID = "com.pridalio.android.gamebase.auth.payco";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME_EXTRA = "";
  public static final String VERSION_NAME = "2.19.0";
}
