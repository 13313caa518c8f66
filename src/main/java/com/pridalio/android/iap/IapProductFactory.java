/*
 * Maps one server product entry to an IapProduct, putting the product name into both the name slot
 * and the title slot.
 */
package com.pridalio.android.iap;

import com.pridalio.android.iap.mobill.MobillProductDetails;

/**
 * Turns the IAP server's product entries into IapProducts.
 */
public class IapProductFactory {

    public static IapProduct newProduct(MobillProductDetails details) {
        return new IapProduct(details.getProductId(), details.getProductSeq(), details.getProductType(),
                details.getProductName(), details.getProductName(), details.isActivated());
    }
}
