package com.pridalio.android.iap.google.billing;

import com.android.billingclient.api.BillingResult;

import java.util.concurrent.CountDownLatch;

/**
 * Waits for an asynchronous billing answer; a result that is not OK is thrown.
 */
class BlockingResult<R extends BillingResult, T> {

    private final CountDownLatch latch = new CountDownLatch(1);
    private R result;
    private T value;

    /**
     * The latch publishes result and value to the thread waiting in get.
     */
    void set(R result, T value) {
        this.result = result;
        this.value = value;
        latch.countDown();
    }

    /**
     * Waits with no timeout until set runs; an interrupt throws InterruptedException.
     */
    T get() throws BillingException, InterruptedException {
        latch.await();
        if (BillingResultUtil.isFailure(result)) {
            throw new BillingException(result);
        }
        return value;
    }
}
