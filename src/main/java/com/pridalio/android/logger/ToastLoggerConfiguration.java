/*
 * Immutable settings for ToastLogger, produced by a chained Builder. build itself does no checks;
 * the app key is first checked when ToastLogger.initialize builds its LoggerConfiguration.
 */
package com.pridalio.android.logger;

import com.pridalio.android.ServiceZone;

/**
 * Settings of ToastLogger: the app key, the service zone and whether crashes are reported.
 */
public class ToastLoggerConfiguration {

    private final String appKey;
    private final ServiceZone serviceZone;
    private final boolean enabledCrashReporter;

    private ToastLoggerConfiguration(Builder builder) {
        appKey = builder.appKey;
        serviceZone = builder.serviceZone;
        enabledCrashReporter = builder.enabledCrashReporter;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getAppKey() {
        return appKey;
    }

    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    public boolean isEnabledCrashReporter() {
        return enabledCrashReporter;
    }

    public static class Builder {

        private String appKey;
        /**
         * Defaults: the REAL zone and crash reporting on, so an app that sets only the key gets
         * crash records.
         */
        private ServiceZone serviceZone = ServiceZone.REAL;
        private boolean enabledCrashReporter = true;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setServiceZone(ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * Turning this off keeps initialize from replacing the default uncaught-exception handler.
         */
        public Builder setEnabledCrashReporter(boolean enabledCrashReporter) {
            this.enabledCrashReporter = enabledCrashReporter;
            return this;
        }

        public ToastLoggerConfiguration build() {
            return new ToastLoggerConfiguration(this);
        }
    }
}
