package com.pridalio.android.iap;

/**
 * A product as the IAP console registers it: its store product ID, sequence, type
 * (CONSUMABLE, NON_CONSUMABLE, AUTO_RENEWABLE, CONSUMABLE_AUTO_RENEWABLE, NON_RENEWABLE), name and state.
 */
public class IapProduct {

    private final String productId;
    private final String productSequence;
    private final String productType;
    private final String productName;
    /**
     * IapProductFactory sets this equal to productName; IapProductDetails may replace it with the
     * store title.
     */
    private final String productTitle;
    private final boolean activated;

    /**
     * There is no validation, so any string argument may be null and is returned as given.
     */
    public IapProduct(String productId, String productSequence, String productType, String productName,
                      String productTitle, boolean activated) {
        this.productId = productId;
        this.productSequence = productSequence;
        this.productType = productType;
        this.productName = productName;
        this.productTitle = productTitle;
        this.activated = activated;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductSequence() {
        return productSequence;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * The name given in the IAP console.
     */
    public String getProductName() {
        return productName;
    }

    /**
     * The title the store shows; the console name until store details replace it.
     */
    public String getProductTitle() {
        return productTitle;
    }

    public boolean isActivated() {
        return activated;
    }

    /**
     * getSimpleName makes subclasses print their own name, e.g. "IapProductDetails(p1, seq 10,
     * CONSUMABLE, activated true)"; name and title are left out.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + productId + ", seq " + productSequence + ", " + productType
                + ", activated " + activated + ")";
    }
}
