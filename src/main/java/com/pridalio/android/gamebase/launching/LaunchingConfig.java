package com.pridalio.android.gamebase.launching;

/**
 * Supplies the user id, last notice-check time and access token used to build launching requests.
 */
public interface LaunchingConfig {

	String getUserId();
	
	long getLastCheckedNoticeTime();
	
	String getAccessToken();
}
