// Stand-in for Google Play Billing 3.x (com.android.billingclient:billing): only the members the IAP library calls.
package com.android.billingclient;

public final class BuildConfig {
    public static final String VERSION_NAME = "3.0";
}
