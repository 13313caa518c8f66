/*
 * Immutable holder of the four values a store's billing service is created from; the constructor
 * fixes each one, the getters read them back, and nothing is checked for null.
 */
package com.pridalio.android.iap;

import android.content.Context;

import com.pridalio.android.ServiceZone;

/**
 * What a store's IapService is created with.
 */
public class IapConfiguration {

    private final Context context;
    private final String appKey;
    private final ServiceZone serviceZone;
    /**
     * The service calls this listener with a list of purchase results whenever purchases are
     * updated.
     */
    private final IapService.PurchasesUpdatedListener purchasesUpdatedListener;

    public IapConfiguration(Context context, String appKey, ServiceZone serviceZone,
                            IapService.PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context;
        this.appKey = appKey;
        this.serviceZone = serviceZone;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    public IapService.PurchasesUpdatedListener getPurchasesUpdatedListener() {
        return purchasesUpdatedListener;
    }
}
