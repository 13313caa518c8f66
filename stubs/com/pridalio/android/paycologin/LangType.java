package com.pridalio.android.paycologin;

/**
 * Stand-in for the Payco login SDK's language (see PaycoLoginManager).
 */
public enum LangType {
    KOREAN,
    ENGLISH;

    public static LangType getLangType(String languageCode) {
        return "ko".equalsIgnoreCase(languageCode) ? KOREAN : ENGLISH;
    }
}
