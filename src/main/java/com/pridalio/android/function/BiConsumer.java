package com.pridalio.android.function;

/**
 * An action on two values (java.util.function is not on every supported API level).
 */
public interface BiConsumer<T, U> {

    /**
     * Returns nothing, so any result must come through side effects.
     */
    void accept(T t, U u);
}
