/*
 * Holds one public version string constant, VERSION, for this package.
 */
package com.pridalio.android.gamebase.auth.twitter;

public class SdkVersion {
    public static final String VERSION = "2.19.0";
}
