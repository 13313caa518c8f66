package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;

import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.pridalio.android.stub.SignIn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Naver login SDK (no Naver app or server here): the login answers its handler at
 * once, with no screen, with a token made from the client id, or with the cancel or error that a
 * test asked for (SignIn.next("naver", ...)); the profile API ("/v1/nid/me") answers for the token
 * that is current.
 */
public final class OAuthLogin {
    private static final OAuthLogin INSTANCE = new OAuthLogin();
    private static final long EXPIRES_IN_SECONDS = 3600;

    private String clientId;
    private String accessToken;
    private long expiresAt;
    private OAuthErrorCode lastErrorCode = new OAuthErrorCode("none");
    private String lastErrorDesc;

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    public static String getVersion() {
        return "4.2.3";
    }

    /**
     * Keeps only the client id; the SDK also uses the other arguments.
     */
    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    /**
     * Does nothing here, unlike the SDK's log switch.
     */
    public void showDevelopersLog(boolean show) {
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        switch (SignIn.take("naver")) {
            case CANCEL:
                fail("user_cancel", "user canceled");
                handler.run(false);
                break;
            case FAIL:
                fail("server_error", "login failed");
                handler.run(false);
                break;
            default:
                accessToken = SignIn.token("naver", clientId);
                expiresAt = System.currentTimeMillis() / 1000 + EXPIRES_IN_SECONDS;
                handler.run(true);
                break;
        }
    }

    private void fail(String code, String description) {
        lastErrorCode = new OAuthErrorCode(code);
        lastErrorDesc = description;
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public String getRefreshToken(Context context) {
        return accessToken == null ? null : "refresh-" + accessToken;
    }

    public long getExpiresAt(Context context) {
        return expiresAt;
    }

    public String getTokenType(Context context) {
        return accessToken == null ? null : "bearer";
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastErrorCode;
    }

    public String getLastErrorDesc(Context context) {
        return lastErrorDesc;
    }

    /**
     * The url is ignored: every path answers this profile, where the SDK calls that URL.
     */
    public String requestApi(Context context, String token, String url) {
        try {
            if (token == null || !token.equals(accessToken)) {
                return new JSONObject().put("resultcode", "401").put("message", "invalid access token").toString();
            }
            JSONObject response = new JSONObject().put("id", SignIn.userId("naver", clientId))
                    .put("email", SignIn.userId("naver", clientId) + "@naver.local");
            return new JSONObject().put("resultcode", "00").put("message", "success").put("response", response)
                    .toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Forgets the token locally and always returns true; the SDK also deletes it on the Naver
     * server.
     */
    public boolean logoutAndDeleteToken(Context context) {
        accessToken = null;
        expiresAt = 0;
        return true;
    }
}
