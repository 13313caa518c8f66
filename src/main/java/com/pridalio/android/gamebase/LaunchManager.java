/*
 * Keeps one process-wide launching controller, runs the launch flow and passes its results on.
 * initialize builds a LaunchingManager that polls launching info every 2 minutes and status every
 * 30 seconds, with this object as its config source and as both update listener. initialize must
 * run before startLaunching, requestLaunchingStatus and showImageNotice, because they dereference
 * the controller. startLaunching runs the controller, then on success registers for foreground
 * events and chains the notice presenter into the status popup before calling back; on failure it
 * may show an update-required popup first. Status updates become "launching" observer events, and
 * info updates fan out to the registered listeners.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pridalio.android.gamebase.base.ActivityLifecycleTracker.ForegroundListener;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.error.data.UpdateInfo;
import com.pridalio.android.gamebase.imagenotice.ImageNoticeConfiguration;
import com.pridalio.android.gamebase.imagenotice.ImageNoticeHelper;
import com.pridalio.android.gamebase.launching.LaunchingConfig;
import com.pridalio.android.gamebase.launching.LaunchingManager;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.listeners.LaunchingInfoUpdateListener;
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener;
import com.pridalio.android.gamebase.launching.ui.LaunchingStatusPopup;
import com.pridalio.android.gamebase.launching.ui.LaunchingStatusPopup.PopupCallback;
import com.pridalio.android.gamebase.launching.ui.NoticePresenter;
import com.pridalio.android.gamebase.observer.ObserverData;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * This class manages Gamebase launching: it keeps the launching information updated,
 * shows the launching status and notice popups and delivers launching status changes to the GamebaseObserver.
 */
final class LaunchManager implements ForegroundListener, LaunchingConfig, LaunchingStatusUpdateListener, LaunchingInfoUpdateListener {
	private static final String TAG = "GamebaseLaunching";

	/**
	 * Preference key that keeps the time of the last shown notice across restarts; it is read once
	 * when the singleton is built.
	 */
	private static final String PREF_NOTICE_CHECKED_TIME = "launching_last_checked_notice_time";
	/**
	 * Polling periods passed to the controller: 2 * 60 * 1000 = 120000 ms for launching info here,
	 * and 30 * 1000 = 30000 ms for status below.
	 */
	private static final long DEFAULT_INFO_UPDATE_INTERVAL_MILLIS = 2 * 60 * 1000;  // 2 min
	private static final long DEFAULT_STATUS_UPDATE_INTERVAL_MILLIS = 30 * 1000;    // 30 sec

	/**
	 * Null until initialize runs; each later initialize stops the current controller and then
	 * replaces it.
	 */
	private LaunchingManager launchingController;
	/**
	 * Copy-on-write set, so listeners can be added or cleared while a notification loop iterates;
	 * adding the same listener twice keeps one entry.
	 */
	private Set<LaunchingInfoUpdateListener> launchingListeners = new CopyOnWriteArraySet<LaunchingInfoUpdateListener>();

	private final LaunchingStatusPopup popup = new LaunchingStatusPopup();
	private final NoticePresenter noticePresenter = new NoticePresenter();

	/**
	 * Set by initialize; when false, the status and update-required popups are skipped and their
	 * callbacks fire at once.
	 */
	private boolean popupEnabled;
	/**
	 * Loaded from preferences at construction, 0 when nothing was saved; the controller reads it
	 * through getLastCheckedNoticeTime.
	 */
	private long lastNoticeCheckTime = loadLastNoticeCheckTime();

	private LaunchManager() {
	}

	private boolean isPopupEnabled() {
		return popupEnabled;
	}

	private void setPopupEnabled(boolean popupEnable) {
		this.popupEnabled = popupEnable;
	}

	/*package*/ void addLaunchingListener(LaunchingInfoUpdateListener listener) {
		// A null listener is dropped without any log.
		if (listener == null) {
			return;
		}
		launchingListeners.add(listener);
	}

	/*package*/ void clearLaunchingListeners() {
		launchingListeners.clear();
	}

	private void notifyLaunchingInfoUpdate(LaunchingInfo launchingInfo) {
		// Each listener is called inside its own try, so an exception from one is logged and the
		// remaining listeners still get the update.
		for (LaunchingInfoUpdateListener listeners : launchingListeners) {
			try {
				listeners.onLaunchingInfoUpdate(launchingInfo);
			} catch (Exception e) {
				Logger.w(TAG, "Exception occur when Gamebase is on looping for notifying launchingInfo update event.");
				Logger.w(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Holder idiom: INSTANCE is created on the first getInstance call, and the JVM's
	 * class-initialization locking makes that creation thread-safe.
	 */
	private static class SingletonHolder {
		private static final LaunchManager INSTANCE = new LaunchManager();
	}

	public static LaunchManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/*package*/ void initialize(boolean showPopup) {
		Logger.d(TAG, "initialize()");

		// On re-initialization the old controller's polling is stopped before its reference is
		// overwritten.
		if (launchingController != null) {
			launchingController.stop();
		}

		LaunchingManager controller = new LaunchingManager(
			GamebaseCore.getInstance().getExecutor(),
			DEFAULT_INFO_UPDATE_INTERVAL_MILLIS,
			DEFAULT_STATUS_UPDATE_INTERVAL_MILLIS,
			this,
			this
		);
		// The controller reads the user id, access token and last notice time back through this
		// object's LaunchingConfig methods.
		controller.setConfig(this);
		launchingController = controller;

		setPopupEnabled(showPopup);
	}

	/**
	 * Performs gamebase launching
	 * <p>
	 * It may show some UI components when it needed while launching.
	 * e.g. Update popup, GamebaseLaunchingStatus popup or notice popup, etc.
	 *
	 * @param activity the android application activity
	 * @param callback the callback
	 */
	/*package*/ void startLaunching(final Activity activity, final GamebaseDataCallback<LaunchingInfo> callback) {
		Logger.d(TAG, "startLaunching()");

		// The raw-typed callback casts the result to LaunchingInfo; on error, whatever info came
		// with it is passed to the caller unchanged, together with the exception.
		launchingController.start(new GamebaseDataCallback() {
			@Override
			public void onCallback(Object data, GamebaseException exception) {
				handleLaunchingResult((LaunchingInfo)data, exception);
			}

			public void handleLaunchingResult(final LaunchingInfo info, final GamebaseException exception) {
				// On failure the caller is called back only after any update-required popup is
				// closed, and it receives the original info and exception.
				if (exception != null) {
					handleLaunchingError(activity, exception, new PopupCallback() {
						@Override
						public void onAction() {
							if (callback != null) {
								callback.onCallback(info, exception);
							}
						}
					});
					return;
				}

				// Foreground tracking starts only after a successful launch, so background and
				// foreground transitions then stop and restart polling; the tracker's set ignores
				// repeat registrations from later launches.
				LifecycleTracker.getInstance().addListener(LaunchManager.this);

				// isSandbox reads the info currently held by the controller, not the info
				// argument, and throws if none is held.
				if (isSandbox()) {
					SimpleToast.showToast(activity, "Sandbox environment...", Toast.LENGTH_SHORT);
				}

				// Order on success: notice first, then the status popup, then the caller's
				// callback with a null error.
				showNoticeIfNeeded(activity, info, new NoticePresenter.Callback() {
					@Override
					public void onComplete() {
						showLaunchingStatusPopup(activity, info, new PopupCallback() {
							@Override
							public void onAction() {
								if (callback != null) {
									callback.onCallback(info, null);
								}
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Returns the cached LaunchingStatus, or requests it from the server when the cache has expired.
	 *
	 * @param callback GamebaseDataCallback object receiving the LaunchingStatus or the error
	 */
	/*package*/ void requestLaunchingStatus(final GamebaseDataCallback<LaunchingStatus> callback) {
		Logger.d(TAG, "requestGetLaunchingStatusIfNeedUpdate()");

		// While the cache is fresh, the answer comes synchronously from the stored info and no
		// request is made.
		if (!launchingController.isCacheExpired()) {
			if (callback != null) {
				callback.onCallback(getLaunchingStatus(), null);
			}
			return;
		}

		// Otherwise the controller fetches the status itself and calls back; a null callback is
		// passed through unchanged.
		launchingController.updateLaunchingStatus(callback);
	}

	private void notifyStatusChanged(LaunchingStatus status) {
		Logger.d(TAG, "onChangedLaunchingStatus()");

		// Builds an observer event of type "launching" that carries the status code and message.
		ObserverData data = new ObserverData.Builder("launching")
				.setCode(status.getCode())
				.setMessage(status.getMessage())
				.build();
		ObserverManager.getInstance().dispatchData(data);
	}

	private void showLaunchingStatusPopup(final Activity activity, final LaunchingInfo info, final PopupCallback callback) {
		Logger.d(TAG, "showLaunchingStatusPopup()");

		// With popups disabled the callback fires immediately, so the launch flow still completes.
		if (!isPopupEnabled()) {
			callback.onAction();
			return;
		}

		popup.showStatus(activity, info, new PopupCallback() {
			@Override
			public void onAction() {
				Logger.v(TAG, "Launching status popup closed.");

				// After the popup closes, the latest info is read from the controller rather than
				// reusing the info that was shown, so a status that changed in the meantime is the
				// one checked.
				final LaunchingInfo latestInfo = launchingController.getLaunchingInfo();

				// If the status code is not an HTTP success, the popup is posted again on the main
				// thread with an empty callback, while the original callback still runs at once
				// below; this repeats on each close until the status succeeds.
				if (!GamebaseCore.isHttpSuccess(latestInfo.getStatus().getCode())) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							showLaunchingStatusPopup(activity, latestInfo, new PopupCallback() {
								@Override
								public void onAction() {
								}
							});
						}
					});
				}

				callback.onAction();
			}
		});
	}

	private void handleLaunchingError(Activity activity, GamebaseException exception, final PopupCallback callback) {
		// UpdateInfo.from gives null when the exception carries no update data; in that case, or
		// when popups are disabled, the callback runs immediately.
		UpdateInfo newUpdateInfo = UpdateInfo.from(exception);

		if (newUpdateInfo != null && isPopupEnabled()) {
			popup.showUpdateRequiredPopup(
					activity,
					newUpdateInfo,
					LaunchingStatusPopup.RequiredUpdatePopupType.UNREGISTERED_CLIENT_VERSION,
					new PopupCallback() {
						@Override
						public void onAction() {
							callback.onAction();
						}
					});
			return;
		}

		callback.onAction();
	}

	private void showNoticeIfNeeded(final Activity activity, final LaunchingInfo launchingInfo, final NoticePresenter.Callback callback) {
		// With no notice info, the flow goes straight to completion.
		if (!launchingInfo.hasNoticeInfo()) {
			if (callback != null) {
				callback.onComplete();
			}
			return;
		}

		// The check time is updated in memory and in preferences as soon as a notice is about to
		// be shown.
		setLastNoticeCheckTime(System.currentTimeMillis());
		noticePresenter.show(activity, launchingInfo.getNoticeInfo(), callback);
	}

	private void setLastNoticeCheckTime(long lastCheckTime) {
		lastNoticeCheckTime = lastCheckTime;
		saveLastNoticeCheckTime(lastCheckTime);
	}

	private void saveLastNoticeCheckTime(long lastCheckTime) {
		PreferencesUtil.putLong(PREF_NOTICE_CHECKED_TIME, lastCheckTime);
	}

	private long loadLastNoticeCheckTime() {
		return PreferencesUtil.getLong(PREF_NOTICE_CHECKED_TIME, 0);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Activity results go to both UI helpers in turn: the status popup first, then the notice
		// presenter.
		popup.onActivityResult(requestCode, resultCode, data);
		noticePresenter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onEnterForeground() {
		Logger.d(TAG, "onEnterForeground()");

		// Restarts polling with no result callback when the app returns to the foreground;
		// onEnterBackground stops it.
		launchingController.start((GamebaseDataCallback) null);
	}

	@Override
	public void onEnterBackground() {
		Logger.d(TAG, "onEnterBackground()");

		launchingController.stop();
	}

	public void stopPolling() {
		// Does nothing before initialize; otherwise it only invalidates the controller cache, so
		// the next requestLaunchingStatus goes to the server.
		if (launchingController != null) {
			launchingController.invalidateCache();
		}
	}

	/*package*/ LaunchingInfo getLaunchingInfo() {
		if (launchingController == null) {
			// The logged message tells which initialization step is missing, based on whether the
			// core SDK reports itself initialized; the caller then gets null.
			String message = (!GamebaseCore.getInstance().isInitialized()) ?
				"The Gamebase SDK must be initialized before calling getLaunchingInfo" :
				"The GamebaseLaunching must be initialized before calling getLaunchingInfo";

			Logger.e(TAG, message);

			return null;
		}

		return launchingController.getLaunchingInfo();
	}

	/*package*/ LaunchingStatus getLaunchingStatus() {
		LaunchingInfo info = getLaunchingInfo();
		if (info != null) {
			return info.getStatus();
		}
		return null;
	}

	/*package*/ int getLaunchingStatusCode() {
		LaunchingStatus status = getLaunchingStatus();
		if (status != null) {
			return status.getCode();
		}
		// 0 is returned when no launching info or status is held.
		return 0;
	}

	/*package*/ void showImageNotice(Activity activity, ImageNoticeConfiguration config, GamebaseCallback callback, GamebaseDataCallback<String> actionCallback) {
		// When not initialized, the callback gets a NOT_INITIALIZED error and the request is never
		// passed to the controller.
		if (!Gamebase.isInitialized()) {
			if (callback != null) {
				callback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.GamebaseLaunching", GamebaseError.NOT_INITIALIZED));
			}
			return;
		}

		launchingController.requestImageNotice(activity, config, callback, actionCallback);
	}

	/*package*/ void closeImageNotice(Activity activity) {
		ImageNoticeHelper.close();
	}

	/*package*/ boolean isSandbox() {
		LaunchingInfo launchingInfo = getLaunchingInfo();
		// Unlike the other getters, this one throws IllegalStateException when no info is held
		// instead of returning a default.
		if (launchingInfo == null) {
			throw new IllegalStateException("Gamebase is not initialized yet. Please initialize the gamebase first and call this method.");
		}
		// The comparison ignores case, so any casing of SANDBOX matches.
		return "SANDBOX".equalsIgnoreCase(launchingInfo.getAppTypeCode());
	}

	/*package*/ String getAppKey(String appKeyPath) {
		LaunchingInfo info = getLaunchingInfo();
		if (info != null) {
			return info.getAppKey(appKeyPath);
		}
		return null;
	}

	// Implements LaunchingConfig
	@Override
	public String getUserId() {
		// The user id and access token are read live from the auth controller each time the
		// launching controller asks for them.
		return GamebaseAuthController.getInstance().getUserId();
	}

	// Implements LaunchingConfig
	@Override
	public long getLastCheckedNoticeTime() {
		return lastNoticeCheckTime;
	}

	// Implements LaunchingConfig
	@Override
	public String getAccessToken() {
		return GamebaseAuthController.getInstance().getAccessToken();
	}

	@Override
	public void onUpdate(LaunchingStatus launchingStatus) {
		// Controller status updates are turned into observer events; info updates below go to the
		// registered listeners instead.
		notifyStatusChanged(launchingStatus);
	}

	@Override
	public void onLaunchingInfoUpdate(LaunchingInfo launchingInfo) {
		notifyLaunchingInfoUpdate(launchingInfo);
	}
}
