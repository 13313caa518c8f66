package com.pridalio.android.iap.google.billing;

import com.android.billingclient.api.BillingClient;

/**
 * Reads the major version of the Play Billing library the client comes from (its BuildConfig.VERSION_NAME).
 */
class BillingVersionReader {

    static int read(BillingClient client)
            throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        // Removes ".api" from the package, e.g. com.android.billingclient.api becomes
        // com.android.billingclient.
        String libraryPackage = BillingClient.class.getPackage().getName().replace(".api", "");
        Class<?> buildConfig = Class.forName(libraryPackage + ".BuildConfig", false, client.getClass().getClassLoader());
        String versionName = (String) buildConfig.getField("VERSION_NAME").get(null);
        // Takes the part before the first dot, e.g. "4.0.0" gives 4; a non-numeric major throws
        // NumberFormatException.
        return Integer.parseInt(versionName.split("\\.")[0]);
    }
}
