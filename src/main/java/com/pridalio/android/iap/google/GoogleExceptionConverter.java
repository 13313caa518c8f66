package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.google.billing.BillingException;

/**
 * Turns a failed billing call into an IapException.
 */
class GoogleExceptionConverter {

    /**
     * Wraps whatever result GoogleResultConverter builds from e; the exception is returned, not
     * thrown.
     */
    static IapException toIapException(BillingException e) {
        return new IapException(GoogleResultConverter.toIapResult(e));
    }
}
