/*
 * Holds the adapter version string that PaycoAuthProvider.initialize writes to the debug log.
 */
package com.pridalio.android.gamebase.auth.payco;

public class AuthPaycoVersion {
    public static final String VERSION = "2.19.0";
}
