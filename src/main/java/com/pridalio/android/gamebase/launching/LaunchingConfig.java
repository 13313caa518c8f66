package com.pridalio.android.gamebase.launching;

/**
 * Supplies the server address, request timeout and store code used to build launching requests.
 */
public interface LaunchingConfig {

	String getServerUrl();
	
	long getTimeoutMillis();
	
	String getStoreCode();
}
