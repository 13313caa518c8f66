/*
 * Detects when the app moves between foreground and background by counting activities that have
 * started but not yet stopped. startTracking registers one lifecycle callback set per process; its
 * started and stopped handlers update the shared static counter. The listener fires only when that
 * counter crosses zero. The listener may be set before or after tracking begins, and
 * isInForeground and isInBackground read the same counter.
 */
package com.pridalio.android.gamebase.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pridalio.android.gamebase.base.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityLifecycleTracker {
    private static AtomicBoolean tracking = new AtomicBoolean(false);
    private static AtomicInteger activityCount = new AtomicInteger(0);
    /**
     * When null, transitions are only logged.
     */
    private static ForegroundListener listener;

    public interface ForegroundListener {
        void onEnterForeground();

        void onEnterBackground();
    }

    /**
     * Activity Lifecycle 추적을 시작한다.
     *
     * @param application {@link Application}
     */
    public static void startTracking(Application application) {
        // Only the first call passes this check, so the callbacks are registered once and each
        // start or stop is counted once.
        if (!tracking.compareAndSet(false, true)) {
            Logger.d("ActivityLifecycleTracker", "Tracking is already in progress.");
            return;
        }

        Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.d("ActivityLifecycleTracker", "onActivityCreated: " + activity.toString());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger.d("ActivityLifecycleTracker", "onActivityStarted: " + activity.toString());

                // getAndIncrement returns the old value, so foreground fires only on the move from
                // 0 to 1. If a second activity starts while the first is still started, this
                // returns 1 and no event fires.
                int newValue = activityCount.getAndIncrement();
                if (newValue == 0) {
                    Logger.d("ActivityLifecycleTracker", "onEnterForeground");
                    if (listener != null) {
                        listener.onEnterForeground();
                    }
                }

                Logger.d("ActivityLifecycleTracker", "Activity count: " + activityCount.get());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.d("ActivityLifecycleTracker", "onActivityResumed: " + activity.toString());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.d("ActivityLifecycleTracker", "onActivityPaused: " + activity.toString());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger.d("ActivityLifecycleTracker", "onActivityStopped: " + activity.toString());

                // decrementAndGet returns the new value. A stop with no matching counted start,
                // such as an activity started before tracking began, would give -1.
                int newCount = activityCount.decrementAndGet();
                if (newCount <= 0) {
                    // Clamping to 0 after such an unmatched stop lets the next start fire
                    // foreground again. Background fires on every stop that leaves the count at or
                    // below zero.
                    activityCount.set(0);
                    Logger.d("ActivityLifecycleTracker", "onEnterBackground");

                    if (listener != null) {
                        listener.onEnterBackground();
                    }
                }

                Logger.d("ActivityLifecycleTracker", "Activity count: " + activityCount.get());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Logger.d("ActivityLifecycleTracker", "onActivitySaveInstanceState: " + activity.toString());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.d("ActivityLifecycleTracker", "onActivityDestroyed: " + activity.toString());
            }
        };
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * Activity Lifecycle의 백그라운드 및 포어그라운드 상태 변경을 전달 받기 위한 {@link ForegroundListener} 를 설정한다.
     *
     * @param listener {@link ForegroundListener}
     */
    public static void setListener(ForegroundListener listener) {
        ActivityLifecycleTracker.listener = listener;
    }

    /**
     * 현재 애플리케이션이 백그라운드 상태인지 여부를 반환한다.
     *
     * @return 백그라운드 여부
     * @see ActivityLifecycleTracker#isInForeground
     */
    public static boolean isInBackground() {
        // Before startTracking is called the count is 0, so this reports background.
        return activityCount.get() <= 0;
    }

    /**
     * 현재 애플리케이션이 포어그라운드 상태인지 여부를 반환한다.
     *
     * @return 포어그라운드 여부
     * @see ActivityLifecycleTracker#isInBackground
     */
    public static boolean isInForeground() {
        return activityCount.get() > 0;
    }
}
