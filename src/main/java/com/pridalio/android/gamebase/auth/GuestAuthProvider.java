/*
 * Built-in guest provider that needs no external library: initialize takes the configuration's
 * guest access token and wraps it in a GuestProfile as the user id, and authenticate reports
 * success at once with a "guest" credential carrying that token. Logout and withdraw only clear
 * the held credential and report success, isLoggedIn stays true, and no last error is ever
 * recorded.
 */
package com.pridalio.android.gamebase.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.auth.AuthCredential;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;

public class GuestAuthProvider implements AuthProvider {

    private String guestIdPAccessToken;
    private AuthCredential credential;
    private GuestProfile profile;

    @Override
    public void initialize(Context context, AuthProviderConfiguration config) {
        this.guestIdPAccessToken = config.getGuestAccessToken();
        this.profile = new GuestProfile(this.guestIdPAccessToken);

        Validate.checkNotEmpty(this.guestIdPAccessToken, "mGuestIdPAccessToken");
    }

    @Override
    public String getProviderName() {
        return "guest";
    }

    @Override
    public String getAccessToken() {
        // The guest token travels in the credential built by authenticate, not as an access token.
        return null;
    }

    @Override
    public boolean isLoggedIn() {
        return true;
    }

    @Override
    public void authenticate(Activity activity, AuthProviderConfiguration config, AuthListener listener) {
        // A new credential is built on each call, and the listener runs before authenticate
        // returns, with a null profile argument.
        this.credential = new AuthCredential("guest", this.guestIdPAccessToken, null);
        if (listener != null) {
            listener.onSuccess(this.credential, null);
        }
    }

    @Override
    public void logout(Activity activity, LogoutListener listener) {
        this.credential = null;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void withdraw(Activity activity, WithdrawListener listener) {
        this.credential = null;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public String getProviderId() {
        if (this.profile == null) {
            return null;
        }
        return this.profile.getUserId();
    }

    @Override
    public AuthProviderProfile getProfile() {
        return this.profile;
    }

    @Override
    public GamebaseException getLastError() {
        return null;
    }

    /**
     * Nothing to handle, since authenticate never starts an activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
