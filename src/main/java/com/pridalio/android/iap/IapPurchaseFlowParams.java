package com.pridalio.android.iap;

import java.util.Map;

/**
 * What a purchase is launched with: the product, the developer's payload and extras for the IAP server.
 */
public class IapPurchaseFlowParams {

    private final String productId;
    private final String developerPayload;
    private final Map<String, String> extras;

    /**
     * The map is stored as passed, with no copy or check, so later changes by the caller show
     * through getExtras.
     */
    public IapPurchaseFlowParams(String productId, String developerPayload, Map<String, String> extras) {
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.extras = extras;
    }

    public String getProductId() {
        return productId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "IapPurchaseFlowParams(" + productId + ", " + developerPayload + ", " + extras + ")";
    }
}
