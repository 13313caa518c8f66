/*
 * Holds the version string that the toastiap BuildConfig exposes as SDK_VERSION.
 */
package com.pridalio.android.gamebase.purchase.toastiap;

public class Version {
	public static final String VERSION = "2.19.0";
}
