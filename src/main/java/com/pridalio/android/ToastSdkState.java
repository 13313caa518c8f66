/*
 * Process-wide holder of SDK state, reached through the single eager instance from getInstance.
 * The fields are volatile, so a value set on one thread is seen by readers on other threads, but
 * no lock ties the fields together.
 */
package com.pridalio.android;

import android.content.Context;

import java.util.List;

/**
 * Holds what ToastSdk keeps for the process: the application context, the user id and the
 * optional policies.
 */
final class ToastSdkState {

    private static final ToastSdkState INSTANCE = new ToastSdkState();

    private volatile Context applicationContext;
    private volatile String userId;
    private volatile List<String> optionalPolicies;

    private ToastSdkState() {
    }

    static ToastSdkState getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context rather than the one passed in, so an activity given here is
     * not held by this singleton. A null context throws.
     */
    void setApplicationContext(Context context) {
        applicationContext = context.getApplicationContext();
    }

    Context getApplicationContext() {
        return applicationContext;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    String getUserId() {
        return userId;
    }

    void setOptionalPolicies(List<String> optionalPolicies) {
        this.optionalPolicies = optionalPolicies;
    }
}
