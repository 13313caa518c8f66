package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.pridalio.android.stub.SignIn;

import java.util.Collection;

/**
 * Stand-in for Facebook login (no Facebook app or server here): logging in answers the registered
 * callback at once, with no screen, with a token made from the application id, or with the cancel or
 * error that a test asked for (SignIn.next("facebook", ...)).
 */
public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Permissions are ignored; the token is granted whatever is asked for.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        switch (SignIn.take("facebook")) {
            case CANCEL:
                callback.onCancel();
                break;
            case FAIL:
                callback.onError(new FacebookException("login failed"));
                break;
            default:
                String appId = FacebookSdk.getApplicationId();
                AccessToken token = new AccessToken(SignIn.token("facebook", appId), SignIn.userId("facebook", appId));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
                break;
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
