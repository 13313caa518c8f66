package com.pridalio.android.iap.onestore;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.iap.IapConfiguration;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.util.Validate;

/**
 * Provides methods for managing purchases in-app and retrieving details about
 * purchased products.
 */
public abstract class OneStoreIapService implements IapService {

    /**
     * Every value is taken from the configuration. A null service zone overrides the REAL default,
     * and build then rejects it.
     */
    public static OneStoreIapService newService(IapConfiguration configuration) {
        return new Builder(configuration.getContext())
                .setAppKey(configuration.getAppKey())
                .setPurchasesUpdatedListener(configuration.getPurchasesUpdatedListener())
                .setServiceZone(configuration.getServiceZone())
                .build();
    }

    /**
     * Builder for building {@link OneStoreIapService}.
     */
    public static class Builder {
        private final Context context;
        private String appKey;
        private IapService.PurchasesUpdatedListener purchasesUpdatedListener;
        private ServiceZone serviceZone;

        /**
         * Create a Builder to build {@link OneStoreIapService}.
         * The service zone defaults to {@link ServiceZone#REAL}.
         * @param context The context to use.
         */
        public Builder(Context context) {
            this.context = context;
            // REAL is the default, so callers only need to set the zone for other environments.
            this.serviceZone = ServiceZone.REAL;
        }

        /**
         * Set application key.
         * @param appKey Application key.
         * @return This builder.
         */
        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Set listener for purchases updated.
         * @param purchasesUpdatedListener Listener for purchase updates.
         * @return This builder.
         */
        public Builder setPurchasesUpdatedListener(IapService.PurchasesUpdatedListener purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }

        /**
         * Set service zone.
         * @param serviceZone Target service zone.
         * @return This builder.
         */
        public Builder setServiceZone(ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * Create an {@link OneStoreIapService} instance.
         * @return A new {@link OneStoreIapService} instance.
         */
        public OneStoreIapService build() {
            // Validation is deferred to build, so the setters can be called in any order and can
            // be called more than once.
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            Validate.notNull(purchasesUpdatedListener, "Purchases updated listener cannot be null.");
            Validate.notNull(serviceZone, "Service zone cannot be null.");
            // The context is not validated. It is passed through as given.
            return new OneStoreIapServiceImpl(context, appKey, purchasesUpdatedListener, serviceZone);
        }
    }
}
