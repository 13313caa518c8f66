/*
 * Wraps a NetworkManager created in initialize and reports network type changes as observer events
 * of type "network". Before initialize, the three query methods log an error and return false, -1
 * or null. On each change it logs the current connected state and dispatches the type code
 * together with a name.
 */
package com.pridalio.android.gamebase;

import android.content.Context;

import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.observer.ObserverData;

/**
 * This class manages network connection status
 */
final class NetworkStatusManager {
	private static final String TAG = "GamebaseNetworkManager";

	/**
	 * Null until initialize runs; calling initialize again replaces it with a new manager.
	 */
	private NetworkManager networkManager;

	private NetworkStatusManager() {
	}

	private static class SingletonHolder {
		private static final NetworkStatusManager INSTANCE = new NetworkStatusManager();
	}

	public static NetworkStatusManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void initialize(Context context) {
		networkManager = new NetworkManager(context);
		networkManager.setListener(networkListener);
	}

	/**
	 * Created as a field initializer, so the listener already exists when initialize attaches it.
	 */
	NetworkManager.NetworkTypeListener networkListener = new NetworkManager.NetworkTypeListener() {
		@Override
		public void onNetworkTypeChanged(int networkType) {
			onNetworkStatusChanged(networkType);
		}
	};

	public boolean isNetworkConnected() {
		if (networkManager == null) {
			Logger.e(TAG, "Gamebase should be initialized first.");
			return false;
		}

		return networkManager.isNetworkConnected();
	}

	public int getNetworkType() {
		if (networkManager == null) {
			Logger.e(TAG, "Gamebase should be initialized first.");
			return -1;
		}

		return networkManager.getNetworkType();
	}

	public String getNetworkTypeName() {
		if (networkManager == null) {
			Logger.e(TAG, "Gamebase should be initialized first.");
			return null;
		}

		return networkManager.getNetworkTypeName();
	}

	private void onNetworkStatusChanged(int networkType) {
		Logger.d(TAG, "onChangedStatus(" + networkType + ")");

		// Connectivity is queried again here, but the result only affects the log line, not the
		// event.
		if (isNetworkConnected()) {
			Logger.v(TAG, "Network was connected");
		} else {
			Logger.v(TAG, "Network was disconnected");
		}

		// For example, type 1 dispatches code 1 with the message "wifi".
		ObserverData observerData = new ObserverData.Builder("network")
				.setCode(networkType)
				.setMessage(mapNetworkTypeName(networkType))
				.build();

		ObserverManager.getInstance().dispatchData(observerData);
	}

	private String mapNetworkTypeName(int networkType) {
		String networkTypeName;

		// 0 maps to mobile, 1 to wifi, 2 to any, and every other value, including -1, to
		// undefined.
		switch (networkType) {
			case 0:
				networkTypeName = "mobile";
				break;

			case 1:
				networkTypeName = "wifi";
				break;

			case 2:
				networkTypeName = "any";
				break;

			default:
				networkTypeName = "undefined";
		}

		return networkTypeName;
	}
}
