package com.pridalio.android.gamebase.auth.facebook;

/**
 * Build constants of the Facebook auth adapter.
 */
public final class FacebookConstants {
	/**
	 * Default SDK Package Name.
	 */
	public static final String PACKAGE_NAME = "com.pridalio.android.gamebase.auth.facebook";
	
	/**
	 * Keeps the same value as PACKAGE_NAME.
	 */
	@Deprecated
	public static final String DEPRECATED_PACKAGE_NAME = "com.pridalio.android.gamebase.auth.facebook";
	
	/**
	 * SDK Build Type.
	 */
	public static final String BUILD_TYPE = "release";
	
	/**
	 * true if BUILD_TYPE is debug; otherwise false.
	 */
	public static final boolean DEBUG_ENABLED = false;
	
	public static final String DEFAULT_PREFIX = "";
	
	public static final String DEFAULT_SUFFIX = "";
	
	/**
	 * Used as a marker meaning no int value is set.
	 */
	public static final int UNSET_INT = -1;
	
	/**
	 * Adapter version.
	 */
	public static final String SDK_VERSION = FacebookSdkInfo.SDK_VERSION;
}
