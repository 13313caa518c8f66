/*
 * Value object for one payment receipt, holding payment and product ids, purchase and expiry
 * times, price, user, payload and purchase token, parsed from JSON.
 */
package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.f.StringHelper;

public class PurchasableReceipt extends ValueObject {
    public String paymentSeq;
    public String paymentId;
    public String originalPaymentId;
    public String purchaseType;
    public long itemSeq;
    public String gamebaseProductId;
    public String marketItemId;
    public String productType;
    public long purchaseTime;
    public long expiryTime;
    public float price;
    public String currency;
    public String userId;
    public String payload;
    public String purchaseToken;

    public static PurchasableReceipt from(String json)
    {
        // Input rejected by isNullOrEmpty returns null without attempting a parse.
        if (StringHelper.isNullOrEmpty(json)) {
            return null;
        }
        try
        {
            return PurchasableReceipt.fromJson(json,PurchasableReceipt.class);
        }
        catch (Exception e1) {
            return null;
        }
    }
}
