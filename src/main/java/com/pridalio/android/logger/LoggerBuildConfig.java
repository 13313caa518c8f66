/*
 * Holds compile-time constants for the logger library's build: its package name, a release build
 * type with DEBUG off, an empty flavor, and its version code and name.
 */
package com.pridalio.android.logger;

public final class LoggerBuildConfig {
  public static final String PACKAGE_NAME = "com.pridalio.android.logger";
  @Deprecated
  public static final String LEGACY_PACKAGE_NAME = "com.pridalio.android.logger";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.24.2";
}
