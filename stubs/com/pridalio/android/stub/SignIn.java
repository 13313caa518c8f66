package com.pridalio.android.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in control shared by the sign-in stand-ins (Google, Facebook, LINE, Naver, Payco login and
 * the Twitter OAuth server): each sign-in succeeds at once with a token made from its input, unless a
 * test's own call to {@link #next} makes the next sign-in of that provider cancel or fail.
 */
public final class SignIn {
    public enum Outcome { SUCCESS, CANCEL, FAIL }

    private static final Map<String, Outcome> NEXT = new ConcurrentHashMap<>();

    private SignIn() {
    }

    /** Makes the next sign-in of the provider ("google", "facebook", "line", "naver", "payco", "twitter") end so. */
    public static void next(String provider, Outcome outcome) {
        NEXT.put(provider, outcome);
    }

    /** The outcome of a sign-in that starts now: the one a test set, once, else SUCCESS. */
    public static Outcome take(String provider) {
        Outcome outcome = NEXT.remove(provider);
        return outcome == null ? Outcome.SUCCESS : outcome;
    }

    /** A token that the provider hands out for an input (client id, channel id, ...). */
    public static String token(String provider, String input) {
        return provider + "-token-" + Integer.toHexString((provider + ":" + input).hashCode());
    }

    /** The provider's user id for an input. */
    public static String userId(String provider, String input) {
        return provider + "-user-" + Integer.toHexString(("user:" + provider + ":" + input).hashCode());
    }
}
