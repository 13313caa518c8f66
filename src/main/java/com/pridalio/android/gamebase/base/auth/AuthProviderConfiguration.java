/*
 * Collects the settings one identity provider needs into a single string-keyed map. The SDK
 * settings sit under "sdk", the launching console's IdP settings under "launching.app.idP" and
 * remote settings under "launching.tcgbClient.remoteSettings", alongside user additional info and
 * loose top-level entries. The constructor fills the three sections. Each section getter checks
 * that its section is a Map before reading a key, and returns null, false or an empty map when it
 * is not. Additional info from the user and from the IdP console can be merged with either side
 * winning, and toString renders the whole map as JSON.
 */
package com.pridalio.android.gamebase.base.auth;

import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.e.ConfigProvider;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthProviderConfiguration {

    /**
     * Required; it is checked by Validate.checkNotEmpty before any section is stored.
     */
    private final String providerName;
    /**
     * Backing store for every setting; getValues hands out this same map, so writes made through
     * it skip the checks in putValue.
     */
    private final Map<String, Object> values = new HashMap<>();

    public static final String SDK_TAG = "GAMEBASE";

    // User를 구성하는 정보.
    public static final String USER_ADDITIONAL_INFO = "user.additionalInfo";

    // Launching Console 에서만 설정되는 정보.
    public static final String LAUNCHING_APP_IDP = "launching.app.idP";
    public static final String LAUNCHING_TCGB_REMOTE_SETTINGS = "launching.tcgbClient.remoteSettings";

    // 게임 정보에 따라 달라지는 정보.
    public static final String SDK = "sdk";
    public static final String APP_NAME = "appName";
    public static final String DEVICE_LANGUAGE_CODE = "deviceLanguageCode";
    public static final String DISPLAY_LANGUAGE_CODE = "displayLanguageCode";
    public static final String ZONE_TYPE = "zoneType";
    public static final String IS_DEBUG_MODE = "isDebugMode";
    public static final String GUEST_ACCESS_TOKEN = "guestAccessToken";
    public static final String IS_SANDBOX = "isSandbox";
    public static final String GBID_CLIENT_ID = "gbidClientId";
    public static final String GAMEBASE_LOGIN_URL = "gamebaseLoginUrl";

    // 특정 IDP 인증 정보.
    public static final String THIRD_IDP_CODE = "thirdIdPCode";
    public static final String THIRD_AUTH_PROVIDER = "thirdAuthProvider";
    public static final String THIRD_AUTH_PROVIDER_CONFIGURATION = "thirdAuthProviderConfiguration";

    // Launching Console 에서 제어되는 정보.
    public static final String TOKEN_KIND = "tokenKind";

    public AuthProviderConfiguration(String providerName, Map<String, Object> sdkConfiguration,
                                     Map<String, Object> launchingIdpConfiguration,
                                     Map<String, Object> remoteSettings) {

        Validate.checkNotEmpty(providerName, "providerName");
        this.providerName = providerName;
        // The section setters ignore null, so a section passed as null is simply absent and its
        // getters return null or false.
        setSdkConfig(sdkConfiguration);
        setLaunchingIdpConfig(launchingIdpConfiguration);
        setRemoteSettings(remoteSettings);
    }

    public Map<String, Object> getValues() {
        return values;
    }

    /**
     * Null values and null or empty keys are silently dropped, so this cannot clear an entry;
     * removeValue does that.
     */
    public void putValue(String key, Object val) {
        if (val == null) {
            return;
        }

        if (key == null || key.isEmpty()) {
            return;
        }

        values.put(key, val);
    }

    public void removeValue(String key) {
        if (key == null || key.isEmpty()) {
            return;
        }

        values.remove(key);
    }

    /**
     * Unlike the section setters, a null argument here removes any stored additional info instead
     * of keeping it.
     */
    public void setAdditionalInfo(Map<String, Object> additionalInfo) {
        if (additionalInfo == null) {
            values.remove(USER_ADDITIONAL_INFO);
            return;
        }

        values.put(USER_ADDITIONAL_INFO, additionalInfo);
    }

    public Map<String, Object> getAdditionalInfo() {
        return (Map<String, Object>) values.get(USER_ADDITIONAL_INFO);
    }

    /**
     * A null argument leaves any previously stored IdP section in place.
     */
    public void setLaunchingIdpConfig(Map<String, Object> configuration) {
        if (configuration == null) {
            return;
        }

        values.put(LAUNCHING_APP_IDP, configuration);
    }

    public Map<String, Object> getLaunchingIdpConfig() {
        return (Map<String, Object>) values.get(LAUNCHING_APP_IDP);
    }

    public String getIdpClientId() {
        // A missing section, or one that is not a Map, gives null; otherwise the clientId entry is
        // read, and that is null when the key is absent.
        if (values.get(LAUNCHING_APP_IDP) == null || !(values.get(LAUNCHING_APP_IDP) instanceof Map)) {
            return null;
        }
        return (String) ((Map<String, Object>) values.get(LAUNCHING_APP_IDP)).get("clientId");
    }

    public String getIdpClientSecret() {
        if (values.get(LAUNCHING_APP_IDP) == null || !(values.get(LAUNCHING_APP_IDP) instanceof Map)) {
            return null;
        }
        return (String) ((Map<String, Object>) values.get(LAUNCHING_APP_IDP)).get("clientSecret");
    }

    public String getIdpServiceId() {
        if (values.get(LAUNCHING_APP_IDP) == null || !(values.get(LAUNCHING_APP_IDP) instanceof Map)) {
            return null;
        }
        return (String) ((Map<String, Object>) values.get(LAUNCHING_APP_IDP)).get("serviceId");
    }

    public String getIdpCallbackUrl() {
        if (values.get(LAUNCHING_APP_IDP) == null || !(values.get(LAUNCHING_APP_IDP) instanceof Map)) {
            return null;
        }
        return (String) ((Map<String, Object>) values.get(LAUNCHING_APP_IDP)).get("callbackUrl");
    }

    /**
     * Get IDP Additional Information from the "additional" field of the Launching IdP settings.
     * @return Additional Information.
     * Return empty Map in case that value didn't set or is invalid.
     */
    public Map<String, Object> getIdpAdditionalInfo() {
        if (values.get(LAUNCHING_APP_IDP) == null || !(values.get(LAUNCHING_APP_IDP) instanceof Map)) {
            return new HashMap<>();
        }
        // The "additional" entry is held as a JSON string and is parsed on every call; for example
        // {"scope":"email"} becomes a map with scope mapped to email.
        String additional = (String) ((Map<String, Object>) values.get(LAUNCHING_APP_IDP)).get("additional");
        Map<String, Object> additionalMap = new HashMap<>();
        try {
            additionalMap = JsonUtil.toMap(additional);
            // A null result from the parser is replaced with an empty map, so the merge methods
            // below can use it without a null check.
            if(additionalMap == null){
                additionalMap = new HashMap<>();
            }
        } catch(JSONException e){
            Logger.e("AuthProviderConfiguration", "[" + this.providerName + "]: Launching Idp Console Additional Information is invalid.");
            Logger.e("AuthProviderConfiguration", e.toString());
        } catch(NullPointerException e){
            Logger.e("AuthProviderConfiguration", "[" + this.providerName + "]: Launching Idp Console doesn't have \"additional\" field.");
            Logger.e("AuthProviderConfiguration", e.toString());
        }
        return additionalMap;
    }

    public void setRemoteSettings(Map<String, Object> configuration) {
        if (configuration == null) {
            return;
        }

        values.put(LAUNCHING_TCGB_REMOTE_SETTINGS, configuration);
    }

    public Map<String, Object> getRemoteSettings() {
        return (Map<String, Object>) values.get(LAUNCHING_TCGB_REMOTE_SETTINGS);
    }

    public Map<String, Object> getLogSettings() {
        // Returns the "log" entry of the remote settings, or null when that section is missing or
        // is not a Map.
        if (values.get(LAUNCHING_TCGB_REMOTE_SETTINGS) == null || !(values.get(LAUNCHING_TCGB_REMOTE_SETTINGS) instanceof Map)) {
            return null;
        }
        Map<String, Object> remoteSettings = (Map<String, Object>) values.get(LAUNCHING_TCGB_REMOTE_SETTINGS);
        if (remoteSettings == null) {
            return null;
        }
        return (Map<String, Object>) remoteSettings.get("log");
    }

    public void setSdkConfig(Map<String, Object> configuration) {
        if (configuration == null) {
            return;
        }

        values.put(SDK, configuration);
    }

    public Map<String, Object> getSdkConfig() {
        return (Map<String, Object>) values.get(SDK);
    }

    public String getAppName() {
        if (values.get(SDK) == null || !(values.get(SDK) instanceof Map)) {
            return null;
        }
        // Same pattern as the IdP getters: a missing or non-map sdk section gives null, otherwise
        // the named key is read from it.
        return (String) ((Map<String, Object>) values.get(SDK)).get(APP_NAME);
    }

    public String getDeviceLanguageCode() {
        if (values.get(SDK) == null || !(values.get(SDK) instanceof Map)) {
            return null;
        }

        return (String) ((Map<String, Object>) values.get(SDK)).get(DEVICE_LANGUAGE_CODE);
    }

    public String getDisplayLanguageCode() {
        if (values.get(SDK) == null || !(values.get(SDK) instanceof Map)) {
            return null;
        }

        return (String) ((Map<String, Object>) values.get(SDK)).get(DISPLAY_LANGUAGE_CODE);
    }

    public String getZoneType() {
        if (values.get(SDK) == null || !(values.get(SDK) instanceof Map)) {
            return null;
        }

        return (String) ((Map<String, Object>) values.get(SDK)).get(ZONE_TYPE);
    }

    /**
     * False when the sdk section is missing; otherwise the stored Boolean for isSandbox is
     * unboxed.
     */
    public boolean isSandbox() {
        if (values.get(SDK) == null || !(values.get(SDK) instanceof Map)) {
            return false;
        }

        return (Boolean) ((Map<String, Object>) values.get(SDK)).get(IS_SANDBOX);
    }

    public boolean isDebugMode() {
        if (values.get(SDK) == null || !(values.get(SDK) instanceof Map)) {
            return false;
        }

        return (Boolean) ((Map<String, Object>) values.get(SDK)).get(IS_DEBUG_MODE);
    }

    public String getGuestAccessToken() {
        if (values.get(SDK) == null || !(values.get(SDK) instanceof Map)) {
            return null;
        }
        return (String) ((Map<String, Object>) values.get(SDK)).get(GUEST_ACCESS_TOKEN);
    }

    public String getGbidClientId() {
        if (values.get(SDK) == null || !(values.get(SDK) instanceof Map)) {
            return null;
        }
        return (String) ((Map<String, Object>) values.get(SDK)).get(GBID_CLIENT_ID);
    }

    public String getGamebaseLoginUrl() {
        if (values.get(SDK) == null || !(values.get(SDK) instanceof Map)) {
            return null;
        }
        return (String) ((Map<String, Object>) values.get(SDK)).get(GAMEBASE_LOGIN_URL);
    }

    public String getProviderName() {
        return providerName;
    }

    /**
     * The third-party entries below live at the top level of values rather than inside a section,
     * and are set only through putValue or the map from getValues.
     */
    public String getThirdIdpCode() {
        return (String) values.get(THIRD_IDP_CODE);
    }

    public AuthProvider getThirdAuthProvider() {
        return (AuthProvider) values.get(THIRD_AUTH_PROVIDER);
    }

    public AuthProviderConfiguration getThirdAuthProviderConfiguration() {
        return (AuthProviderConfiguration) values.get(THIRD_AUTH_PROVIDER_CONFIGURATION);
    }

    public String getTokenKind() {
        return (String) values.get(TOKEN_KIND);
    }

    /**
     * Stored without a null check, so a null container is kept and then rejected by
     * getLocalizedStringContainer.
     */
    public void setLocalizedStringContainer(ConfigProvider container) {
        values.put("language.localizedstringcontainer", container);
    }

    /**
     * Fails through Validate when no container has been set, rather than returning null.
     */
    public ConfigProvider getLocalizedStringContainer() {
        Validate.checkNotNull(values.get("language.localizedstringcontainer"),
                "language.localizedstringcontainer");
        return (ConfigProvider) values.get("language.localizedstringcontainer");
    }

    /**
     * Starts from a copy of the user's additional info and overlays the IdP's, so the IdP wins on
     * shared keys: user {lang=ko, a=1} with IdP {lang=en} gives {lang=en, a=1}. A new map is built
     * each time, leaving both sources unchanged.
     */
    public Map<String, Object> getAdditionalInfoPreferIdp() {
        Map<String, Object> idpAdditionalInfo = this.getIdpAdditionalInfo();
        Map<String, Object> userAdditionalInfo = this.getAdditionalInfo();

        Map<String, Object> preferIdpAdditionalInfo;
        if(userAdditionalInfo != null){
            preferIdpAdditionalInfo = new HashMap<>(userAdditionalInfo);
        } else {
            preferIdpAdditionalInfo = new HashMap<>();
        }
        preferIdpAdditionalInfo.putAll(idpAdditionalInfo);
        return preferIdpAdditionalInfo;
    }

    /**
     * The reverse merge puts IdP info first and user info on top, so the same inputs give
     * {lang=ko, a=1}.
     */
    public Map<String, Object> getAdditionalInfoPreferUser() {
        Map<String, Object> idpAdditionalInfo = this.getIdpAdditionalInfo();
        Map<String, Object> userAdditionalInfo = this.getAdditionalInfo();

        Map<String, Object> preferUserAdditionalInfo = new HashMap<>(idpAdditionalInfo);
        if(userAdditionalInfo != null){
            preferUserAdditionalInfo.putAll(userAdditionalInfo);
        }
        return preferUserAdditionalInfo;
    }

    @Override
    public String toString() {
        try {
            // Returns null instead of throwing when a value cannot be converted to JSON.
            return ((JSONObject) JsonUtil.toJSONObject(values)).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
