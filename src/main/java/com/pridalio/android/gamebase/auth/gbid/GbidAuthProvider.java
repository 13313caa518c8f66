package com.pridalio.android.gamebase.auth.gbid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthCredential;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * Gamebase member login: the launching's login page (gamebaseLoginUrl) in MemberWebViewLoginActivity.
 * The one-time session, token and code its redirect carries become the credential.
 */
public class GbidAuthProvider implements AuthProvider {
    static final int REQUEST_CODE = 38503;
    static final String REDIRECT_URI = "gamebase://memberLogin";

    private AuthListener listener;
    private AuthCredential credential;

    @Override
    public void initialize(Context context, AuthProviderConfiguration configuration) {
    }

    @Override
    public void authenticate(Activity activity, AuthProviderConfiguration configuration, AuthListener callback) {
        this.listener = callback;
        String url = Uri.parse(configuration.getGamebaseLoginUrl()).buildUpon()
                .appendQueryParameter("clientId", configuration.getGbidClientId())
                .appendQueryParameter("redirectUri", REDIRECT_URI).build().toString();
        Intent intent = new Intent(activity, MemberWebViewLoginActivity.class)
                .putExtra("url", url)
                .putExtra("redirectUri", REDIRECT_URI)
                .putExtra("title", configuration.getAppName())
                .putExtra("titleTextColor", "#FFFFFF")
                .putExtra("titleBgColor", "#1D4E89");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        AuthListener callback = listener;
        listener = null;
        if (resultCode == Activity.RESULT_OK) {
            Map<String, Object> values = new HashMap<>();
            values.put("provider_name", getProviderName());
            values.put("member_one_time_session", data.getStringExtra("authSession"));
            values.put("access_token", data.getStringExtra("accessToken"));
            values.put("authorization_code", data.getStringExtra("authCode"));
            credential = new AuthCredential(values);
            callback.onSuccess(credential, null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(GamebaseError.newError("com.pridalio.android.gamebase.auth.gbid.GbidAuthProvider",
                    GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR, GamebaseException.from(data.getStringExtra("errorJsonString"))));
        }
    }

    @Override
    public void logout(Activity activity, LogoutListener callback) {
        credential = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void withdraw(Activity activity, WithdrawListener callback) {
        credential = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public AuthProviderProfile getProfile() {
        return null;
    }

    @Override
    public GamebaseException getLastError() {
        return null;
    }

    @Override
    public String getProviderId() {
        return null;
    }

    @Override
    public String getProviderName() {
        return "gbid";
    }

    @Override
    public boolean isLoggedIn() {
        return true;
    }

    @Override
    public String getAccessToken() {
        return (credential == null) ? null : credential.getAccessToken();
    }
}
