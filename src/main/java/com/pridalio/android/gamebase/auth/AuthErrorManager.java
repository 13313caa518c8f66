/*
 * Builds GamebaseException chains from websocket responses: newError lets the response create the
 * exception and supplies as its cause the trace map parsed by fromMap, which recurses through
 * nested traceError maps.
 */
package com.pridalio.android.gamebase.auth;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.websocket.WebSocketResponse;

import java.util.Map;

public final class AuthErrorManager {

    public static final String tag = "AuthErrorManager";

    /**
     * Public and mutable, so changing it affects every later conversion that lacks a resultCode.
     */
    public static int defaultResultCode = -1;

    public static GamebaseException newError(String throwPoint, String message, WebSocketResponse response) {
        return response.createException(throwPoint, message, fromMap(response.getTraceError()));
    }

    private static GamebaseException fromMap(Map<String, Object> errorMap) {
        if (errorMap == null) {
            return null;
        }

        String throwPoint = (String)errorMap.get("throwPoint");
        Integer resultCode = (Integer)errorMap.get("resultCode");
        String resultMessage = (String)errorMap.get("resultMessage");
        Map<String, Object> traceError = (Map)errorMap.get("traceError");
        // A map holding only throwPoint gives null; {resultMessage:"m"} with the default gives
        // code -1 and message m, and a cast fails on a value of another type.
        if (resultCode == null && resultMessage == null && traceError == null) {
            return null;
        }
        if (resultCode == null) {
            resultCode = defaultResultCode;
        }

        GamebaseException traceException = fromMap(traceError);
        if (traceException != null) {
            return new GamebaseException(throwPoint, resultCode, resultMessage, traceException);
        }

        return new GamebaseException(throwPoint, resultCode, resultMessage);
    }
}
