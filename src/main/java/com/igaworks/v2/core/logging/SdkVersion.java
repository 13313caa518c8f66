/*
 * Holds the SDK version and build number as compile-time string constants.
 */
package com.igaworks.v2.core.logging;

public class SdkVersion {
    public static final String VERSION = "3.0.0";
    public static final String BUILD_NUMBER = "1.1.2110";
}
