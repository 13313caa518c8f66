/*
 * Sorts a BillingResult by its response code alone: only BillingResponseCode.OK counts as success,
 * and every other code, USER_CANCELED included, counts as failure.
 */
package com.pridalio.android.iap.google.billing;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;

public class BillingResultUtil {

    public static boolean isSuccess(BillingResult result) {
        return result.getResponseCode() == BillingResponseCode.OK;
    }

    public static boolean isFailure(BillingResult result) {
        return !isSuccess(result);
    }
}
