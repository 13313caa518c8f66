/*
 * Sends two OAuth 2.0 calls, a token exchange and a logout, to the server given by
 * UrlManager.getPaycoServerBaseUrl(). Each method builds a POST DefaultHttpRequest whose path
 * comes from UrlManager.buildPath and whose fields all travel as query parameters. It then hands
 * the request to a new PaycoApiExecutor, which runs it asynchronously, parses the body with
 * JsonHttpResponseFactory and reports to the caller's listener. Neither method returns a value.
 */
package com.pridalio.android.paycologin.api;

import com.pridalio.android.paycologin.auth.PaycoLoginConfig;
import com.pridalio.android.paycologin.env.UrlManager;
import com.pridalio.android.paycologin.http.HttpExecutor;
import com.pridalio.android.paycologin.http.PaycoApiExecutor;
import com.pridalio.android.paycologin.http.request.DefaultHttpRequest;
import com.pridalio.android.paycologin.http.response.factory.JsonHttpResponseFactory;

import org.json.JSONObject;

public class AuthApi {

    private static final String TAG = AuthApi.class.getSimpleName();

    /**
     * Exchanges an authorization code for tokens, reading the client id and secret from
     * PaycoLoginConfig at the moment of the call. The id_yn parameter is always sent as Y.
     */
    public static void getUserTokenInfos(String authCode,
                                         HttpExecutor.OnResponseListener<JSONObject> listener) {
        DefaultHttpRequest req = new DefaultHttpRequest.Builder("POST")
                .path(UrlManager.buildPath("oauth2.0", "token"))
                .addQueryParameter("grant_type", "authorization_code")
                .addQueryParameter("client_id", PaycoLoginConfig.getClientId())
                .addQueryParameter("client_secret", PaycoLoginConfig.getClientSecret())
                .addQueryParameter("id_yn", "Y")
                .addQueryParameter("code", authCode)
                .build();

        new PaycoApiExecutor(UrlManager.getPaycoServerBaseUrl())
                .executeAsync(req, null, new JsonHttpResponseFactory(), listener);
    }

    /**
     * Unlike getUserTokenInfos, takes the client id and secret as arguments instead of reading
     * PaycoLoginConfig.
     */
    public static void logout(String clientId, String clientSecret, String token,
                              HttpExecutor.OnResponseListener<JSONObject> listener) {
        DefaultHttpRequest req = new DefaultHttpRequest.Builder("POST")
                .path(UrlManager.buildPath("oauth2.0", "logout"))
                .addQueryParameter("client_id", clientId)
                .addQueryParameter("client_secret", clientSecret)
                .addQueryParameter("token", token)
                .build();

        new PaycoApiExecutor(UrlManager.getPaycoServerBaseUrl())
                .executeAsync(req, null, new JsonHttpResponseFactory(), listener);
    }
}
