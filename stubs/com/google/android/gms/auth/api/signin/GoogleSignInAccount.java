package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Stand-in for Google sign-in's account (see GoogleSignInApi).
 */
public final class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String idToken;
    private final String serverAuthCode;

    GoogleSignInAccount(String id, String email, String idToken, String serverAuthCode) {
        this.id = id;
        this.email = email;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Display and given names both return the account id, where Google sign-in gives the profile's
     * own names.
     */
    public String getDisplayName() {
        return id;
    }

    public String getGivenName() {
        return id;
    }

    public String getFamilyName() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
