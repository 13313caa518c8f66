package com.pridalio.android.gamebase.base.push;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Push agreement settings. The fields are public and can be changed after construction.
 */
public class PushConfiguration extends ValueObject {

    public boolean pushEnabled;
    public boolean adAgreement;
    public boolean adAgreementNight;
    public String displayLanguageCode;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * No-argument constructor kept for reflective creation. It leaves every flag false and the
     * language code null.
     */
    @SuppressWarnings("unused")
    private PushConfiguration() {
    }

    private PushConfiguration(Builder b) {
        pushEnabled = b.pushEnabled;
        adAgreement = b.adAgreement;
        adAgreementNight = b.adAgreementNight;
        displayLanguageCode = b.displayLanguageCode;
    }

    /**
     * The language code is left null.
     */
    public PushConfiguration(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight) {
        setAll(pushEnabled, adAgreement, adAgreementNight, null);
    }

    public PushConfiguration(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight, String displayLanguageCode) {
        setAll(pushEnabled, adAgreement, adAgreementNight, displayLanguageCode);
    }

    /**
     * Package-private so that code in the same package can overwrite all four fields at once.
     */
    void setAll(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight, String displayLanguageCode) {
        this.pushEnabled = pushEnabled;
        this.adAgreement = adAgreement;
        this.adAgreementNight = adAgreementNight;
        this.displayLanguageCode = displayLanguageCode;
    }

    /**
     * {@link PushConfiguration} 초기화를 담당하는 빌더.
     *
     */
    public static class Builder {
        /**
         * Unset flags default to false and the language code to null, so build() with no calls
         * disables everything.
         */
        private boolean pushEnabled;
        private boolean adAgreement;
        private boolean adAgreementNight;
        private String displayLanguageCode = null;

        private Builder() {
        }

        /**
         * Push 수신 동의 여부
         *
         * @param enabled Push 수신 동의 여부
         * @return Builder
         */
        public Builder enablePush(boolean enabled) {
            pushEnabled = enabled;
            return this;
        }

        /**
         * 광고/정보 전달 동의 여부
         *
         * @param enabled 광고/정보 전달 동의 여부
         * @return Builder
         */
        public Builder enableAdAgreement(boolean enabled) {
            adAgreement = enabled;
            return this;
        }

        /**
         * 야간 광고/정보 전달 동의 여부
         *
         * @param enabled 야간 광고/정보 전달 동의 여부
         * @return Builder
         */
        public Builder enableAdAgreementNight(boolean enabled) {
            adAgreementNight = enabled;
            return this;
        }

        /**
         * Push 메시지 표시 언어
         *
         * @param languageCode 표시 언어
         * @return Builder
         */
        public Builder setDisplayLanguageCode(String languageCode) {
            displayLanguageCode = languageCode;
            return this;
        }

        /**
         * {@link PushConfiguration}을 반환한다.
         *
         * @return {@link PushConfiguration}
         */
        public PushConfiguration build() {
            // Every call creates a new instance from the builder's current values, so the builder
            // can be reused.
            return new PushConfiguration(this);
        }
    }
}
