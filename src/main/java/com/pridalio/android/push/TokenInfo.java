/*
 * Read-only view of a token record parsed from the push server's JSON; ToastPush and
 * RegisterTokenFlow build it only from successful responses. Fields come from fixed keys, some
 * renamed on the way, such as uid to userId and timezoneId to timeZone.
 */
package com.pridalio.android.push;

import org.json.JSONObject;

/**
 * A token as the push server holds it, read from the server's JSON (the keys of PushRegistration).
 */
public class TokenInfo {
    private final String pushType;
    private final String token;
    private final String userId;
    private final String country;
    private final String timeZone;
    private final String language;
    private final String activatedDateTime;
    private final ToastPushAgreement agreement;

    /**
     * json must not be null; from passes it straight through.
     */
    private TokenInfo(JSONObject json) {
        // optString gives an empty string, not null, for a missing key, so absent fields never
        // read as null.
        pushType = json.optString("pushType");
        token = json.optString("token");
        userId = json.optString("uid");
        country = json.optString("country");
        timeZone = json.optString("timezoneId");
        language = json.optString("language");
        activatedDateTime = json.optString("activatedDateTime");
        // optBoolean gives false for a missing key, so an incomplete response reads as no consent.
        agreement = ToastPushAgreement.newBuilder(json.optBoolean("isNotificationAgreement"))
            .setAllowAdvertisements(json.optBoolean("isAdAgreement"))
            .setAllowNightAdvertisements(json.optBoolean("isNightAdAgreement"))
            .build();
    }

    public static TokenInfo from(JSONObject json) {
        return new TokenInfo(json);
    }

    public String getPushType() {
        return pushType;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getCountry() {
        return country;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getLanguage() {
        return language;
    }

    public String getActivatedDateTime() {
        return activatedDateTime;
    }

    public ToastPushAgreement getAgreement() {
        return agreement;
    }

    @Override
    public String toString() {
        return "TokenInfo{pushType=" + pushType + ", token=" + token + ", userId=" + userId + ", country=" + country
            + ", timeZone=" + timeZone + ", language=" + language + ", activatedDateTime=" + activatedDateTime
            + ", agreement=" + agreement + "}";
    }
}
