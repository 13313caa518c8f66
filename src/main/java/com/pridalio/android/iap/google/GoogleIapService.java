/*
 * Exposes one static factory that builds the Google Play IapService from an IapConfiguration,
 * passing on its context, app key, purchases-updated listener and service zone.
 */
package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapConfiguration;
import com.pridalio.android.iap.IapService;

/**
 * The IapService of Google Play.
 */
public abstract class GoogleIapService implements IapService {

    public static GoogleIapService newService(IapConfiguration configuration) {
        return new GoogleIapServiceImpl(configuration.getContext(), configuration.getAppKey(),
                configuration.getPurchasesUpdatedListener(), configuration.getServiceZone());
    }
}
