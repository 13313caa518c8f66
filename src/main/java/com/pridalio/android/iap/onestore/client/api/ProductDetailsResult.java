/*
 * Turns a ONE store bundle of product details into a list. The response code is checked first, and
 * a failing code is thrown as one of three exception types before any details are read. Otherwise
 * each string in the list is parsed into a ProductDetail, and a missing list leaves the result
 * empty.
 */
package com.pridalio.android.iap.onestore.client.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

class ProductDetailsResult {

    private final List<ProductDetail> productDetails = new ArrayList<>();

    ProductDetailsResult(Bundle bundle)
            throws SecurityException, NeedUpdateException, OneStoreException {
        OneStoreResult result = OneStoreResult.fromCode(bundle.getInt("responseCode"));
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

        List<String> productDetailList =
                bundle.getStringArrayList("productDetailList");
        if (productDetailList != null) {
            for (String productDetail : productDetailList) {
                try {
                    productDetails.add(new ProductDetail(productDetail));
                } catch (JSONException e) {
                    // One unparsable entry aborts the whole result instead of being skipped, so a
                    // partial list is never returned.
                    throw new OneStoreException(OneStoreResult.IAP_ERROR_DATA_PARSING);
                }
            }
        }
    }

    public List<ProductDetail> getProductDetails() {
        return productDetails;
    }

}
