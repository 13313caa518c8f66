/*
 * Value holder for a push token record: type, token, user id, country, time zone and language,
 * activation time as text, and the consent flags. The single constructor takes every field in
 * declaration order. Its many adjacent String parameters must be passed in the right positions.
 */
package com.pridalio.android.gamebase.base.push.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The push token as registered on the push server.
 */
public class GamebasePushTokenInfo extends ValueObject {
    public String pushType;
    public String token;
    public String userId;
    public String country;
    public String timeZone;
    public String activatedDateTime;
    public String language;
    public GamebasePushAgreement agreement;

    public GamebasePushTokenInfo(String pushType, String token, String userId, String country, String timeZone,
                                 String activatedDateTime, String language, GamebasePushAgreement agreement) {
        this.pushType = pushType;
        this.token = token;
        this.userId = userId;
        this.country = country;
        this.timeZone = timeZone;
        this.activatedDateTime = activatedDateTime;
        this.language = language;
        this.agreement = agreement;
    }
}
