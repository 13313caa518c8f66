/*
 * Turns a BillingResult that did not answer OK into a checked exception and keeps the result for
 * callers; its message is the response code, a colon, then the debug message.
 */
package com.pridalio.android.iap.google.billing;

import com.android.billingclient.api.BillingResult;

/**
 * A billing call that did not answer OK.
 */
public class BillingException extends Exception {

    private final BillingResult billingResult;

    public BillingException(BillingResult billingResult) {
        super(billingResult.getResponseCode() + ": " + billingResult.getDebugMessage());
        this.billingResult = billingResult;
    }

    public BillingResult getBillingResult() {
        return billingResult;
    }
}
