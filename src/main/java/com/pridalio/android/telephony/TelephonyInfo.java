package com.pridalio.android.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Reads what the SIM tells of the device's country.
 */
public class TelephonyInfo {

    /**
     * The upper-case ISO country code of the SIM, or null when there is none.
     */
    public static String getSimCountryIso(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager gives null, just as a device with no SIM does.
        String iso = (manager != null) ? manager.getSimCountryIso() : null;
        // An empty code also gives null. Locale.ROOT keeps the upper-casing independent of the
        // device's locale.
        return (iso == null || iso.isEmpty()) ? null : iso.toUpperCase(Locale.ROOT);
    }
}
