package com.pridalio.android.function;

/**
 * A test on one value (java.util.function is not on every supported API level).
 */
public interface Predicate<T> {

    /**
     * Returns true when the value passes the test.
     */
    boolean test(T t);
}
