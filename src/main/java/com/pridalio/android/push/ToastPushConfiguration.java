/*
 * Holds the push settings and cannot change after build. Builder requires the context and app key.
 * The service zone defaults to REAL, while country and language may stay null. ToastPush keeps the
 * configuration in the instance and saves its fields. RegisterTokenFlow uses the device locale for
 * a null country or language.
 */
package com.pridalio.android.push;

import android.content.Context;

import com.pridalio.android.ServiceZone;

/**
 * Settings of a push instance: app key, service zone, and the country and language sent with the token.
 */
public class ToastPushConfiguration {
    private final Context context;
    private final String appKey;
    private final ServiceZone serviceZone;
    private final String country;
    private final String language;

    private ToastPushConfiguration(Builder builder) {
        this.context = builder.context;
        this.appKey = builder.appKey;
        this.serviceZone = builder.serviceZone;
        this.country = builder.country;
        this.language = builder.language;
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

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    @Override
    public String toString() {
        return "ToastPushConfiguration{appKey=" + appKey + ", serviceZone=" + serviceZone + ", country=" + country
            + ", language=" + language + "}";
    }

    public static Builder newBuilder(Context context, String appKey) {
        return new Builder(context, appKey);
    }

    public static class Builder {
        private final Context context;
        private final String appKey;
        /**
         * REAL unless setServiceZone is called; it must not be null, because
         * PushPreferences.setConfiguration calls name() on it.
         */
        private ServiceZone serviceZone = ServiceZone.REAL;
        private String country;
        private String language;

        public Builder(Context context, String appKey) {
            // Stores the application context, so the configuration holds no reference to the
            // caller's activity or service.
            this.context = context.getApplicationContext();
            this.appKey = appKey;
        }

        public Builder setServiceZone(ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * Null, the default, means the country of the device locale is sent at registration.
         */
        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public ToastPushConfiguration build() {
            return new ToastPushConfiguration(this);
        }
    }
}
