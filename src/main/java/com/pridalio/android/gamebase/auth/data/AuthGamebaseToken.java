package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The Gamebase token of a login response ("token" object); field names match the JSON keys.
 */
public class AuthGamebaseToken extends ValueObject {
    /**
     * Package-private, so code outside this package reads neither value directly.
     */
    String accessToken;
    String accessTokenSecret;
}
