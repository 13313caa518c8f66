package com.pridalio.android.crash;

import java.util.Map;

/**
 * Supplies the user fields sent with a crash report.
 */
public interface CrashDataAdapter {

    /**
     * Each key names a user field and its value is the data reported under it.
     */
    Map<String, Object> getUserFields();
}
