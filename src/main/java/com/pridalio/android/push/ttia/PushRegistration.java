/*
 * Holds the values of one device push registration, collected through a Builder and turned into a
 * JSONObject. The agreement is flattened into three boolean keys next to the plain string fields.
 * Both toJsonObject and toString build the same JSON; toString pretty-prints it.
 */
package com.pridalio.android.push.ttia;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.ToastPushAgreement;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRegistration {
    private static final String TAG = PushRegistration.class.getSimpleName();

    private String oldToken;
    private String token;
    private ToastPushAgreement agreement;
    private String pushType;
    private String timezoneId;
    private String uid;
    private String country;
    private String language;
    private String deviceId;

    /**
     * Copies every builder field once, so later builder calls don't change an instance already
     * built. The fields have no setters and stay fixed after construction.
     */
    private PushRegistration(Builder builder) {
        this.oldToken = builder.oldToken;
        this.token = builder.token;
        this.agreement = builder.agreement;
        this.pushType = builder.pushType;
        this.timezoneId = builder.timezoneId;
        this.uid = builder.uid;
        this.country = builder.country;
        this.language = builder.language;
        this.deviceId = builder.deviceId;
    }

    public String getOldToken() {
        return oldToken;
    }

    public String getToken() {
        return token;
    }

    public ToastPushAgreement getAgreement() {
        return agreement;
    }

    public String getPushType() {
        return pushType;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public String getUid() {
        return uid;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The agreement must have been set, because its methods are called directly; a null agreement
     * raises an uncaught NullPointerException. org.json drops a key whose put value is null, so
     * unset strings are left out. For example, a registration with only a token and an agreement
     * yields token plus the three agreement flags.
     */
    public JSONObject toJsonObject() {
        JSONObject json;
        try {
            json = new JSONObject()
                    .put("token", token)
                    .put("isNotificationAgreement", agreement.allowNotifications())
                    .put("isAdAgreement", agreement.allowAdvertisements())
                    .put("isNightAdAgreement", agreement.allowNightAdvertisements())
                    .put("pushType", pushType)
                    .put("timezoneId", timezoneId)
                    .put("uid", uid)
                    .put("country", country)
                    .put("language", language)
                    .put("deviceId", deviceId);
            // oldToken goes in last and only when it was set on the builder.
            if (oldToken != null) {
                json.put("oldToken", oldToken);
            }
        } catch (JSONException e) {
            // A JSONException is logged, and the caller gets null instead of a partial object.
            PushLog.e(TAG, "fail to convert json object", e);
            return null;
        }

        return json;
    }

    /**
     * Builds the same keys as toJsonObject, indented two spaces per level. On JSONException it
     * falls back to Object.toString, so it never returns null, but a null agreement still throws.
     */
    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject()
                    .put("token", token)
                    .put("isNotificationAgreement", agreement.allowNotifications())
                    .put("isAdAgreement", agreement.allowAdvertisements())
                    .put("isNightAdAgreement", agreement.allowNightAdvertisements())
                    .put("pushType", pushType)
                    .put("timezoneId", timezoneId)
                    .put("uid", uid)
                    .put("country", country)
                    .put("language", language)
                    .put("deviceId", deviceId);
            if (oldToken != null) {
                json.put("oldToken", oldToken);
            }

            return json.toString(2);
        } catch (JSONException e) {
            return super.toString();
        }
    }

    /**
     * The token is the only value given at creation; every other field stays null until its setter
     * is called.
     */
    public static Builder newBuilder(String token) {
        return new Builder(token);
    }

    /**
     * Each setter returns the builder for chaining. No value is checked, so a missing agreement
     * only shows up later, when the registration is serialized.
     */
    public static class Builder {
        private String token;
        private String oldToken;
        private ToastPushAgreement agreement;
        private String pushType;
        private String timezoneId;
        private String uid;
        private String country;
        private String language;
        private String deviceId;

        private Builder(String token) {
            this.token = token;
        }

        public Builder setOldToken(String oldToken) {
            this.oldToken = oldToken;
            return this;
        }

        public Builder setAgreement(ToastPushAgreement agreement) {
            this.agreement = agreement;
            return this;
        }

        public Builder setPushType(String pushType) {
            this.pushType = pushType;
            return this;
        }

        public Builder setTimezoneId(String timezoneId) {
            this.timezoneId = timezoneId;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several registrations.
         */
        public PushRegistration build() {
            return new PushRegistration(this);
        }
    }
}
