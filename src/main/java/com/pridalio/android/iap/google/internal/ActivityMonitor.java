/*
 * Registers itself for the application's activity lifecycle callbacks as soon as it is
 * constructed. When an activity is destroyed and its class name matches the Play Billing
 * ProxyBillingActivity, it tells one settable listener; every other lifecycle event is ignored.
 */
package com.pridalio.android.iap.google.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Tells when the billing screen of Play Billing (its ProxyBillingActivity) is destroyed.
 */
public class ActivityMonitor implements Application.ActivityLifecycleCallbacks {

    private static final String BILLING_ACTIVITY = "com.android.billingclient.api.ProxyBillingActivity";

    private ActivityDestroyedListener listener;

    /**
     * The cast needs the application context to be an Application.
     */
    public ActivityMonitor(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    /**
     * Only one listener is held: a new one replaces the old, and passing null stops notifications.
     */
    public void setOnActivityDestroyedListener(ActivityDestroyedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The match is on the exact class name, so a subclass does not count. With no listener
        // set, the event is dropped.
        if (listener != null && BILLING_ACTIVITY.equals(activity.getClass().getName())) {
            listener.onActivityDestroyed();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public interface ActivityDestroyedListener {
        void onActivityDestroyed();
    }
}
