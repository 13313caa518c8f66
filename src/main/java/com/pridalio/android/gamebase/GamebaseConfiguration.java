package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.ReleasePhase;
import com.pridalio.android.gamebase.base.LocaleUtil;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.ui.UIPopupConfiguration;

/**
 * Gamebase SDK의 기본 설정값을 가지는 Data Class이다.
 */
public class GamebaseConfiguration extends ValueObject {
    private static final String TAG = "GamebaseConfiguration";

    private static final String DEFAULT_SERVICE_ZONE = "real";
    /**
     * Same literal as GamebaseBuildInfo.SERVER_API_VERSION, but the two are not linked, so a
     * version change has to touch both.
     */
    private static final String DEFAULT_SERVER_API_VERSION = "v1.3.2";
    
    /**
     * TOAST IAP Console에서 발급받은 AppId값을 리턴한다.
     *
     * @return AppId값을 리턴한다.
     */
    public String getAppId() {
        return mAppId;
    }
    private final String mAppId;

    /**
     * 개발자가 배포에 사용할 게임의 버전을 리턴한다.
     *
     * @return 게임의 Version값을 리턴한다.
     */
    public String getAppVersion() {
        return mAppVersion;
    }
    private final String mAppVersion;

    /**
     * 스토어의 코드값을 리턴한다.
     *
     * @return 스토어의 코드값을 리턴한다.
     */
    public String getStoreCode() {
        return mStoreCode;
    }
    private String mStoreCode;

    /**
     * Popup 설정값을 가진 클래스를 리턴한다.
     *
     * @return UIPopupConfiguration의 인스턴스를 리턴한다.
     */
    public UIPopupConfiguration getUIPopupConfiguration() {
        return mUIPopupConfiguration;
    }
    private UIPopupConfiguration mUIPopupConfiguration;

    /**
     * TOAST Gamebase에서 사용할 언어 코드를 리턴한다.
     * <p>
     * 언어 코드는 아래의 방식으로 결정된다.<br/>
     * 1. {@link com.pridalio.android.gamebase.GamebaseConfiguration.Builder#setDisplayLanguageCode(String)}로 설정한 언어 코드<br/>
     * 2. 설정값이 없거나 빈 값이면 시스템 로케일의 언어 코드<br/>
     * @return TOAST Gamebase에서 사용할 언어 코드.
     */
    public String getDisplayLanguageCode() {
        // Not cached. With no explicit code, the system locale is read on every call, so a later
        // locale change shows up here.
        if (mDisplayLanguage != null && !mDisplayLanguage.equals("")) {
            return mDisplayLanguage;
        } else {
            return LocaleUtil.getLanguageCode();
        }
    }
    private String mDisplayLanguage;

    String getGameEngine() {
        return mGameEngine;
    }
    private String mGameEngine;

    /**
     * 게이트 서버 API 버전을 리턴한다.
     *
     * @return 게이트 서버 API 버전 정보를 리턴한다. (ex. v1.2.0)
     */
    @Deprecated
    public String getServerApiVersion() {
        return mServerApiVersion;
    }
    private String mServerApiVersion;

    /**
     * 서비스의 타입값(ex. sandbox, stage, alpha, beta, real 등)
     *
     * @return 현재 게임의 ZoneType을 리턴한다.
     */
    @Deprecated
    public String getZoneType() {
        return mZoneType;
    }
    private String mZoneType;
    
    /**
     * 푸시 타입을 리턴한다.
     *
     * @return 푸시 타입을 리턴한다.
     */
    String getPushType() {
        return mPushType;
    }
    private String mPushType;

    private GamebaseConfiguration(Builder builder) {
        mAppId = builder.mAppId;
        mAppVersion = builder.mAppVersion;
        mStoreCode = builder.mStoreCode;

        // The builder's UIPopupConfiguration instance is shared, not copied. enable* calls made
        // after build() still change this configuration, and every build() from one builder shares
        // the same instance.
        mUIPopupConfiguration = builder.mUIPopupConfiguration;
        mDisplayLanguage = builder.mDisplayLanguage;

        mGameEngine = builder.mGameEngine;

        mServerApiVersion = builder.mServerApiVersion;
        mZoneType = builder.mZoneType;

        mPushType = builder.mPushType;
    }

    public static Builder newBuilder(String appId, String appVersion, String storeCode) {
        return new Builder(appId, appVersion, storeCode);
    }

    /**
     * GamebaseConfiguration을 생성하는 Builder 클래스이다.<br>
     * 해당 클래스를 통해 GamebaseConfiguration 인스턴스를 생성할 수 있다.
     */
    public static class Builder {
        private String mAppId;
        private String mAppVersion;

        /**
         * Only the deprecated two-argument constructor keeps this "GG" default; the other
         * constructor always overwrites it.
         */
        private String mStoreCode = "GG";

        private UIPopupConfiguration mUIPopupConfiguration = new UIPopupConfiguration();
        private String mDisplayLanguage;

        private String mGameEngine = "NATIVE";

        /**
         * Protected, so Builder subclasses can preset these values without going through the
         * deprecated setters.
         */
        protected String mServerApiVersion = DEFAULT_SERVER_API_VERSION;
        protected String mZoneType = DEFAULT_SERVICE_ZONE;

        protected String mPushType = "NONE";

        /**
         * Builder 생성자.
         *
         * @param appId      TOAST IAP Console에서 발급받은 AppId값을 설정
         * @param appVersion 개발자가 배포에 사용할 게임의 버전을 설정(임의의 문자열 값으로 관리할 수 있음)
         * @param storeCode  스토어의 코드값 설정
         */
        protected Builder(String appId, String appVersion, String storeCode) {
            // All three values pass Validate.checkNotEmpty before any field is assigned.
            Validate.checkNotEmpty(appId, "AppId");
            Validate.checkNotEmpty(appVersion, "AppVersion");
            Validate.checkNotEmpty(storeCode, "StoreCode");

            mAppId = appId;
            mAppVersion = appVersion;
            mStoreCode = storeCode;
        }

        @Deprecated
        public Builder(String appId, String appVersion) {
            Validate.checkNotEmpty(appId, "AppId");
            Validate.checkNotEmpty(appVersion, "AppVersion");

            mAppId = appId;
            mAppVersion = appVersion;
        }

        /**
         * UIPopup 관련 설정.
         *
         * @param enable UIPopup 활성화 여부.(true/false)
         * @return Builder
         */
        public Builder enablePopup(boolean enable) {
            mUIPopupConfiguration.enablePopup = enable;
            return this;
        }

        /**
         * 서비스 상태 알림 Popup 설정.
         * <p>
         * 서비스 점검 등의 Popup이 필요하지 않을 경우 설정.
         *
         * @param enable 서비스 상태 알림 Popup 활성화 여부.
         * @return Builder
         */
        public Builder enableLaunchingStatusPopup(boolean enable) {
            mUIPopupConfiguration.enableLaunchingStatusPopup = enable;
            return this;
        }

        /**
         * 계정 제제 사용자 Popup 설정.
         *
         * @param enable 계정 제제 사용자 Popup 활성화 여부.
         * @return Builder
         */
        public Builder enableBanPopup(boolean enable) {
            mUIPopupConfiguration.enableBanPopup = enable;
            return this;
        }

        /**
         * 앱에서 사용할 언어 코드를 설정한다.
         * <p>
         * 널이거나 빈 값일 경우 시스템 로케일의 언어 코드가 이용된다.
         * {@link GamebaseConfiguration#getDisplayLanguageCode()}으로 확인 가능
         *
         * @param displayLanguageCode 앱에서 사용할 언어 코드. 기본값은 null 이다.
         * @return Builder
         */
        public Builder setDisplayLanguageCode(String displayLanguageCode) {
            // Null or empty is stored as given. The fallback to the system locale happens in
            // getDisplayLanguageCode(), not here.
            mDisplayLanguage = displayLanguageCode;
            return this;
        }

        /**
         * GamebaseConfiguration 인스턴스 생성
         *
         * @return GamebaseConfiguration 인스턴스
         */
        public GamebaseConfiguration build() {
            return new GamebaseConfiguration(this);
        }

        /**
         * 서비스 영역을 설정한다.<br>
         * 기본값은 real이다.
         *
         * @param zoneType 서비스의 영역
         * @return Builder
         */
        @Deprecated
        public Builder setZoneType(String zoneType) {
            // A value ReleasePhase does not accept is logged and dropped. The previous zone,
            // "real" by default, stays in place.
            if (!ReleasePhase.matchesClassName(zoneType)) {
                Logger.e(TAG, zoneType + " : is not 'Server Zone Type'. See "
                        + ReleasePhase.class.getCanonicalName());
                return this;
            }
            mZoneType = zoneType;
            return this;
        }

        /**
         * 스토어의 코드값을 설정한다.<br>
         * 기본값은 GG이다.
         *
         * @param storeCode 스토어의 코드값을 설정.
         * @return Builder
         */
        @Deprecated
        public Builder setStoreCode(String storeCode) {
            // Unlike the constructor, this setter does no check, so null or empty is stored as is.
            mStoreCode = storeCode;
            return this;
        }
    }

}
