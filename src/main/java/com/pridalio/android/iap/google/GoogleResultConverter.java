/*
 * Converts a Google Play Billing BillingResult into the SDK's IapResult. A plain result is first
 * wrapped in a BillingException, so both overloads share a single conversion.
 */
package com.pridalio.android.iap.google;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.google.billing.BillingException;
import com.pridalio.android.iap.google.helpers.ErrorMessages;

class GoogleResultConverter {

    @NonNull
    static IapResult toIapResult(@NonNull BillingResult result) {
        return toIapResult(new BillingException(result));
    }

    @NonNull
    static IapResult toIapResult(@NonNull BillingException exception) {
        // The raw response code is normalized, the code and debug message are turned into the
        // message text, and the exception is also handed to IapResult.
        int code = exception.getBillingResult().getResponseCode();
        String message = exception.getBillingResult().getDebugMessage();
        return new IapResult(ErrorMessages.normalizeErrorCode(code), ErrorMessages.getErrorMessage(code, message), exception);
    }
}
