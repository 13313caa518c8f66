package com.pridalio.android.iap;

import com.pridalio.android.function.BiConsumer;

/**
 * One blocking IAP step; execute runs it on the calling thread and hands its result on.
 */
public abstract class IapTask<T> {

    public abstract T call() throws IapException;

    /**
     * An IapException becomes its result with a null value; any other exception escapes without
     * calling the callback.
     */
    public void execute(BiConsumer<IapResult, T> callback) {
        T value;
        try {
            value = call();
        } catch (IapException e) {
            callback.accept(e.getResult(), null);
            return;
        }
        callback.accept(IapResult.newSuccess(), value);
    }
}
