package com.pridalio.android.iap.util;

import android.content.Context;

import com.pridalio.android.telephony.TelephonyInfo;
import com.pridalio.android.util.LocaleUtil;
import com.pridalio.android.util.TextUtil;

/**
 * Price and country helpers of the IAP clients.
 */
public class IapHelper {

    private static final float MICROS_PER_UNIT = 1000000f;

    public static float priceFloatValueOfMicros(long priceAmountMicros) {
        // e.g. 1990000 micros gives 1.99. A float holds about seven significant digits, so very
        // large amounts lose their smallest units.
        return priceAmountMicros / MICROS_PER_UNIT;
    }

    /**
     * The SIM's country, else the locale's, else "ZZ".
     */
    public static String getCountryCode(Context context) {
        String countryCode = TelephonyInfo.getSimCountryIso(context);
        // An empty SIM country falls through to the locale, just as a null one does.
        if (TextUtil.isEmpty(countryCode)) {
            countryCode = LocaleUtil.getCountry();
        }
        // "ZZ" is returned when neither the SIM nor the locale gives a country, so the result is
        // never null or empty.
        return TextUtil.isEmpty(countryCode) ? "ZZ" : countryCode;
    }
}
