/*
 * Holds a LINE user's profile in two forms: as typed fields and as named entries put into the base
 * AuthProviderProfile. The same four values can be read through the getters or by key.
 */
package com.pridalio.android.gamebase.auth.line;

import android.net.Uri;

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;

public class LineProfileInfo extends AuthProviderProfile {
    private String userId;
    private String displayName;
    private Uri pictureUrl;
    private String statusMessage;

    /**
     * Each argument, including a null one, is stored in its field and passed to put under a fixed
     * key.
     */
    LineProfileInfo(String userId, String displayName, Uri pictureUrl, String statusMessage) {
        this.userId = userId;
        put("userId", userId);

        this.displayName = displayName;
        put("displayName", displayName);

        this.pictureUrl = pictureUrl;
        put("pictureUrl", pictureUrl);

        this.statusMessage = statusMessage;
        put("statusMessage", statusMessage);
    }

    /**
     * Overrides the base user id accessor with the value held in the typed field.
     */
    @Override
    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPictureUrl() {
        return pictureUrl;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
