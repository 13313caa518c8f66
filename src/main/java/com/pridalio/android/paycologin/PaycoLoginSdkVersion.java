/*
 * Exposes the login SDK's build number as a single string constant.
 */
package com.pridalio.android.paycologin;

public final class PaycoLoginSdkVersion {
    /** Build Number */
    public static final String BUILD = "1.5.3";
}
