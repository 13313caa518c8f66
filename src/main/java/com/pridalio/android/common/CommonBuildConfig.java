/*
 * Build-time constants for the common library module: a release, non-debug build with no flavor,
 * version code 1 and version name 0.24.2.
 */
package com.pridalio.android.common;

public final class CommonBuildConfig {
  public static final boolean DEBUG = false;
  /**
   * The deprecated APPLICATION_ID equals LIBRARY_PACKAGE_NAME.
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.pridalio.android.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.24.2";
  public static final String LIBRARY_PACKAGE_NAME = "com.pridalio.android.common";
}
