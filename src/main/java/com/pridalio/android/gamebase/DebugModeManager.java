/*
 * Holds the SDK debug flag and pushes every change both into the GamebaseSystemInfo singleton and
 * to registered callbacks; launching-info updates leave the flag untouched.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.callback.BooleanCallback;
import com.pridalio.android.gamebase.internal.BaseLaunchingListener;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 현재 SDK가 debug 모드인지 아닌지를 판단하여 동작을 처리하는 매니저이다.
 */
/* package */final class DebugModeManager extends BaseLaunchingListener {
    public static final boolean DEFAULT_DEBUG = false;

    private final AtomicBoolean debugMode = new AtomicBoolean(false);

    /**
     * A copy-on-write set ignores duplicate registrations and lets a callback remove itself during
     * notification without breaking the loop.
     */
    private final Set<BooleanCallback> listeners = new CopyOnWriteArraySet<BooleanCallback>();

    public DebugModeManager() {
        // The listener set is still empty here, so this call only seeds the flag and
        // GamebaseSystemInfo with false.
        setDebugMode(DEFAULT_DEBUG);
    }

    public boolean isDebugMode() {
        return debugMode.get();
    }

    public void setDebugMode(boolean debug) {
        debugMode.set(debug);

        GamebaseSystemInfo.getInstance().setDebugMode(debug);

        // Listeners run on the caller's thread, and setting the same value again still notifies
        // them.
        notifyListeners(debug);
    }

    public void addListener(BooleanCallback listener) {
        if (listener == null) {
            return;
        }

        listeners.add(listener);
    }

    public void removeListener(BooleanCallback listener) {
        if (listener == null) {
            return;
        }

        listeners.remove(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public void notifyListeners(boolean debug) {
        for (BooleanCallback listener : listeners) {
            listener.onResult(debug);
        }
    }

    @Override
    public void onLaunchingInfoUpdate(LaunchingInfo launchingInfo) {
        // 런칭 정보 변경은 debug 모드에 영향을 주지 않는다.
    }
}
