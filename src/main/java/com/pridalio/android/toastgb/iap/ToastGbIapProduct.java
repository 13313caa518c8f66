/*
 * Snapshot of a store product, taken at construction. The constructor copies each value from
 * IapProductDetails into public final fields, so later changes to the details object are not seen
 * here. The getters return those fields, and toString shows only id, sequence, type, price and
 * currency.
 */
package com.pridalio.android.toastgb.iap;

import com.pridalio.android.iap.IapProductDetails;

/**
 * A product of the IAP console with the store's details of it.
 */
public class ToastGbIapProduct {

    public final String productSeq;
    public final String productId;
    public final String productType;
    public final String productName;
    public final boolean active;
    public final float price;
    public final String currency;
    public final String localizedPrice;
    public final String localizedTitle;
    public final String localizedDescription;

    /**
     * StoreIapModule also builds these from IapProductDetails.Builder(product) for products not on
     * sale, so this one type carries both on-sale and not-on-sale products.
     */
    public ToastGbIapProduct(IapProductDetails details) {
        this.productSeq = details.getProductSequence();
        this.productId = details.getProductId();
        this.productType = details.getProductType();
        this.productName = details.getProductName();
        this.active = details.isActivated();
        this.price = details.getPrice();
        this.currency = details.getPriceCurrencyCode();
        this.localizedPrice = details.getLocalizedPrice();
        this.localizedTitle = details.getProductTitle();
        this.localizedDescription = details.getProductDescription();
    }

    public String getProductSeq() {
        return productSeq;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductName() {
        return productName;
    }

    public boolean isActive() {
        return active;
    }

    public float getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getLocalizedPrice() {
        return localizedPrice;
    }

    public String getLocalizedTitle() {
        return localizedTitle;
    }

    public String getLocalizedDescription() {
        return localizedDescription;
    }

    @Override
    public String toString() {
        return "ToastGbIapProduct(" + productId + ", seq " + productSeq + ", " + productType + ", " + price + " "
                + currency + ")";
    }
}
