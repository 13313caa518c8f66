package com.pridalio.android.gamebase.base;

import java.util.Locale;

/**
 * Static helpers only; each call reads the current default locale, so nothing is cached.
 */
public class LocaleUtil {
    /**
     * 로케일 정보를 가져온다.
     *
     * @return 로케일
     * @see java.util.Locale#getDefault()
     */
    public static Locale getLocale() {
        // Reflects the JVM default locale at call time, which can change when the system locale
        // changes.
        return Locale.getDefault();
    }

    /**
     * ISO 형식의 언어 코드를 가져온다.
     *
     * @return 언어 코드
     * @see java.util.Locale#getLanguage()
     */
    public static String getLanguageCode() {
        // Lower-case ISO 639 code, for example "ko" for Korean; empty when the locale names no
        // language.
        return getLocale().getLanguage();
    }

    /**
     * ISO 형식의 국가 코드를 가져온다.
     *
     * @return 국가 코드
     * @see java.util.Locale#getCountry()
     */
    public static String getCountryCode() {
        // May return an empty string when the locale has no country.
        return getLocale().getCountry();
    }

}
