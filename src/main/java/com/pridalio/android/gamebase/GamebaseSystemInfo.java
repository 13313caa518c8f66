package com.pridalio.android.gamebase;

import android.content.Context;

import com.pridalio.android.gamebase.base.AppInfoUtil;
import com.pridalio.android.gamebase.base.DeviceInfo;
import com.pridalio.android.gamebase.base.LocaleUtil;
import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.ReleasePhase;
import com.pridalio.android.gamebase.base.Utility;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoStoreCodeChangedResult;
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoWrongChangedStoreCode;
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoListener;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Gamebase SDK의 시스템 정보를 제공하는 클래스이다.<br>
 * 해당 클래스를 통해 시스템에 대한 정보를 확인할 수 있다.
 */
public final class GamebaseSystemInfo {

    private Context context;

    private String appId;

    private String appVersion;

    private String zoneType;

    private String gameEngine;

    private String serverApiVersion;


    /**
     * 결제 코드값.
     */
    private String storeCode;

    /**
     * 디바이스 키.
     */
    private String deviceKey;

    /**
     * 게스트 UUID.
     */
    private String guestUuid;

    /**
     * 국가코드.
     */
    private String countryCode;

    private boolean debugMode = false;

    private GamebaseLanguage gamebaseLanguage;

    private GamebaseConfiguration configuration;

    private GamebaseSystemInfo() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance() call, and JVM class
     * initialization makes that creation happen exactly once across threads.
     */
    public static GamebaseSystemInfo getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final GamebaseSystemInfo instance = new GamebaseSystemInfo();
    }

    /**
     * Must run before the context-based getters and before getDisplayLanguageCode() and
     * getDeviceLanguageCode(), which dereference the stored language without a check.
     */
    public void initialize(Context context, GamebaseLanguage gamebaseLanguage) {
        this.context = context;
        this.gamebaseLanguage = gamebaseLanguage;
    }

    public Context getApplicationContext() {
        return context;
    }

    /**
     * TOAST IAP Console에서 발급받은 AppId값을 리턴한다.
     *
     * @return AppId값을 리턴한다.
     */
    public String getAppId() {
        return appId;
    }

    /**
     * TOAST IAP Console에서 발급받은 AppId값을 설정한다.
     *
     * @param appId Data Class에 저장할 AppId
     */
    /* package */void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 개발자가 배포에 사용할 게임의 버전을 리턴한다.
     *
     * @return 게임의 Version값을 리턴한다.
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 개발자가 배포에 사용할 게임의 버전을 설정한다.
     *
     * @param appVersion Data Class에 저장할 게임의 Version값
     */
    /* package */void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }


    /**
     * @return 게임(앱)의 이름을 리턴한다.
     */
    public String getAppName() {
        return AppInfoUtil.getAppName(context);
    }


    /**
     * @return debug 모드면 true를 리턴한다.
     */
    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * 현재 수행 모드를 debug 모드로 설정한다.
     *
     * @param debugMode debug를 하려면 true. 아니면 false.
     */
    /* package */void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * 게임 서버의 Url을 리턴한다.
     *
     * @return 게임 서버의 Url 값을 리턴한다.
     */
    public String getServerUrl() {
        String serverUrl = "";
        String zoneType = getZoneType();

        // getZoneType() never returns null or empty, so this switch always has a value. Anything
        // other than "alpha" or "beta" falls through to the real host.
        switch (zoneType) {
            case "alpha":
                serverUrl = "wss://alpha-gamebase-lh.cloud.pridalio.com:11443/lh";
                break;

            case "beta":
                serverUrl = "wss://beta-gamebase-lh.cloud.pridalio.com:11443/lh";
                break;

            case "real":
            default:
                serverUrl = "wss://gamebase-lh.cloud.pridalio.com:11443/lh";
                break;
        }

        // The setting gamebase.server.url points the gateway elsewhere (e.g. a stand-in on 127.0.0.1).
        return System.getProperty("gamebase.server.url", serverUrl);
    }

    /**
     * @return 게임 서버의 ZoneType정보를 리턴한다.
     */
    public String getZoneType() {

        // This rewrites the field itself, not just the return value. After one read, a null, empty
        // or non-alpha/beta zone stays stored as "real"; for example, setZoneType(null) followed
        // by a read leaves the field at "real".
        if(zoneType == null || zoneType.isEmpty())
        {
            zoneType = "real";
        }

        // 알파와 베타단계의 경우에만 zoneType을 반영함
        if (!ReleasePhase.isAlpha(zoneType) && !ReleasePhase.isBeta(zoneType)) {
            zoneType = "real";
        }
        return zoneType;
    }

    /**
     * 서버의 ZoneType을 설정한다.
     *
     * @param zoneType 서버의 ZoneType값 (ie, alpha, beta, real)
     */
    /* package */void setZoneType(String zoneType) {
        this.zoneType = zoneType;
    }

    /**
     * @return 현재 Gamebase에서 사용 중인 게임엔진 정보를 리턴한다.
     */
    public String getGameEngine() {
        return gameEngine;
    }

    /**
     * Gamebase에서 사용 중인 게임엔진의 정보를 설정한다.
     *
     * @param gameEngine Data Class에 저장할 현재 Gamebase에서 사용 중인 게임엔진 정보
     */
    /* package */void setGameEngine(String gameEngine) {
        this.gameEngine = gameEngine;
    }

    /**
     * 서버 API Version을 설정한다.
     *
     * @param serverApiVersion Data Class에 저장할 서버 API Version값
     */
    /* package */void setServerApiVersion(String serverApiVersion) {
        this.serverApiVersion = serverApiVersion;
    }

    /**
     * 서버 API Version값을 얻는다.
     *
     * @return 현재 설정되어 있는 서버 API Version값을 리턴한다.
     */
    public String getServerApiVersion() {
        return serverApiVersion;
    }

    /**
     * 결제코드를 리턴한다.
     *
     * @return 결제코드를 리턴한다.
     */
    public String getStoreCode() {
        return storeCode;
    }

    /**
     * 결제 코드값을 설정한다.
     * 값이 없거나 IAP Console 정보와 맞지 않으면 설정하지 않고 리스너에 알린다.
     *
     * @param storeCode 설정할 결제 코드값
     */
    protected void setStoreCode(String storeCode) {
        // 이전 상태코드 받음
        final String oldStoreCode = this.storeCode;

        // 기존 정보와 동일한 경우는 패스
        if ( oldStoreCode != null && oldStoreCode.equalsIgnoreCase(storeCode)) {
            // The comparison ignores case, so "gg" after "GG" is a no-op and the stored spelling
            // is kept. With no previous code, even a repeated value goes through the checks below.
            return;
        }

        // 유효정보가 없는 경우
        if (storeCode == null || storeCode.equalsIgnoreCase("") || (GamebaseCore.getInstance().isInitialized() && !hasIapId(storeCode))) {
            // A rejected code never replaces the current one. Listeners get a wrong-code notice
            // carrying the old value and the rejected value, with null reported as the string
            // "null". The IAP lookup runs only once GamebaseCore is initialized; before that, any
            // non-empty code is accepted.
            if (storeCode == null) {
                storeCode = "null";
            }
            Logger.w(
                    "GamebaseSystemInfo",
                    "Set store code to '" + storeCode + "'. But there is no information in TOAST IAP Console."
            );

            // 빈값 알림
            notifyWrongStoreCode(oldStoreCode, storeCode);
            return;
        }

        // 코드값 정상
        this.storeCode = storeCode;

        // 변경 알림
        notifyStoreCodeChanged(oldStoreCode, storeCode);
    }

    /**
     * 해당 결제코드에 대한 유효성 추출
     */
    private boolean hasIapId ( String storeCode ) {
        boolean hasIapId = false;

        try {
            // Any exception from this lookup, not just a missing entry, counts as having no IAP id
            // and rejects the code.
            String storeAppId = LaunchManager.getInstance().getLaunchingInfo().getIapId(storeCode);

            if (storeAppId != null && !storeAppId.equals("")) {
                hasIapId = true;
            }
        } catch (Exception e) {
            Logger.w("GamebaseSystemInfo", "[Exception] Store app id in IAP Console is not valid : " + e.getMessage());
        }

        return hasIapId;
    }

    /**
     * 디바이스 키를 리턴한다.
     *
     * @return 디바이스 키를 리턴한다.
     */
    public String getDeviceKey() {
        // deviceKey가 null이 아닌 경우 (이미 한번 요청한 적이 있는 경우)
        if (deviceKey != null) {
            Logger.i("GamebaseSystemInfo", "device key: " + deviceKey);
            return deviceKey;
        }

        // 이전에 저장된 값이 있는 경우
        deviceKey = PreferencesUtil.getString("device_key", null);

        Logger.i("GamebaseSystemInfo", "Load device key from preferences: " + deviceKey);

        // deviceKey가 없는 경우 새롭게 요청
        if (deviceKey == null) {
            // The Android ID is tried first, and a random UUID is used only when there is no valid
            // Android ID. Either result is persisted, so later calls and launches load it from
            // preferences instead of deriving it again.
            deviceKey = DeviceInfo.getValidAndroidId(context);
            Logger.i("GamebaseSystemInfo", "generate by android id device key: " + deviceKey);
            if (deviceKey == null) {
                deviceKey = Utility.generateUuid();
                Logger.i("GamebaseSystemInfo", "generate by UUID device key: " + deviceKey);
            }

            PreferencesUtil.putString("device_key", deviceKey);
        }

        Logger.i("GamebaseSystemInfo", "device key: " + deviceKey);
        return deviceKey;
    }

    /**
     * Guest UUID 리턴.
     *
     * @return Guest UUID 정보.
     */
    public String getGuestUUID() {
        // guestUuid가 null이 아닌경우 (이미 한번 요청한 적이 있는 경우)
        if (guestUuid != null) {
            Logger.i("GamebaseSystemInfo", "guest UUID: " + guestUuid);
            return guestUuid;
        }

        // 이전에 저장된 값이 있는 경우
        guestUuid = PreferencesUtil.getString("guest_uuid", null);

        Logger.i("GamebaseSystemInfo", "Load guest UUID from preferences: " + guestUuid);

        // 이전에 저장된 값이 없는 경우 새롭게 생성
        if (guestUuid == null) {
            // Same pattern as the device key, but always a random UUID. Once saved, it is reused
            // on every later call and launch.
            guestUuid = Utility.generateUuid();

            Logger.i("GamebaseSystemInfo", "generate guest UUID: " + guestUuid);
            PreferencesUtil.putString("guest_uuid", guestUuid);
        }

        Logger.i("GamebaseSystemInfo", "guest UUID: " + guestUuid);
        return guestUuid;
    }

    /**
     * @return OS에 대한 버전 정보를 리턴한다.
     */
    public String getOsVersion() {
        return DeviceInfo.getOsVersion();
    }

    /**
     * @return device의 모델 정보를 리턴한다.
     */
    public String getDeviceModel() {
        return DeviceInfo.getModel();
    }

    /**
     * @return carrier의 code정보를 리턴한다.
     */
    public String getCarrierCode() {
        return DeviceInfo.getSimOperator(context);
    }

    /**
     * @return carrier의 name정보를 리턴한다.
     */
    public String getCarrierName() {
        return DeviceInfo.getNetworkOperatorName(context);
    }

    /**
     * SIM의 국가코드를 리턴한다.
     * SIM의 국가정보를 얻을 수 없는 경우 시스템 로케일의 국가코드를 이용하며,
     * 그마저 얻을 수 없다면 ZZ(알 수 없음)를 리턴한다.
     * 한 번 구한 값은 저장해 두고 재사용한다.
     *
     * @return 국가 코드
     */
    public String getCountryCode() {
        // The result is cached only when non-empty, and the "ZZ" fallback guarantees that, so SIM
        // and locale are consulted once. The result is upper-cased, e.g. a SIM value "kr" becomes
        // "KR".
        if (countryCode == null || countryCode.equals("")) {

            // SIM의 국가코드를 이용할 수 있는 검출한다.
            String country = DeviceInfo.getSimCountryIso(context);
            Logger.v("GamebaseSystemInfo", "Country code from SIM: " + country);
            // SIM으로부터 국가코드를 알아낼 수 없는 경우
            // 시스템 로케일의 국가코드를 이용한다.
            if (country == null || country.equals("")) {
                country = LocaleUtil.getCountryCode();
                Logger.v("GamebaseSystemInfo", "Country code from locale: " + country);
            }

            if (country == null || country.equals("")) {
                country = "ZZ";
            }

            countryCode = country.toUpperCase();
        }

        Logger.v("GamebaseSystemInfo", "Country code: " + countryCode);
        return countryCode;
    }

    /**
     * SIM의 국가코드를 리턴한다.
     * 알 수 없는 국가를 나타내는 "ZZ"가 리턴될 수 있다.
     *
     * @return 국가 코드
     */
    public String getCountryCodeOfUSIM() {
        // Unlike getCountryCode(), this is not cached and has no locale fallback: a missing SIM
        // country gives "ZZ" directly.
        String country = DeviceInfo.getSimCountryIso(context);

        if (country == null || country.equals("")) {
            country = "ZZ";
        }

        return country.toUpperCase();
    }

    /**
     * 시스템 로케일의 국가코드를 리턴한다.
     * 알 수 없는 국가를 나타내는 "ZZ"가 리턴될 수 있다.
     *
     * @return 국가코드
     */
    public String getCountryCodeOfDevice() {
        String country = LocaleUtil.getCountryCode();

        if (country == null || country.equals("")) {
            country = "ZZ";
        }

        return country.toUpperCase();
    }

    /**
     * 네트워크 타입명을 리턴한다.
     *
     * @return 네트워크 타입명
     */
    public String getNetworkName() {
        return NetworkManager.getNetworkTypeName(context);
    }

    /**
     * 네트워크 운영자 명을 리턴한다.
     *
     * @return 네트워크 운영자
     */
    public String getNetworkOperatorName() {
        return DeviceInfo.getNetworkOperatorName(context);
    }

    public GamebaseConfiguration getConfiguration() {
        return this.configuration;
    }


    public void setConfiguration(GamebaseConfiguration configuration) {
        this.configuration = configuration;
    }

    public String getConfigurationLanguageCode() {
        // Requires setConfiguration() to have been called first; the configuration is dereferenced
        // without a check.
        return this.configuration.getDisplayLanguageCode();
    }


    /**
     * Gamebase에서 사용할 디스플레이 언어 코드를 리턴한다.
     */
    public String getDisplayLanguageCode() {
        return this.gamebaseLanguage.getDisplayLanguageCode();
    }

    /**
     * 런칭 정보에 따른 단말기 언어 코드를 리턴한다.
     */
    public String getDeviceLanguageCode() {
        return this.gamebaseLanguage.getDeviceLanguageCodeFromLaunching();
    }

    /**
     * GamebaseLanguage를 리턴한다.
     * 초기화 전이면 에러를 로그로 남기고 새 인스턴스를 리턴한다.
     */
    public GamebaseLanguage getGamebaseLanguage() {
        // Before initialize(), each call returns a fresh GamebaseLanguage that is not stored, so
        // changes made to it are lost.
        GamebaseLanguage language = this.gamebaseLanguage;
        if( language == null ) {
            Logger.e("GamebaseSystemInfo", "Initialize Gamebase First");
            language = new GamebaseLanguage();
        }

        return language;
    }


    /* *******************************************************************************
     *
     * Notifier
     * 정보 변경 전파
     *
     ******************************************************************************* */
    private CopyOnWriteArraySet<GamebaseSystemInfoListener> onSystemInfoListeners = new CopyOnWriteArraySet<>();

    public void addOnSystemInfoListener(GamebaseSystemInfoListener onSystemInfoListener) {
        // Backed by a set, so adding the same listener twice registers it once. notifyListeners
        // iterates a snapshot, so a listener may unregister itself while being notified.
        onSystemInfoListeners.add(onSystemInfoListener);
    }

    public void removeOnSystemInfoListener(GamebaseSystemInfoListener onSystemInfoListener) { onSystemInfoListeners.remove(onSystemInfoListener); }

    public void removeAllOnSystemInfoListener () {onSystemInfoListeners.clear();}

    private <T> void notifyListeners ( final T data ) {
        for (GamebaseSystemInfoListener listener : onSystemInfoListeners) {
            listener.onSystemInfoChanged(data);
        }
    }


    // 잘못된 storeCode에 노출된 경우 전달
    private void notifyWrongStoreCode ( final String oldStoreCode, final String newStoreCode ) {
        GamebaseSystemInfoWrongChangedStoreCode data = new GamebaseSystemInfoWrongChangedStoreCode(oldStoreCode, newStoreCode);
        notifyListeners(data);
    }

    // store코드 변경 완료된 경우 전달
    private void notifyStoreCodeChanged ( final String oldStoreCode, final String newStoreCode ) {
        GamebaseSystemInfoStoreCodeChangedResult data = new GamebaseSystemInfoStoreCodeChangedResult(oldStoreCode, newStoreCode);
        notifyListeners(data);
    }

    /**
     * @return Gamebase에서 이용하는 OS 코드
     */
    public String getOsCode() {
        // "Android" is the client-facing code; the server receives "AOS" from
        // getOsCodeForGamebaseServer().
        return "Android";
    }

    /**
     * Gamebase 서버에 전달하는 OS 코드를 리턴한다.
     *
     * @return Gamebase 서버용 OS 코드를 리턴한다.
     */
    public String getOsCodeForGamebaseServer() {
        return "AOS";
    }

    /**
     * @return Gamebase SDK 버전 정보
     */
    public String getSDKVersion() {
        // Literal copy of GamebaseBuildInfo.SDK_VERSION; keep the two equal when the version
        // changes.
        return "2.19.0";
    }
}
