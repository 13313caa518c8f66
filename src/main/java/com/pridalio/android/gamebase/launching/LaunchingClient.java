/*
 * Sends launching-info, launching-status and image-notice requests through the shared
 * WebSocketManager and turns each WebSocketResponse into a typed result for a
 * GamebaseDataCallback. The info and status requests are built from the same inputs: the user id,
 * last notice-check time and access token from the optional LaunchingConfig, plus the server API
 * version and app id from GamebaseSystemInfo. Each handler reports either parsed data with a null
 * error, or null data with an error. Transport errors pass straight through, and unsuccessful
 * responses are converted with createException.
 */
package com.pridalio.android.gamebase.launching;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.WebSocketManager;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.handler.TaskHandler;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo;
import com.pridalio.android.gamebase.imagenotice.request.ImageNoticeRequest;
import com.pridalio.android.gamebase.launching.request.GetLaunchingRequest;
import com.pridalio.android.gamebase.launching.request.GetLaunchingStatusRequest;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.websocket.ResponseCallback;
import com.pridalio.android.gamebase.websocket.WebSocketResponse;

public final class LaunchingClient {

	private static final String TAG = "LaunchingClient";

	/**
	 * Optional; while it is null, requests carry a null user id and token and a notice-check time
	 * of 0.
	 */
	private LaunchingConfig config;
	
	public LaunchingClient() {
	}
	
	/**
	 * Replaces the config for later requests; requests already sent keep the values read when they
	 * were built.
	 */
	public void setConfig(final LaunchingConfig config) {
		this.config = config;
	}
	
	/**
	 * Fetches the full launching info; the callback may be null, in which case the response is
	 * still parsed and logged but nothing is reported.
	 */
	public void requestLaunchingInfo(final GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d(TAG, "requestGetLaunching()");
        
        ResponseCallback responseCallback = new ResponseCallback() {
			@Override
			public void onResponse(TaskHandler taskHandler, WebSocketResponse webSocketResponse, GamebaseException error) {
				LaunchingInfo launchingInfo = null;
				// A transport-level error short-circuits: the callback gets null info and that
				// error, and the response is not inspected.
				if (error != null) {
					if (callback != null) {
						callback.onCallback(launchingInfo, error);
					}
					return;
				}
				
				// With no error the response is required; a null response throws here instead of
				// reaching the callback.
				Validate.checkNotNull(webSocketResponse, "response");
				
				if (webSocketResponse.isSuccessful()) {
					Logger.v(TAG, "Request getLaunching successful.");
					launchingInfo = ValueObject.fromJson(webSocketResponse.getRawJson(), LaunchingInfo.class);
				} else {
					Logger.v(TAG, "Request getLaunching failed (" + webSocketResponse.getRawJson() + ")");
					// A server-side failure becomes a GamebaseException, and launchingInfo stays
					// null.
					error = webSocketResponse.createException("com.pridalio.android.gamebase.launching.LaunchingClient", "getLaunching");
				}
				
				if (callback != null) {
					callback.onCallback(launchingInfo, error);
				}
			}
		};
		
	    // Config values are read each time a request is built, not when setConfig is called.
	    String userId = (this.config != null) ? this.config.getUserId() : null;
	    long lastCheckedNoticeTime = (this.config != null) ? this.config.getLastCheckedNoticeTime() : 0;
	    String apiVersion = GamebaseSystemInfo.getInstance().getServerApiVersion();
	    String gamebaseAppId = GamebaseSystemInfo.getInstance().getAppId();
	    // Like the two lines above, this tolerates a missing config and then sends no token.
	    String accessToken = (this.config != null) ? this.config.getAccessToken() : null;

		GetLaunchingRequest request = new GetLaunchingRequest(userId, lastCheckedNoticeTime, apiVersion, gamebaseAppId, accessToken);

		WebSocketManager.getInstance().request(request, responseCallback);
	}
	
	/**
	 * Fetches only the launching status, with the same request inputs as requestLaunchingInfo; the
	 * result is the status taken from the parsed info.
	 */
	public void requestLaunchingStatus(final GamebaseDataCallback<LaunchingStatus> callback) {
        Logger.d(TAG, "requestGetLaunchingStatus()");

        ResponseCallback responseCallback = new ResponseCallback() {
			@Override
			public void onResponse(TaskHandler taskHandler, WebSocketResponse webSocketResponse, GamebaseException error) {
				LaunchingStatus launchingStatus = null;
				
				// Unlike requestLaunchingInfo, errors fall through to the single callback call
				// below with launchingStatus still null.
				if (error == null) {
					Validate.checkNotNull(webSocketResponse, "response");
					
					if (webSocketResponse.isSuccessful()) {
						Logger.v(TAG, "Request getLaunchingStatus successful.");
						// The status response is parsed as a full launching info
						launchingStatus = ValueObject.fromJson(webSocketResponse.getRawJson(), LaunchingInfo.class).getStatus();
					} else {
						Logger.v(TAG, "Request getLaunchingStatus failed (" + webSocketResponse.getRawJson() + ")");
						error = webSocketResponse.createException("com.pridalio.android.gamebase.launching.LaunchingClient", "getLaunchingStatus");
					}
				}
				
				if (callback != null) {
					callback.onCallback(launchingStatus, error);
				}
			}
		};

	    String userId = (this.config != null) ? this.config.getUserId() : null;
	    long lastCheckedNoticeTime = (this.config != null) ? this.config.getLastCheckedNoticeTime() : 0;
	    String apiVersion = GamebaseSystemInfo.getInstance().getServerApiVersion();
	    String gamebaseAppId = GamebaseSystemInfo.getInstance().getAppId();
	    String accessToken = (this.config != null) ? this.config.getAccessToken() : null;

	    GetLaunchingStatusRequest request = new GetLaunchingStatusRequest(userId, lastCheckedNoticeTime, apiVersion, gamebaseAppId, accessToken);

        WebSocketManager.getInstance().request(request, responseCallback);
	}

	/**
	 * Package-private; the callback is invoked without a null check, so callers must pass one. The
	 * request takes no config values.
	 */
	void requestImageNoticeInfo(final GamebaseDataCallback<ImageNoticeInfo> callback) {
        Logger.d(TAG, "requestImageNoticeInfo()");

        ResponseCallback responseCallback = new ResponseCallback() {
			@Override
			public void onResponse(TaskHandler taskHandler, WebSocketResponse webSocketResponse, GamebaseException error) {
				ImageNoticeInfo imageNoticeInfo = null;
				
				if (error == null) {
					// A null response is reported as SERVER_UNKNOWN_ERROR instead of throwing, as
					// the other two handlers do.
					if (webSocketResponse == null) {
						Logger.w(TAG, "Request getImageNotices failed (response:null)");
						error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.launching.LaunchingClient", GamebaseError.SERVER_UNKNOWN_ERROR, "response is null");
					} else if (webSocketResponse.isSuccessful()) {
						Logger.v(TAG, "Request getImageNotices successful.");
						// Image notice data is parsed from the response's image-notice payload
						// rather than from the raw JSON.
						imageNoticeInfo = ValueObject.fromJson(webSocketResponse.getImageNoticeWeb(), ImageNoticeInfo.class);
					} else {
						Logger.w(TAG, "Request getImageNotices failed (" + webSocketResponse.getRawJson() + ")");
						error = webSocketResponse.createException("com.pridalio.android.gamebase.launching.LaunchingClient", "getLaunchingStatus");
					}
				}
				
				callback.onCallback(imageNoticeInfo, error);
			}
		};

		ImageNoticeRequest request = new ImageNoticeRequest();

		WebSocketManager.getInstance().request(request, responseCallback);
	}
	
}
