/*
 * Reads the country code of the JVM's current default locale.
 */
package com.pridalio.android.util;

import java.util.Locale;

public final class LocaleUtil {

    private LocaleUtil() {
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
