/*
 * Reads the outcome of a ONE store purchase from a result intent. A failing response code is
 * thrown as the matching exception; otherwise the purchase data and signature strings are kept for
 * later use.
 */
package com.pridalio.android.iap.onestore.client.api;

import android.content.Intent;

class PurchaseResult {

    private final String purchaseData;
    private final String purchaseSignature;

    PurchaseResult(Intent intent)
            throws SecurityException, NeedUpdateException, OneStoreException {
        // An intent with no response code yields -1 here, so how it is handled depends on how
        // fromCode maps that value.
        OneStoreResult result = OneStoreResult.fromCode(intent.getIntExtra("responseCode", -1));
        if (result.isFailure()) {
            switch (result) {
                case RESULT_SECURITY_ERROR:
                    throw new SecurityException();
                case RESULT_NEED_UPDATE:
                    throw new NeedUpdateException();
                default:
                    throw new OneStoreException(result);
            }
        }

        purchaseData = intent.getStringExtra("purchaseData");
        purchaseSignature = intent.getStringExtra("purchaseSignature");
    }

    String getPurchaseData() {
        return purchaseData;
    }

    String getPurchaseSignature() {
        return purchaseSignature;
    }

}
