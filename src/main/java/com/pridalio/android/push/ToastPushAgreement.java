/*
 * Holds three consent flags that cannot change after build. Builder needs notification consent up
 * front, and the two advertisement flags default to false. The agreement is sent with a
 * registration, saved in PushPreferences, and rebuilt from stored booleans or from server JSON.
 */
package com.pridalio.android.push;

/**
 * The user's consent to notifications, advertisements and night-time advertisements.
 */
public class ToastPushAgreement {
    private final boolean allowNotifications;
    private final boolean allowAdvertisements;
    private final boolean allowNightAdvertisements;

    private ToastPushAgreement(Builder builder) {
        this.allowNotifications = builder.allowNotifications;
        this.allowAdvertisements = builder.allowAdvertisements;
        this.allowNightAdvertisements = builder.allowNightAdvertisements;
    }

    public boolean allowNotifications() {
        return allowNotifications;
    }

    public boolean allowAdvertisements() {
        return allowAdvertisements;
    }

    public boolean allowNightAdvertisements() {
        return allowNightAdvertisements;
    }

    @Override
    public String toString() {
        return "ToastPushAgreement{notifications=" + allowNotifications + ", advertisements=" + allowAdvertisements
            + ", nightAdvertisements=" + allowNightAdvertisements + "}";
    }

    /**
     * Notification consent is the only required choice; the advertisement flags stay false unless
     * set.
     */
    public static Builder newBuilder(boolean allowNotifications) {
        return new Builder(allowNotifications);
    }

    public static class Builder {
        private final boolean allowNotifications;
        private boolean allowAdvertisements;
        private boolean allowNightAdvertisements;

        /**
         * Private, so newBuilder is the only way to start a builder.
         */
        private Builder(boolean allowNotifications) {
            this.allowNotifications = allowNotifications;
        }

        public Builder setAllowAdvertisements(boolean allowAdvertisements) {
            this.allowAdvertisements = allowAdvertisements;
            return this;
        }

        public Builder setAllowNightAdvertisements(boolean allowNightAdvertisements) {
            this.allowNightAdvertisements = allowNightAdvertisements;
            return this;
        }

        /**
         * Copies the flags into a new object, so changing the builder afterwards leaves agreements
         * already built unchanged.
         */
        public ToastPushAgreement build() {
            return new ToastPushAgreement(this);
        }
    }
}
