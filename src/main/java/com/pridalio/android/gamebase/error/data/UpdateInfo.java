/*
 * Carries an update message and install URL, either read back from the JSON a GamebaseException
 * keeps in its extras or built directly from two strings.
 */
package com.pridalio.android.gamebase.error.data;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;

public class UpdateInfo extends ValueObject {
    private static final String ERROR_EXTRAS_KEY = "updateInfo";
    public String message;
    public String installUrl;

    private static String getExtrasKey() {
        return "updateInfo";
    }

    public static UpdateInfo from(GamebaseException exception) {
        try {
            // Any failure, including a null exception or an extra that cannot be parsed, becomes a
            // null result rather than an error.
            return fromJson(exception.getExtraString(getExtrasKey()), UpdateInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static UpdateInfo from(String message, String installUrl) {
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.message = message;
        updateInfo.installUrl = installUrl;

        return updateInfo;
    }

    private UpdateInfo() {}
}
