/*
 * Wraps the map from the profile response, copying every entry and storing the id value again
 * under userID. A null map leaves the profile empty, and getUserId casts id to String.
 */
package com.pridalio.android.gamebase.auth.naver;

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.Map;

public class NaverAuthProfile extends AuthProviderProfile {
	
	public static final String USER_ID_KEY = "userID";	
	public static final String ID_KEY = "id";
	
	public NaverAuthProfile(Map<String, Object> profile) {		
		if (profile != null) {
			putAll(profile);
			put(USER_ID_KEY, getUserId());
		}
	}
	
	@Override
	public String getUserId() {	
		
		if (get(ID_KEY) == null) {
			Logger.d("AuthNaverProfile", "UserId is null");
			return null;
		} else {
			return (String) get(ID_KEY);
		}
		
	}
}
