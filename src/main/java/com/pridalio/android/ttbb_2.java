package com.pridalio.android;

import android.content.Context;

import java.util.List;

/**
 * Holds what ToastSdk keeps for the process: the application context, the user id and the
 * optional policies.
 */
final class ttbb_2 {

    private static final ttbb_2 INSTANCE = new ttbb_2();

    private volatile Context applicationContext;
    private volatile String userId;
    private volatile List<String> optionalPolicies;

    private ttbb_2() {
    }

    static ttbb_2 ttba() {
        return INSTANCE;
    }

    void ttba(Context context) {
        applicationContext = context.getApplicationContext();
    }

    Context ttbb() {
        return applicationContext;
    }

    void ttba(String userId) {
        this.userId = userId;
    }

    String ttbf() {
        return userId;
    }

    void ttba(List<String> optionalPolicies) {
        this.optionalPolicies = optionalPolicies;
    }
}
