package com.linecorp.linesdk;

/**
 * Stand-in for LINE's response codes (see auth.LineLoginApi).
 */
public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    SERVER_ERROR
}
