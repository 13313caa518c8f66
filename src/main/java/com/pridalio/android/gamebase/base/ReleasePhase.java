package com.pridalio.android.gamebase.base;

/**
 * Helper for release phases.
 * <p/>
 * The {@link #realPhase} and {@link #alphaPhase} and {@link #betaPhase} constants specify the release phases.
 * <p/>
 * You can use the {@link #matchesClassName} method to check whether a string matches a release phase.
 * <p/>
 * You can use the {@link #isAlpha(String)}, {@link #isBeta(String)} and {@link #isReal(String)} methods to check a release phase name.
 */
public final class ReleasePhase {

    /**
     * The REAL release phase.
     */
    public static final String realPhase = "real";
    /**
     * The ALPHA release phase.
     */
    public static final String alphaPhase = "alpha";
    /**
     * The BETA release phase.
     */
    public static final String betaPhase = "beta";

    /**
     * Checks that the given name is actually a release phase name.
     *
     * @param name the name of the release phase.
     * @return true if the name is one of the release phase constants (alpha, beta or real). False otherwise.
     */
    public static boolean matchesClassName(String name) {
        // Checks every public String field of this class, so adding another public String constant
        // here also makes it a valid phase. The match is case-sensitive, unlike isAlpha, isBeta
        // and isReal.
        return Utility.containsStringValue(ReleasePhase.class.getName(), name);
    }

    /**
     * Checks whether the given release phase name matches the "ALPHA" release phase.
     *
     * @param name the release phase name to check against.
     * @return <code>true</code> if the release phase equals ALPHA, <code>false</code> otherwise.
     */
    public static boolean isAlpha(String name) {
        // Ignores case, so "ALPHA" matches; a null name throws NullPointerException, as in isBeta
        // and isReal.
        return name.equalsIgnoreCase(alphaPhase);
    }

    /**
     * Checks whether the given release phase name matches the "BETA" release phase.
     *
     * @param name the release phase name to check against.
     * @return <code>true</code> if the release phase equals BETA, <code>false</code> otherwise.
     */
    public static boolean isBeta(String name) {
        return name.equalsIgnoreCase(betaPhase);
    }

    /**
     * Checks whether the given release phase name matches the "REAL" release phase.
     *
     * @param name the release phase name to check against.
     * @return <code>true</code> if the release phase equals REAL, <code>false</code> otherwise.
     */
    public static boolean isReal(String name) {
        return name.equalsIgnoreCase(realPhase);
    }
}
