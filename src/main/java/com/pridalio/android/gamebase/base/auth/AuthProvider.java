package com.pridalio.android.gamebase.base.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Contract for each identity provider. The constants are the provider name strings used across the
 * SDK.
 */
public interface AuthProvider {
    String HANGAME = "hangame";
    String FACEBOOK = "facebook";
    String GOOGLE = "google";
    String LINE = "line";
    String NAVER = "naver";
    String WEIBO = "weibo";
    String TWITTER = "twitter";
    String APPLEID = "appleid";
    String GUEST = "guest";

    void initialize(Context context, AuthProviderConfiguration configuration);

    /*
     * Performs authentication with the provider.
     *
     * The SDK passes an activity and the configuration the provider needs.
     * After authentication, the provider returns the credential and the profile
     * through the callback.
     */
    void authenticate(final Activity activity, final AuthProviderConfiguration configuration,
                      final AuthListener callback);

    /**
     * Logs in with the provider.
     *
     * @param activity Current activity.
     * @param le       This callback is in charge of delivering the result.
     */
    default void login(Activity activity, final LoginListener le) {
        le.onError(GamebaseError.newError(getProviderName(), GamebaseError.NOT_SUPPORTED));
    }

    /**
     * Forwards an activity result to the provider.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /*
     * Sign out from authentication provider.
     */
    void logout(Activity activity, final LogoutListener callback);

    /*
     * Withdraws the user from the provider.
     */
    void withdraw(Activity activity, final WithdrawListener callback);

    /**
     * Profile from the last authentication, read after a successful login or authenticate.
     */
    AuthProviderProfile getProfile();

    /**
     * Error kept from the most recent failed operation, for callers that only received a callback.
     */
    GamebaseException getLastError();

    String getProviderId();

    String getProviderName();

    boolean isLoggedIn();

    default String getProviderDisplayName() {
        return getProviderName();
    }

    String getAccessToken();

    /**
     * Provider's callback methods for authentication in the Gamebase.
     * Provider objects must call these methods when provider succeeded or failed.
     */
    interface AuthListener {
        /**
         * Exactly one of these three methods should be called for each authenticate request.
         */
        void onSuccess(AuthCredential credential, AuthProviderProfile profile);

        void onCancel();

        void onError(GamebaseException exception);
    }

    /**
     * Result of login(); unlike AuthListener, success carries no credential, so data is read
     * through getProfile().
     */
    interface LoginListener {
        void onError(GamebaseException exception);

        void onCancel();

        void onSuccess();
    }

    interface LogoutListener {
        /**
         * Invoked when the logout succeed.
         */
        void onSuccess();

        /**
         * Invoked when the logout fails.
         */
        void onError(GamebaseException e);

        /**
         * Invoked when the logout canceled.
         */
        void onCancel();
    }

    interface WithdrawListener {
        void onSuccess();

        void onCancel();

        void onError(GamebaseException e);
    }
}
