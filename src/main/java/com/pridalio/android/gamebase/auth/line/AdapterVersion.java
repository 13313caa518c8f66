/*
 * Holds the adapter version string that LineAuthProvider writes to the log during initialize.
 */
package com.pridalio.android.gamebase.auth.line;

public class AdapterVersion {

    public static final String VERSION = "2.19.0";

}
