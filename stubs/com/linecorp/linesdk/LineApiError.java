package com.linecorp.linesdk;

/**
 * Stand-in for a LINE API error (see auth.LineLoginApi).
 */
public final class LineApiError {
    private final int httpResponseCode;
    private final String message;

    public LineApiError(int httpResponseCode, String message) {
        this.httpResponseCode = httpResponseCode;
        this.message = message;
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LineApiError{httpResponseCode=" + httpResponseCode + ", message='" + message + "'}";
    }
}
