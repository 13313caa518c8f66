/*
 * Holds a Google account's profile fields in the key-value storage inherited from
 * AuthProviderProfile, each under one of the fixed string keys below, which callers can also pass
 * to get(). Setters are package-private, so only code in this package, such as AuthGoogle after a
 * successful sign-in, fills the profile, while the public getters read the stored values back cast
 * to String.
 */
package com.pridalio.android.gamebase.auth.google;

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;

/**
 * The class for Google profile.
 *
 */
public class GoogleProfile extends AuthProviderProfile {

    /** Key for Profile#get() */
    public static final String DISPLAY_NAME = "display_name";
    public static final String GIVEN_NAME = "given_name";
    public static final String FAMILY_NAME = "family_name";
    public static final String EMAIL = "email";
    public static final String ID = "id";
    public static final String PHOTO_URL = "photo_url";

    /**
     * The provider's user id is whatever setId stored under ID, which AuthGoogle takes from the
     * Google account id.
     */
    @Override
    public String getUserId() {
        return (String) get(ID);
    }

    void setId(String id) {
        put(ID, id);
    }

    public String getDisplayName() {
        return (String) get(DISPLAY_NAME);
    }

    void setDisplayName(String displayName) {
        put(DISPLAY_NAME, displayName);
    }

    public String getGivenName() {
        return (String) get(GIVEN_NAME);
    }

    void setGivenName(String givenName) {
        put(GIVEN_NAME, givenName);
    }

    public String getFamilyName() {
        return (String) get(FAMILY_NAME);
    }

    void setFamilyName(String familyName) {
        put(FAMILY_NAME, familyName);
    }

    public String getEmail() {
        return (String) get(EMAIL);
    }

    void setEmail(String email) {
        put(EMAIL, email);
    }

    public String getPhotoUrl() {
        return (String) get(PHOTO_URL);
    }

    /**
     * AuthGoogle passes the photo Uri as a string and skips this call when the account has no
     * photo.
     */
    void setPhotoUrl(String photoUrl) {
        put(PHOTO_URL, photoUrl);
    }

}
