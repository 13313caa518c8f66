package com.facebook;

/**
 * Stand-in for a Facebook Graph error (see GraphRequest).
 */
public final class FacebookRequestError {
    private final FacebookException exception;

    FacebookRequestError(String message) {
        exception = new FacebookException(message);
    }

    public FacebookException getException() {
        return exception;
    }
}
