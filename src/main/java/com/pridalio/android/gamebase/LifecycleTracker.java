/*
 * Fans out app foreground and background transitions to registered listeners. startTracking hooks
 * the application into ActivityLifecycleTracker with this singleton as its listener; each
 * transition is then passed to every listener in the set. The set is a HashSet, so adding the same
 * listener again returns false and keeps one entry.
 */
package com.pridalio.android.gamebase;

import android.app.Application;

import com.pridalio.android.gamebase.base.ActivityLifecycleTracker;
import com.pridalio.android.gamebase.base.ActivityLifecycleTracker.ForegroundListener;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.HashSet;
import java.util.Set;

final class LifecycleTracker implements ForegroundListener {

	private final Set<ForegroundListener> lifecycleListeners;

	private LifecycleTracker() {
		lifecycleListeners = new HashSet<ForegroundListener>();
	}

	public static LifecycleTracker getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private static class SingletonHolder {
		private static final LifecycleTracker INSTANCE = new LifecycleTracker();
	}

	public void startTracking(Application application) {
		Logger.d("GamebaseLifecycleTracker", "startTracking()");

		// Tracking must be started, and this tracker set as listener, before any transitions reach
		// the registered listeners.
		ActivityLifecycleTracker.startTracking(application);
		ActivityLifecycleTracker.setListener(this);
	}

	public boolean addListener(ForegroundListener listener) {
		// A null listener fails validation instead of being stored; the return value tells whether
		// the set changed.
		Validate.checkNotNull(listener, "listener");

		return lifecycleListeners.add(listener);
	}

	public boolean removeListener(ForegroundListener listener) {
		Validate.checkNotNull(listener, "listener");

		return lifecycleListeners.remove(listener);
	}

	@Override
	public void onEnterForeground() {
		Logger.d("GamebaseLifecycleTracker", "onEnterForeground()");

		// Listeners are visited in HashSet order, which is not registration order.
		for (ForegroundListener listener : lifecycleListeners) {
			if (listener != null) {
				listener.onEnterForeground();
			}
		}
	}

	@Override
	public void onEnterBackground() {
		Logger.d("GamebaseLifecycleTracker", "onEnterBackground()");

		for (ForegroundListener listener : lifecycleListeners) {
			if (listener != null) {
				listener.onEnterBackground();
			}
		}
	}
}
