package com.facebook;

/**
 * Stand-in for Facebook's error (see LoginManager).
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
