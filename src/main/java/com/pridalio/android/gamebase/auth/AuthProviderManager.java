/*
 * Keeps one configuration and, where its adapter loads, one provider instance per
 * identity-provider name from the launching IdP map, and routes login, logout, withdraw, lookups
 * and activity results to them. initialize must run first: it fills providerSettings for every
 * name, then creates each provider (guest built in, others through a reflective factory) and
 * registers it in authProviders once its initialize returns. Setters and launching updates then
 * write into every stored configuration, and login puts per-call values (localized strings,
 * additional info, third-IdP data) into the stored configuration before delegating to the
 * provider's authenticate.
 */
package com.pridalio.android.gamebase.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.ParameterVerifier;
import com.pridalio.android.gamebase.base.ReflectionUtil;
import com.pridalio.android.gamebase.base.UnsupportedProviderException;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.auth.AuthCredential;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.e.ConfigProvider;
import com.pridalio.android.gamebase.base.f.StringHelper;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingForceRemoteSettings;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.listeners.LaunchingInfoUpdateListener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public final class AuthProviderManager implements LaunchingInfoUpdateListener {

    /**
     * These two keys are written both into the custom settings built by initialize and, through
     * putSdkValue, into each configuration's "sdk" map.
     */
    private static final String DEVICE_LANGUAGE_CODE_KEY = "deviceLanguageCode";

    private static final String DISPLAY_LANGUAGE_CODE_KEY = "displayLanguageCode";

    /**
     * Holds only providers whose creation and initialize call returned normally, so a name can be
     * in providerSettings yet absent here.
     */
    private final Map<String, AuthProvider> authProviders = new HashMap();

    /**
     * Holds a configuration for every name in the launching IdP map, including names whose adapter
     * module was not found; each object is reused across logins.
     */
    private final Map<String, AuthProviderConfiguration> providerSettings = new HashMap();

    public void initialize(Context context, Map<String, Object> idPInfo, Map<String, Object> tcgbRemoteSettings,
                           boolean isSandbox) {
        // With no IdP map nothing is stored, so later logins report
        // AUTH_IDP_LOGIN_INVALID_IDP_INFO unless an earlier call filled the maps.
        if (idPInfo == null) {
            Logger.d("AuthProviderManager", "Launching data does not have IDP information.");
            return;
        }

        ConfigProvider languageMessageConfig = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringContainer();
        Set<String> keySet = idPInfo.keySet();
        LaunchingInfo launchingInformations = Gamebase.Launching.getLaunchingInformations();

        String gbidClientId = null;
        // Any failure here, such as a missing "gbid" entry or a non-map value, leaves gbidClientId
        // null, and it is then left out of each provider's custom settings.
        try {
            Map<String, Object> gbidAppInfo = (Map)idPInfo.get("gbid");
            gbidClientId = (String)gbidAppInfo.get("clientId");
        } catch (Exception e) {
        }

        // Every key is treated as a provider name, "gbid" included; a value that is not a map
        // fails the cast below, and the ClassCastException leaves initialize, skipping the
        // remaining names.
        for (String authProviderName : keySet) {
            Map<String, Object> providerSetting = (Map)idPInfo.get(authProviderName);

            // A new map is built per provider; launchingInformations is dereferenced without a
            // null check, so launching information must be available before initialize runs.
            Map<String, Object> customSetting = new HashMap();
            customSetting.put("appName", GamebaseSystemInfo.getInstance().getAppName());
            customSetting.put(DEVICE_LANGUAGE_CODE_KEY, GamebaseSystemInfo.getInstance().getDeviceLanguageCode());
            customSetting.put(DISPLAY_LANGUAGE_CODE_KEY, GamebaseSystemInfo.getInstance().getDisplayLanguageCode());
            customSetting.put("zoneType", GamebaseSystemInfo.getInstance().getZoneType());
            customSetting.put("isDebugMode", GamebaseSystemInfo.getInstance().isDebugMode());
            customSetting.put("isSandbox", isSandbox);
            customSetting.put("gamebaseLoginUrl", launchingInformations.getGamebaseUrl());
            customSetting.put("guestAccessToken", generateGuestAccessToken());
            if (gbidClientId != null) {
                customSetting.put("gbidClientId", gbidClientId);
            }

            AuthProviderConfiguration providerConfig = new AuthProviderConfiguration(authProviderName, customSetting, providerSetting, tcgbRemoteSettings);
            providerConfig.setLocalizedStringContainer(languageMessageConfig);
            // Stored before the provider is created, so the configuration remains when creation
            // fails and login can tell an unsupported provider from an unknown name.
            this.providerSettings.put(authProviderName, providerConfig);

            // createProvider turns every reflective failure into UnsupportedProviderException;
            // other exceptions thrown by authProvider.initialize are not caught and end the whole
            // loop.
            try {
                AuthProvider authProvider = createProvider(authProviderName);
                Logger.v("AuthProviderManager", "authProvider.initialize(" + authProviderName + ")");

                authProvider.initialize(context, providerConfig);
                // Registered only after initialize returns, so a provider whose initialize threw
                // never appears in authProviders.
                this.authProviders.put(authProviderName, authProvider);
            } catch (UnsupportedProviderException e) {
                Logger.d("AuthProviderManager", "[" + authProviderName + "]: Not found the idp adapter module.");
            } catch (AbstractMethodError e) {
                e.printStackTrace();
                Logger.w("AuthProviderManager", "[" + authProviderName + "]: AbstractMethodError : " + e.getMessage());
            }
        }
    }

    /**
     * Each of these setters only updates configurations already stored; calling them before
     * initialize has no effect.
     */
    public void setDeviceLanguageCode(String deviceLanguageCode) {
        putSdkValue(DEVICE_LANGUAGE_CODE_KEY, deviceLanguageCode);
    }

    public void setDisplayLanguageCode(String displayLanguageCode) {
        putSdkValue(DISPLAY_LANGUAGE_CODE_KEY, displayLanguageCode);
    }

    public void setSandbox(boolean isSandbox) {
        putSdkValue("isSandbox", Boolean.valueOf(isSandbox));
    }

    private void putSdkValue(String key, Object value) {
        putNestedValue("sdk", key, value);
    }

    /**
     * Replaces each stored configuration's "launching.app.idP" entry with that provider's map from
     * the new info; names new to idPInfo get no configuration or provider, and a failure for one
     * name, such as a null idPInfo or a non-map value, is logged while the loop goes on.
     */
    public void updateIdpInfo(Map<String, Object> idPInfo) {
        Set<String> keySet = this.providerSettings.keySet();
        Iterator<String> iterator = keySet.iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                AuthProviderConfiguration providerConfig = (AuthProviderConfiguration)this.providerSettings.get(key);
                providerConfig.putValue("launching.app.idP", (Map)idPInfo.get(key));
            } catch (Exception e) {
                Logger.e("AuthProviderManager", e.toString());
            }
        }
    }

    /**
     * The same map instance is put into every configuration under this key.
     */
    public void updateTcgbRemoteSettings(Map<String, Object> tcgbRemoteSettings) {
        putSettingValue("launching.tcgbClient.remoteSettings", tcgbRemoteSettings);
    }

    /**
     * Assumes each configuration's values hold a map under rootKey; if one does not, the put
     * throws NullPointerException and configurations not yet visited stay unchanged.
     */
    private void putNestedValue(String rootKey, String leafKey, Object value) {
        Set<String> keySet = this.providerSettings.keySet();
        Iterator<String> iterator = keySet.iterator();

        while (iterator.hasNext()) {
            String provider = iterator.next();
            AuthProviderConfiguration providerConfig = (AuthProviderConfiguration)this.providerSettings.get(provider);

            Map<String, Object> rootMap = (Map)providerConfig.getValues().get(rootKey);
            rootMap.put(leafKey, value);
        }
    }

    private void putSettingValue(String key, Object value) {
        Set<String> keySet = this.providerSettings.keySet();
        Iterator<String> iterator = keySet.iterator();

        while (iterator.hasNext()) {
            String provider = iterator.next();
            AuthProviderConfiguration providerConfig = (AuthProviderConfiguration)this.providerSettings.get(provider);

            providerConfig.putValue(key, value);
        }
    }

    /**
     * 비회원 AccessToken을 생성한다.
     * <p>
     * <pre>
     * GAMEBASE 문자열로 시작하고 다음 부분으로 접속자의 Guest 유일값을 붙인다.
     * </pre>
     */
    public static String generateGuestAccessToken() {
        // For example, a guest UUID of abc gives GAMEBASEabc; the UUID is read anew on each call,
        // once per provider during initialize.
        return "GAMEBASE" + GamebaseSystemInfo.getInstance().getGuestUUID();
    }

    /**
     * 지정된 Provider에 대해 인증(Login)을 진행한다.
     */
    public void login(final Activity activity, final String providerName, final Map<String, Object> additionalInfo,
                      final GamebaseDataCallback<AuthCredential> dataCallback) {
        // Checks run in a fixed order and the first failure reports once to the callback and
        // returns; with a null callback every failure is silent.
        Logger.d("AuthProviderManager", "login()");

        GamebaseException error = ParameterVerifier.checkNotNull(activity, "activity");
        if (error != null) {
            Logger.d("AuthProviderManager", "[" + providerName + "] required parameter invalid", error);
            if (dataCallback != null) {
                dataCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.auth.AuthProviderManager", GamebaseError.INVALID_PARAMETER, error));
            }
            return;
        }

        error = ParameterVerifier.checkNotEmpty(providerName, "providerName");
        if (error != null) {
            Logger.d("AuthProviderManager", "[" + providerName + "] required parameter invalid", error);
            if (dataCallback != null) {
                dataCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.auth.AuthProviderManager", GamebaseError.INVALID_PARAMETER, error));
            }
            return;
        }

        // providerName is already known to be non-empty, so the Validate calls inside getProvider
        // and getProviderSettings pass.
        AuthProvider authProvider = getProvider(providerName);
        final AuthProviderConfiguration providerConfig = getProviderSettings(providerName);
        // Settings are checked before the provider: a name absent from launching data gets
        // AUTH_IDP_LOGIN_INVALID_IDP_INFO, while a listed name whose adapter did not load gets
        // AUTH_NOT_SUPPORTED_PROVIDER.
        if (providerConfig == null) {
            Logger.d("AuthProviderManager", "Invalid provider initSettings");
            if (dataCallback != null) {
                dataCallback
                        .onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.AuthProviderManager", GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO, providerName));
            }
            return;
        }

        Logger.d("AuthProviderManager", "All AuthProviders : " + this.authProviders);
        if (authProvider == null) {
            Logger.d("AuthProviderManager", "Not supported provider.");
            if (dataCallback != null) {
                dataCallback
                        .onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.AuthProviderManager", GamebaseError.AUTH_NOT_SUPPORTED_PROVIDER, providerName));
            }
            return;
        }

        // A registered provider whose last error is not a success is rejected with
        // AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR wrapping that error.
        GamebaseException initializeError = authProvider.getLastError();
        if (!GamebaseError.isSuccess(initializeError)) {
            Logger.d("AuthProviderManager", "[" + providerName + "] initialize failed", initializeError);
            if (dataCallback != null) {
                dataCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.AuthProviderManager", GamebaseError.AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR,
                        providerName, initializeError));
            }
            return;
        }

        // Re-read on each login so the configuration carries the current language container, not
        // the one set during initialize.
        providerConfig.setLocalizedStringContainer(GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringContainer());

        providerConfig.setAdditionalInfo(additionalInfo);

        // A third IdP applies only when thirdIdPCode is non-empty and differs from providerName
        // ignoring case: login "gbid" with code "idp2" stores idp2's provider and settings, "idp2"
        // with "IDP2" does not, an unknown code stores null values, and a non-string code fails
        // the cast.
        boolean hasThirdIdP = false;
        if ((additionalInfo != null) && (additionalInfo.containsKey("thirdIdPCode"))) {
            String thirdIdPCode = (String)additionalInfo.get("thirdIdPCode");

            if ((!StringHelper.isNullOrEmpty(thirdIdPCode)) && (!providerName.equalsIgnoreCase(thirdIdPCode))) {
                hasThirdIdP = true;

                providerConfig.putValue("thirdIdPCode", thirdIdPCode);
                providerConfig.putValue("thirdAuthProvider", getProvider(thirdIdPCode));
                providerConfig.putValue("thirdAuthProviderConfiguration", getProviderSettings(thirdIdPCode));
            }

        }

        // Because the configuration object is reused across logins, third-IdP values left by an
        // earlier call are removed when this call has none.
        if (!hasThirdIdP) {
            providerConfig.removeValue("thirdIdPCode");
            providerConfig.removeValue("thirdAuthProvider");
            providerConfig.removeValue("thirdAuthProviderConfiguration");
        }

        // Listener outcomes map onto the callback: success passes the credential with no error and
        // drops the profile, cancel becomes AUTH_USER_CANCELED, and errors pass through unchanged.
        authProvider.authenticate(activity, providerConfig, new AuthProvider.AuthListener() {
            @Override
            public void onSuccess(AuthCredential credential, AuthProviderProfile profile) {
                Logger.d("AuthProviderManager", "Login successful");

                if (dataCallback != null) {
                    dataCallback.onCallback(credential, null);
                }
            }

            @Override
            public void onCancel() {
                Logger.d("AuthProviderManager", "Login Cancel");

                if (dataCallback != null) {
                    dataCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.auth.AuthProviderManager", GamebaseError.AUTH_USER_CANCELED));
                }
            }

            @Override
            public void onError(GamebaseException error) {
                Logger.d("AuthProviderManager", "Login Error");

                if (dataCallback != null) {
                    dataCallback.onCallback(null, error);
                }
            }
        });
    }

    /**
     * 모든 Provider에 대해 로그아웃을 진행한다.
     */
    public void logout(final Activity activity) {
        Logger.d("AuthProviderManager", "logout()");
        // Only registered providers are visited, and each result is only logged; no outcome
        // reaches the caller.
        Set<String> keySet = this.authProviders.keySet();
        Iterator<String> iterator = keySet.iterator();

        while (iterator.hasNext()) {
            String providerName = iterator.next();
            logout(activity, providerName);
        }
    }

    /**
     * 지정된 Provider에 대해 로그아웃을 진행한다.
     */
    public void logout(final Activity activity, final String providerName) {
        Logger.d("AuthProviderManager", "logout(" + providerName + ")");

        AuthProvider authProvider = getProvider(providerName);
        // Unregistered providers and those with a non-success last error are skipped silently.
        if ((authProvider == null) || (!GamebaseError.isSuccess(authProvider.getLastError()))) {
            return;
        }

        authProvider.logout(activity, new AuthProvider.LogoutListener() {
            @Override
            public void onSuccess() {
                Logger.d("AuthProviderManager", "Logout Success(" + providerName + ")");
            }

            @Override
            public void onCancel() {
                Logger.d("AuthProviderManager", "Logout Failed by cancel(" + providerName + ")");
            }

            @Override
            public void onError(GamebaseException error) {
                Logger.d("AuthProviderManager", "Logout Error(" + providerName + ", " + error.toString() + ")");
            }
        });
    }

    /**
     * 모든 provider에 대한 회원탈퇴를 진행한다.
     */
    public void withdraw(final Activity activity) {
        Logger.d("AuthProviderManager", "withdraw()");
        // Same fan-out as logout(Activity): registered providers only, with results only logged.
        Set<String> keySet = this.authProviders.keySet();
        Iterator<String> iterator = keySet.iterator();

        while (iterator.hasNext()) {
            String providerName = iterator.next();
            withdraw(activity, providerName);
        }
    }

    /**
     * 지정된 Provider에 대한 회원 탈퇴를 진행한다.
     */
    public void withdraw(final Activity activity, final String providerName) {
        Logger.d("AuthProviderManager", "withdraw()");

        AuthProvider authProvider = getProvider(providerName);
        // Same skip rule as logout, and outcomes here are likewise only logged.
        if ((authProvider == null) || (!GamebaseError.isSuccess(authProvider.getLastError()))) {
            return;
        }

        authProvider.withdraw(activity, new AuthProvider.WithdrawListener() {
            @Override
            public void onSuccess() {
                Logger.d("AuthProviderManager", "Withdraw Success(" + providerName + ")");
            }

            @Override
            public void onCancel() {
                Logger.d("AuthProviderManager", "Withdraw Failed by cancel(" + providerName + ")");
            }

            @Override
            public void onError(GamebaseException error) {
                Logger.d("AuthProviderManager", "Withdraw Error(" + providerName + ", " + error.toString() + ")");
            }
        });
    }

    /**
     * 지정된 Provider의 AccessToken을 리턴한다.
     *
     * @param providerName 단말에 연동된 계정 이름
     * @return Access Token
     */
    public String getAccessToken(String providerName) {
        // Validate may throw on an empty name, unlike isLoggedIn, which returns false.
        Validate.checkNotEmpty(providerName, "providerName");
        AuthProvider authProvider = getProvider(providerName);
        if (authProvider == null) {
            return null;
        }
        return authProvider.getAccessToken();
    }

    /**
     * 지정된 Provider의 USER ID를 리턴한다.
     *
     * @param providerName 단말에 연동된 계정 이름
     * @return 사용자 ID
     */
    public String getUserId(String providerName) {
        Validate.checkNotEmpty(providerName, "providerName");
        AuthProvider authProvider = getProvider(providerName);
        if (authProvider == null) {
            return null;
        }
        // For the guest provider this id is the guest access token held by its profile.
        return authProvider.getProviderId();
    }

    /**
     * 지정된 Provider에 대한 사용자 프로파일 정보를 리턴한다.
     *
     * @param providerName 단말에 연동된 계정 이름
     * @return 사용자 프로파일 정보
     */
    public AuthProviderProfile getProfile(String providerName) {
        Validate.checkNotEmpty(providerName, "providerName");
        AuthProvider authProvider = getProvider(providerName);
        if (authProvider == null) {
            return null;
        }
        return authProvider.getProfile();
    }

    /**
     * 지정된 Provider에 대해 로그인 상태 정보를 리턴한다.
     *
     * @param providerName 단말에 연동된 계정 이름
     * @return 로그인 상태 정보 true : 로그인 상태, false : 비로그인 상태
     */
    public boolean isLoggedIn(String providerName) {
        if (StringHelper.isNullOrEmpty(providerName)) {
            return false;
        }
        // Reads the map directly instead of calling getProvider, so null or empty names return
        // false without reaching Validate; the provider's last error is not consulted.
        AuthProvider authProvider = (AuthProvider)this.authProviders.get(providerName);
        if (authProvider == null) {
            return false;
        }

        return authProvider.isLoggedIn();
    }

    /**
     * 지정된 Provider 객체를 리턴한다.
     */
    private AuthProvider getProvider(String providerName) {
        // Name-based provider lookups, except the one in isLoggedIn, pass through this check.
        Validate.checkNotEmpty(providerName, "providerName");
        return (AuthProvider)this.authProviders.get(providerName);
    }

    /**
     * 지정된 Provider에 대한 설정 정보를 리턴한다.
     */
    public AuthProviderConfiguration getProviderSettings(String providerName) {
        // Returns the stored configuration object itself, so changes made by the caller also
        // affect later logins for that provider.
        Validate.checkNotEmpty(providerName, "providerName");
        return (AuthProviderConfiguration)this.providerSettings.get(providerName);
    }

    /**
     * 지정된 Provider에 대한 AuthProviderFactory를 통해 AuthProvider 객체를 생성한다.
     */
    private AuthProvider createProvider(String providerName) throws UnsupportedProviderException {
        // "guest" is built in; other names load the factory class
        // "com.pridalio.android.gamebase.auth.<lowercased name>.AuthProviderFactory" by reflection,
        // e.g. "Google" uses package auth.google.
        try {
            if ("guest".equalsIgnoreCase(providerName)) {
                return new GuestAuthProvider();
            }
            Class<?> factory = ReflectionUtil.forName("com.pridalio.android.gamebase.auth." + providerName.toLowerCase() + ".AuthProviderFactory");

            // getMethod finds only a public no-argument method named create, and invoke(null)
            // requires it to be static; a missing method or a failed call is wrapped below.
            Method m = factory.getMethod("create");
            if (m != null) {
                // A factory result that is not an AuthProvider fails the cast and is also reported
                // as an unsupported provider.
                return (AuthProvider)m.invoke(null);
            }
        } catch (Exception e) {
            throw new UnsupportedProviderException("Not supported provider(" + providerName + ")", e);
        }
        throw new UnsupportedProviderException("Not supported provider(" + providerName + ")");
    }

    /**
     * 각 인증 모듈별 Activity 반환 값을 처리한다.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every registered provider receives every result, including request codes started by
        // other providers.
        Set<String> keySet = this.authProviders.keySet();
        for (String providerName : keySet) {
            AuthProvider module = (AuthProvider)this.authProviders.get(providerName);
            if (module != null) {
                module.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onLaunchingInfoUpdate(LaunchingInfo launchingData) {
        // IdP entries are refreshed first; if converting the force remote settings throws
        // JSONException, only that step is skipped and each configuration keeps its previous
        // remote settings.
        updateIdpInfo(launchingData.getIdpInfo());
        LaunchingForceRemoteSettings foreRemoteSettings = launchingData.getTcgbClient().getForceRemoteSettings();
        Map<String, Object> remoteSettings = null;
        try {
            remoteSettings = JsonUtil.toMap(foreRemoteSettings.toJsonString());
            updateTcgbRemoteSettings(remoteSettings);
        } catch (JSONException e) {
            Logger.e("AuthProviderManager", "LaunchingInfo doesn't have foreRemoteSettings field.");
        }
    }
}
