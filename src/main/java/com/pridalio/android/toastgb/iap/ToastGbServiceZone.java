package com.pridalio.android.toastgb.iap;

/**
 * The zone of the IAP service the app works in.
 */
public enum ToastGbServiceZone {
    /**
     * Names must match ServiceZone's, because StoreIapModule maps them by name with valueOf.
     */
    ALPHA,
    BETA,
    REAL
}
