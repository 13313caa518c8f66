package com.linecorp.linesdk;

import android.net.Uri;

/**
 * Stand-in for a LINE profile (see auth.LineLoginApi).
 */
public final class LineProfile {
    private final String userId;
    private final String displayName;

    public LineProfile(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPictureUrl() {
        return null;
    }

    public String getStatusMessage() {
        return null;
    }
}
