/*
 * Immutable pair of app key and service zone, built only through the Builder so that build can
 * check the values before a Logger is made from them. The zone is REAL unless set otherwise.
 */
package com.pridalio.android.logger;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.util.Validate;

/**
 * The project (app key) and service zone a Logger sends to.
 */
public class LoggerConfiguration {

    private final String appKey;
    private final ServiceZone serviceZone;

    private LoggerConfiguration(Builder builder) {
        appKey = builder.appKey;
        serviceZone = builder.serviceZone;
    }

    public String getAppKey() {
        return appKey;
    }

    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    public static class Builder {

        private String appKey;
        private ServiceZone serviceZone = ServiceZone.REAL;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setServiceZone(ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        public LoggerConfiguration build() {
            // Checks run at build, after all setters, so the setters can be called in any order.
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            Validate.notNull(serviceZone, "Service zone cannot be null.");
            return new LoggerConfiguration(this);
        }
    }
}
