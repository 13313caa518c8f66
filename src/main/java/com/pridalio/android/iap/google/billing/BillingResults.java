/*
 * Holds prebuilt BillingResult constants that this code reports on its own, not answers from the
 * store; each is built once, when the class loads, by newResult from a response code and a debug
 * message.
 */
package com.pridalio.android.iap.google.billing;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;

/**
 * Billing results the client answers with itself.
 */
public class BillingResults {

    public static final BillingResult OK = newResult(BillingResponseCode.OK, "Success.");

    /**
     * Uses the SERVICE_DISCONNECTED code, so a check on the code alone cannot tell this from a
     * real disconnection; only the debug message differs.
     */
    public static final BillingResult CLIENT_NOT_READY =
            newResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing client is not ready.");

    public static final BillingResult NULL_RESULT = newResult(BillingResponseCode.ERROR, "Billing answered no result.");

    public static final BillingResult PURCHASE_CANCELED =
            newResult(BillingResponseCode.USER_CANCELED, "Billing screen was closed.");

    private static BillingResult newResult(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
