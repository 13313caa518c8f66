/*
 * Decides whether SDK debug logs are shown by combining a remote log policy from launching info
 * with a local enable flag. A launching update sets the policy and reason, the BooleanCallback
 * result sets the flag, and either one reapplies the level. ON always shows debug logs, OFF always
 * hides them, and SDK follows the local flag.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.callback.BooleanCallback;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.internal.BaseLaunchingListener;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.log.LogPolicy;

final class LogLevelController extends BaseLaunchingListener implements BooleanCallback {
	public static final String logPrefix = "TCGB";
	public static final boolean debugDefault = false;
	public static final String defaultReason = "SDK";
	public static final LogPolicy defaultPolicy = LogPolicy.SDK;

	private boolean enableLog;
	private LogPolicy logPolicy;
	private String logReason;

	private boolean debugLogShown;

	/**
	 * These defaults mean that, until a remote policy arrives, the outcome follows the local flag,
	 * which starts as off.
	 */
	public LogLevelController() {
		enableLog = false;
		logPolicy = defaultPolicy;
		logReason = defaultReason;

		debugLogShown = false;
	}

	public static void applyLogPrefix() {
		Logger.setMessagePrefix("LogCat", logPrefix);
	}

	@Override
	public void onLaunchingInfoUpdate(LaunchingInfo newLaunchingInfo) {
		try {
			String policyString = newLaunchingInfo.getTcgbClient().getForceRemoteSettings().getLog().getPolicy();
			// The reason is stored before the policy is parsed, so an unknown policy string still
			// leaves the new reason in place while the policy falls back to SDK.
			logReason = newLaunchingInfo.getTcgbClient().getForceRemoteSettings().getLog().getReason();

			// valueOf throws IllegalArgumentException for an unknown name and NullPointerException
			// for null; a null anywhere in the getter chain above also ends in the
			// NullPointerException branch.
			logPolicy = LogPolicy.valueOf(policyString);

		} catch (AssertionError e) {
			Logger.d("GamebaseLogger", "Failed to read policy: " + newLaunchingInfo.getTcgbClient().getForceRemoteSettings().getLog().getPolicy());
			
			logPolicy = defaultPolicy;
		} catch (IllegalArgumentException e) {
			Logger.d("GamebaseLogger", "There doesn't exist the following policy: " + newLaunchingInfo.getTcgbClient().getForceRemoteSettings().getLog().getPolicy());

			logPolicy = defaultPolicy;
		} catch (NullPointerException e) {
			Logger.d("GamebaseLogger", "Launching Information doesn't have the log policy field." );

			logPolicy = defaultPolicy;
		}

		// The level is reapplied on every update, including after a fallback to the default
		// policy.
		applyLogPolicy();
	}

	@Override
	public void onResult(boolean enableLog) {
		this.enableLog = enableLog;

		applyLogPolicy();
	}

	private void applyLogPolicy() {
		boolean shouldDebugLogShown = false;

		// The level is set to 2, the value applyLogLevel uses when debug logs are shown, before
		// the messages below, so these decision messages are emitted whatever level was set
		// before.
		Logger.setLogLevel(2);

		switch (logPolicy) {
			case ON:
				Logger.d("GamebaseLogger", "Showing DebugLog is enabled by Launching LogPolicy(" + logPolicy.name() + "), and It is because " + logReason);
				shouldDebugLogShown = true;
				break;
			case OFF:
				Logger.d("GamebaseLogger", "Showing DebugLog is disabled by Launching LogPolicy(" + logPolicy.name() + "), and It is because " + logReason);
				break;
			case SDK:
				Logger.d("GamebaseLogger", "Showing DebugLog would be set by Launching LogPolicy(" +  logPolicy.name() + "), and It is because " + logReason + ". " + "EnableLog would be " + (enableLog ? "ON by SDK" : "OFF by SDK"));
				shouldDebugLogShown = enableLog;
				break;
		}

		applyLogLevel(shouldDebugLogShown);
	}

	private void applyLogLevel(boolean shouldDebugLogShown) {
		debugLogShown = shouldDebugLogShown;

		if (debugLogShown) {
			// Level 2 when debug logs are shown, 5 otherwise.
			Logger.setLogLevel(2);
		} else {
			Logger.setLogLevel(5);
		}
	}
}
