package com.pridalio.android.paycologin;

/**
 * Stand-in for the Payco login SDK's configuration (see PaycoLoginManager).
 */
public final class PaycoLoginManagerConfiguration {
    final String clientId;

    private PaycoLoginManagerConfiguration(String clientId) {
        this.clientId = clientId;
    }

    public static final class Builder {
        private String clientId;

        /**
         * Every setter but setClientId drops its argument here, unlike the SDK's builder; only the
         * client id reaches build().
         */
        public Builder setServiceProviderCode(String serviceProviderCode) {
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setClientSecret(String clientSecret) {
            return this;
        }

        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setEnvType(EnvType envType) {
            return this;
        }

        public Builder setLangType(LangType langType) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public PaycoLoginManagerConfiguration build() {
            return new PaycoLoginManagerConfiguration(clientId);
        }
    }
}
