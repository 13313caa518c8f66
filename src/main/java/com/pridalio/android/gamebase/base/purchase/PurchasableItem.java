/*
 * Value object for one purchasable product, holding its ids, product type, active flag, localized
 * texts and price, parsed from JSON through ValueObject.fromJson.
 */
package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.f.StringHelper;

public class PurchasableItem extends ValueObject {
    public long itemSeq;
    public String gamebaseProductId;
    public String marketItemId;
    public String productType;
    public boolean isActive;
    public String itemName;
    public String localizedTitle;
    public String localizedDescription;
    public float price;
    public String localizedPrice;
    public String currency;

    public static PurchasableItem from(String json)
    {
        // Input rejected by isNullOrEmpty and any exception from parsing both return null rather
        // than throwing, so callers must null-check the result.
        if (StringHelper.isNullOrEmpty(json)) {
            return null;
        }
        try
        {
            return PurchasableItem.fromJson(json,PurchasableItem.class);
        }
        catch (Exception e1) {
            return null;
        }
    }
}
