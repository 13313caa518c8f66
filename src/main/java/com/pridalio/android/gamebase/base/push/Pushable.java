/*
 * Contract for a push adapter: initialize it with init, then query or register push settings from
 * a raw key-value configuration. Results or a GamebaseException come back through the callbacks.
 */
package com.pridalio.android.gamebase.base.push;

import com.pridalio.android.gamebase.base.GamebaseException;

import java.util.Map;

public interface Pushable {

    /**
     * Shared failure path; each result callback extends it, so one object handles both outcomes.
     */
    interface FailureCallback {
        void onFailure(GamebaseException e);
    }

    interface PushConfigurationCallback extends FailureCallback {
        void onLoaded(final PushConfiguration configuration);
    }

    interface PushStatusCallback extends FailureCallback {
        void onStatus(boolean pushEnabled, boolean adAgreement);
    }

    interface PushRegisterCallback extends FailureCallback {
        void onSuccess();
    }

    void init();

    void queryPush(Map<String, Object> rawConfiguration,final PushConfigurationCallback callback);

    void registerPush(Map<String, Object> rawConfiguration,final PushRegisterCallback callback);
}
