/*
 * Holds the credential an identity provider returns after sign-in as a string-keyed map, keeps the
 * provider name in lower case, and exposes typed getters over known keys.
 */
package com.pridalio.android.gamebase.base.auth;

import java.util.HashMap;
import java.util.Map;

public class AuthCredential {

    private final Map<String, Object> values;

    /**
     * Keeps the caller's own map rather than a copy and lowercases its provider_name entry in
     * place, so the caller sees that change. Keys such as sub_code, member_one_time_session or
     * extra_params reach a credential only through this constructor.
     */
    public AuthCredential(Map<String, Object> credential) {
        if (credential.get("provider_name") != null) {
            credential.put("provider_name", ((String) credential.get("provider_name")).toLowerCase());
        }

        values = credential;
    }

    /**
     * providerName must be non-null because toLowerCase is called on it; fields a public
     * constructor does not take are stored as null.
     */
    private AuthCredential(String providerName, String accessToken, String accessTokenSecret, String authorizationCode) {
        this.values = new HashMap<>();

        values.put("provider_name", providerName.toLowerCase());
        values.put("access_token", accessToken);
        values.put("access_token_secret", accessTokenSecret);
        values.put("authorization_code", authorizationCode);
    }

    public AuthCredential(String providerName, String accessToken, String accessTokenSecret) {
        this(providerName, accessToken, accessTokenSecret, null);
    }

    public AuthCredential(String providerName, String authorizationCode) {
        this(providerName, null, null, authorizationCode);
    }

    public String getProviderName() {
        return ((String) values.get("provider_name")).toLowerCase();
    }

    public String getAccessToken() {
        return (String) values.get("access_token");
    }

    public String getAccessTokenSecret() {
        return (String) values.get("access_token_secret");
    }

    public String getAuthorizationCode() {
        return (String) values.get("authorization_code");
    }

    public String getMemberOneTimeSession() {
        return (String) values.get("member_one_time_session");
    }

    public String getSubCode() {
        return (String) values.get("sub_code");
    }

    public Map<String, Object> getExtraParams() {
        return (Map<String, Object>) values.get("extra_params");
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
