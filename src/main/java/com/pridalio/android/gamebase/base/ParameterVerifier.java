package com.pridalio.android.gamebase.base;

import android.text.TextUtils;

import java.util.Map;

public class ParameterVerifier {
    /**
     * 인자 값이 null 인지 확인한다.
     *
     * @param value    검증하고자 하는 인자값
     * @param argument 검증하고자 하는 인자의 이름
     * @return null 이면 Exception
     */
    public static GamebaseException checkNotNull(Object value, String argument) {
        // Returns the error instead of throwing, so callers must check for a non-null result.
        if (value == null) {
            return GamebaseError.newErrorWithAppendMessage(ParameterVerifier.class.getName(),
                    GamebaseError.INVALID_PARAMETER,
                    "Argument '" + argument + "' cannot be null");
        }
        return null;
    }

    /**
     * 문자열이 null 또는 Empty 인지 확인한다.
     *
     * @param str     검증하고자 하는 문자열
     * @param argument 검증하고자 하는 인자의 이름
     * @return null 또는 Empty 이면 Exception
     */
    public static GamebaseException checkNotEmpty(String str, String argument) {
        // TextUtils.isEmpty treats null and "" alike; whitespace-only text passes.
        if (TextUtils.isEmpty(str)) {
            return GamebaseError.newErrorWithAppendMessage(ParameterVerifier.class.getName(),
                    GamebaseError.INVALID_PARAMETER,
                    "Argument '" + argument + "' cannot be null or empty");
        }
        return null;
    }

    /**
     * Map 데이터가 null 또는 Empty 인지 확인한다.
     *
     * @param map     검증할 Map 데이터
     * @param argument 검증하고자 하는 인자의 이름
     * @return null 또는 Empty 이면 Exception
     */
    public static GamebaseException checkMapNotEmpty(Map map, String argument) {
        // Only null and zero size fail; a map of null values passes.
        if (map == null || map.size() == 0) {
            return GamebaseError.newErrorWithAppendMessage(ParameterVerifier.class.getName(),
                    GamebaseError.INVALID_PARAMETER,
                    "Argument '" + argument + "' cannot be null or empty");
        }
        return null;
    }

}
