/*
 * Sends a periodic heartbeat over the WebSocket manager while a user is logged in and the app is
 * in the foreground, and turns two result codes into observer events. loginWithToken stores the
 * token and session, then starts or stops the schedule; foreground and background transitions from
 * LifecycleTracker call start and stop. initialize must run first, because start and
 * requestHeartbeat use the injected sender and scheduler. Result codes -4010204 and -4010205
 * become "heartbeat" events with codes 6 and 7, sent to the observer manager and to listeners that
 * are ObserverDataListeners.
 */
package com.pridalio.android.gamebase;

import android.util.Log;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.tokenlogin.TokenLogin;
import com.pridalio.android.gamebase.base.ActivityLifecycleTracker.ForegroundListener;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.handler.TaskHandler;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.f.StringHelper;
import com.pridalio.android.gamebase.internal.BaseLaunchingListener;
import com.pridalio.android.gamebase.purchase.listener.BaseListener;
import com.pridalio.android.gamebase.internal.listeners.ObserverDataListener;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.presence.HeartbeatRequest;
import com.pridalio.android.gamebase.websocket.ResponseCallback;
import com.pridalio.android.gamebase.websocket.WebSocketResponse;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ModuleRegistry extends BaseLaunchingListener implements TokenLogin, ForegroundListener {

	private static final String TAG = "GamebaseHeartbeat";

	/**
	 * 120000 ms serves both as the schedule period and as the age after which start sends a
	 * heartbeat immediately.
	 */
	private static final int HEARTBEAT_TIMEOUT = 120 * 1000;

	private WebSocketManager requestSender;
	private ScheduledExecutorService scheduler;
	/**
	 * Non-null exactly while a schedule is active; isScheduled depends on stopSchedule clearing
	 * it.
	 */
	private ScheduledFuture heartbeatFuture;

	private AuthToken authToken;
	private String clientSessionId;
	private String clientSessionKey;
	/**
	 * Set after each request is sent; initialize resets it to 0, so the first start after that
	 * sends a heartbeat at once.
	 */
	private long lastRequestTime;

	private ObserverManager observerManager;
	private CopyOnWriteArraySet<BaseListener> listeners = new CopyOnWriteArraySet<BaseListener>();

	private ModuleRegistry() {
	}

	public void initialize(WebSocketManager requestSender, ScheduledExecutorService scheduler, ObserverManager observerManager) {
		Logger.d(TAG, "initialize()");

		this.requestSender = requestSender;
		this.scheduler = scheduler;
		this.observerManager = observerManager;
		lastRequestTime = 0;

		// Re-initialization cancels any running schedule, so the next start schedules on the new
		// scheduler.
		if (isScheduled()) {
			stop();
		}

		// Registers for foreground events; the tracker's set ignores repeat registrations.
		com.pridalio.android.gamebase.LifecycleTracker.getInstance().addListener(this);
	}

	private static class SingletonHolder {
		private static final ModuleRegistry INSTANCE = new ModuleRegistry();
	}

	public static ModuleRegistry getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void start() {
		Logger.d(TAG, "start()");

		// start can be reached from both login and foreground, and this guard prevents a second
		// schedule.
		if (isScheduled()) {
			// Already being scheduled.
			return;
		}

		if (!hasValidToken()) {
			Logger.d(TAG, "Login is required.");
			return;
		}

		// Sends now only if the last request is older than 120 s; for example, returning 50 s
		// after a request sends nothing now, and the first scheduled heartbeat goes 120 s later,
		// 170 s after that request.
		if (isHeartbeatDue()) {
			requestHeartbeat();
		}

		startSchedule();
	}

	public void stop() {
		Logger.d(TAG, "stop()");

		stopSchedule();
	}

	private void startSchedule() {
		Logger.d(TAG, "startSchedule()");

		heartbeatFuture = scheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				onHeartbeat();
			}
		}, HEARTBEAT_TIMEOUT, HEARTBEAT_TIMEOUT, TimeUnit.MILLISECONDS);
	}

	private void stopSchedule() {
		Logger.d(TAG, "stopSchedule()");

		if (heartbeatFuture != null) {
			// cancel(false) lets a heartbeat already running finish; clearing the field is what
			// allows start to schedule again.
			heartbeatFuture.cancel(false);
			heartbeatFuture = null;
		}
	}

	private boolean isScheduled() {
		return heartbeatFuture != null;
	}

	private void onHeartbeat() {
		Logger.d(TAG, "onHeartbeat()");

		requestHeartbeat();
	}

	private void onHeartbeatResponse(WebSocketResponse response, GamebaseException exception) {
		// Socket errors are only logged, and no event is dispatched.
		if (exception != null) {
			Logger.v(TAG, "Request heartbeat socket error: " + Log.getStackTraceString(exception));
			return;
		}

		Validate.checkNotNull(response, "response");

		boolean isSuccessful = response.isSuccessful();
		if (isSuccessful) {
			Logger.v(TAG, "Request heartbeat successful.");
		} else {
			Logger.v(TAG, "Request heartbeat failed (" + response.getRawJson() + ")");
		}

		int resultCode = response.getResultCode();
		// -1 marks result codes that produce no event.
		int code = -1;
		String message = null;
		switch (resultCode) {
			case -4010204:
				code = 6;
				break;
			case -4010205:
				code = 7;
				// The localized ban text falls back to a fixed English message if the language
				// lookup throws.
				try {
					message = GamebaseSystemInfo.getInstance().getGamebaseLanguage()
							.getLocalizedStringValue("ban_user_message");
				} catch (Exception e) {
					message = "YOU ARE BANNED USER.";
				}
				break;
			default:
				break;
		}

		if (code != -1) {
			ObserverData.Builder dataBuilder = new ObserverData.Builder("heartbeat").setCode(code);
			// The message is set only when it is non-empty, so code 6 events carry no message.
			if (!StringHelper.isNullOrEmpty(message)) {
				dataBuilder.setMessage(message);
			}
			ObserverData data = dataBuilder.build();
			observerManager.dispatchData(data);
			notifyListeners(data);
		}
	}

	private void requestHeartbeat() {
		Logger.d(TAG, "requestHeartbeat()");

		ResponseCallback callback = new ResponseCallback() {
			@Override
			public void onResponse(TaskHandler taskHandler, WebSocketResponse response, GamebaseException e) {
				onHeartbeatResponse(response, e);
			}
		};

		String userId = authToken.getUserId();
		String accessToken = authToken.getAccessToken();
		// A missing user id, token or session id skips the request and leaves lastRequestTime
		// unchanged.
		if (userId == null || accessToken == null || clientSessionId == null) {
			Logger.d(TAG, "Login is required.");

			return;
		}

		HeartbeatRequest request = new HeartbeatRequest(userId, accessToken, clientSessionId, clientSessionKey);

		requestSender.request(request, callback);

		// The time is recorded when the request is handed off, not when a response arrives, so a
		// failed request still counts for isHeartbeatDue.
		lastRequestTime = System.currentTimeMillis();
	}

	private boolean isHeartbeatDue() {
		return System.currentTimeMillis() - lastRequestTime > HEARTBEAT_TIMEOUT;
	}


	@Override
	public void onEnterForeground() {
		Logger.d(TAG, "onEnterForeground()");

		start();
	}

	@Override
	public void onEnterBackground() {
		Logger.d(TAG, "onEnterBackground()");

		stop();
	}


	@Override
	public void onLaunchingInfoUpdate(LaunchingInfo newLaunchingInfo) {
		// Overriding for implementing an interface, but it is not used
	}


	@Override
	public void loginWithToken(AuthToken authToken, String sessionId, String sessionkey) {
		this.authToken = authToken;
		this.clientSessionId = sessionId;
		this.clientSessionKey = sessionkey;

		// Any missing user id, token or session id stops the heartbeat; the session key is not
		// checked.
		if (authToken.getAccessToken() == null || authToken.getUserId() == null || clientSessionId == null) {
			stop();
		} else {
			start();
		}
	}

	private boolean hasValidToken() {
		return authToken != null && authToken.getUserId() != null && authToken.getAccessToken() != null;
	}


	public void addListener(final BaseListener listener) {
		listeners.add(listener);
	}

	public void removeListener(final BaseListener listener) {
		listeners.remove(listener);
	}

	public void clearListeners() {
		listeners.clear();
	}

	private void notifyListeners(ObserverData data) {
		for (BaseListener listener : listeners) {
			// Only listeners that implement ObserverDataListener receive heartbeat events; the
			// others in the set are skipped.
			if (listener instanceof ObserverDataListener) {
				((ObserverDataListener)listener).onObserverData(data);
			}
		}
	}
}
