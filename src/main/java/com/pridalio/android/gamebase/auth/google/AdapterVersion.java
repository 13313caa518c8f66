package com.pridalio.android.gamebase.auth.google;

/**
 * The class for auth Google version information.
 *
 */
public class AdapterVersion {
    /**
     * Logged at initialization as the adapter version.
     */
    public static final String VERSION = "2.19.0";
}
