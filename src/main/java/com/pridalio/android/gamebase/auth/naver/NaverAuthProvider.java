/*
 * Adapts the Naver login SDK to the generic AuthProvider contract. initialize must run first: it
 * records the context and provider name, checks the client id and secret, and initialises the
 * shared OAuthLogin, keeping a failed check as the last error instead of throwing. authenticate
 * starts the SDK login activity on the UI thread. Its handler builds a credential from the access
 * token and then fetches the profile in a background task, whose result leads to exactly one
 * success, cancel or error on the stored listener. Logout and withdraw delete the token in the
 * background and clear the credential and profile.
 */
package com.pridalio.android.gamebase.auth.naver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.ParameterVerifier;
import com.pridalio.android.gamebase.base.auth.AuthCredential;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.Map;

public class NaverAuthProvider implements AuthProvider {
	
	/**
	 * Listener for the login in progress. authenticate sets it, and it is cleared after its single
	 * report, so any later report only logs a warning.
	 */
	private AuthListener loginCallback;
	
	/**
	 * Application context from initialize, passed to every OAuthLogin call.
	 */
	private Context context;
	/**
	 * Static, so every instance shares one login object; a later initialize replaces it for all
	 * of them.
	 */
	private static OAuthLogin oauthLogin;
	/**
	 * Handler for the current login, created in authenticate and handed to the SDK when its login
	 * activity starts.
	 */
	private OAuthLoginHandler oauthLoginHandler;
	private String providerName;	
	private NaverAuthProfile profile;
	/**
	 * Built from the access token once the SDK reports success, then delivered together with the
	 * profile.
	 */
	private AuthCredential credential;
    /**
     * Result of the last parameter check in initialize. It is null when every check passed, and
     * getLastError returns it.
     */
    private GamebaseException initError;
	
	public NaverAuthProvider() {
	}
	
	/** NaverSDK 초기화 */
	@SuppressWarnings("deprecation")
	@Override
	public void initialize(Context applicationContext, AuthProviderConfiguration configuration) {
		Logger.d("AuthNaver", "initialize");

        // Each check overwrites initError and returns at the first failure, so initError names
        // only the first bad argument.
        this.initError = ParameterVerifier.checkNotNull(applicationContext, "applicationContext");
        if (this.initError != null) {
            return;
        }
        this.initError = ParameterVerifier.checkNotNull(configuration, "configuration");
        if (this.initError != null) {
            return;
        }

		context = applicationContext;
		
	    // 네이버 아이디로 로그인 객체 초기화
		oauthLogin = OAuthLogin.getInstance();

        Logger.d("AuthNaver", "Auth Naver Adapter Version: " + NaverSdkInfo.VERSION);
		Logger.d("AuthNaver", "Naver SDK Version: " + OAuthLogin.getVersion());
		
		providerName = configuration.getProviderName();
		
		// Applied before the client id and secret are checked, so the log setting is made even if
		// initialization then stops.
		applyDevelopersLogSetting(configuration.isDebugMode());
		
        String clientId = configuration.getIdpClientId();
		String clientSecrect = configuration.getIdpClientSecret();
		// The service_name entry of the additional info becomes the app name. When it is absent or
		// empty, the built-in default is used instead.
		String appName = (String)configuration.getIdpAdditionalInfo().get("service_name");
		if(TextUtils.isEmpty(appName)) {
			// Default value
			appName = "네이버 아이디로 로그인";
		}
		
		// These checks come after the context, provider name and SDK instance are already set, so
		// a failure here leaves them assigned but init never called.
		this.initError = ParameterVerifier.checkNotEmpty(clientId, "clientId");
        if (this.initError != null) {
            return;
        }
		this.initError = ParameterVerifier.checkNotEmpty(clientSecrect, "clientSecret");
        if (this.initError != null) {
            return;
        }
		Logger.d("AuthNaver",
				"ProviderName:" + providerName + ", "
			  + "AppName:" + appName + ", "
			  + "ClientId:" + clientId + ", "
			  + "ClientSecret:****");
		
		// Reached only when every check passed.
		oauthLogin.init(context, clientId, clientSecrect, appName);
	}

	/** 로그인 */
	@SuppressWarnings("deprecation")
	@Override
	public void authenticate(final Activity activity, AuthProviderConfiguration configuration, AuthListener callback) {
		// A null activity is reported through the callback as an initialization error wrapping the
		// check result. The callback must therefore be non-null.
		GamebaseException e = ParameterVerifier.checkNotNull(activity, "activity");
		if(e != null){
			callback.onError(GamebaseError.newErrorWithAppendMessage(
					"com.pridalio.android.gamebase.auth.naver.AuthNaver", GamebaseError.AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR, "Required parameter invalid", e));
			return;
		}
		
		Logger.d("AuthNaver", "Try to login on Naver.");
		
		// configuration must be non-null here; only its debug flag is read.
		applyDevelopersLogSetting(configuration.isDebugMode());

		// Replaces any earlier listener, so only the latest authenticate call receives a report.
		loginCallback = callback;

		// The handler is bound to the activity's main looper.
		oauthLoginHandler = new OAuthLoginHandler(activity.getMainLooper()) {
			@Override
			public void run(boolean success) {
				if (success) {
					String accessToken = oauthLogin.getAccessToken(context);
					String refreshToken = oauthLogin.getRefreshToken(context);
					long expiresAt = oauthLogin.getExpiresAt(context);
					String tokenType = oauthLogin.getTokenType(context);
					Logger.d("AuthNaver", "Success to login on naver.");
					Logger.d("AuthNaver", ""
							+ "accessToken:"  + (accessToken == null ? "null" : "****")  + ", "
							+ "refreshToken:" + (refreshToken == null ? "null" : "****") + ", "
							+ "expiresAt:"    + expiresAt    + ", "
							+ "tokenType:"    + tokenType    + ", "
							+ "accessToken:"  + (accessToken == null ? "null" : "****"));
					
					// The credential carries the provider name and the access token, with null as
					// its third argument. The login is not reported until the profile fetch
					// finishes.
					credential = new AuthCredential(providerName, accessToken, null);
					
					new ProfileFetchTask().execute();
				} else {
					// On SDK failure, the last error code and description go to
					// notifyLoginFailure, which decides between cancel and error.
					String errorCode = oauthLogin.getLastErrorCode(context).getCode();
					String errorDesc = oauthLogin.getLastErrorDesc(context);
					notifyLoginFailure(errorCode, errorDesc);
				}
			}	
		};
		
		// Launches the SDK login activity on the UI thread even when authenticate is called from
		// another thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				oauthLogin.startOauthLoginActivity(activity, oauthLoginHandler);
			}
		});
	}

	@Override
	public void logout(Activity activity, LogoutListener listener) {
		// Logs out and deletes the token; the listener succeeds at once without waiting for the
		// background task.
		Logger.d("AuthNaver", "logout()");
		new LogoutTask().execute();

		// Cleared at once, so getProviderId and getProfile return null right after this call while
		// token deletion may still be running.
		credential = null;
		profile = null;

		if(listener != null) {
			listener.onSuccess();
		}
	}

	@Override
	public void withdraw(Activity activity, WithdrawListener listener) {
		// Performs the same token deletion as logout, reported as a withdrawal.
		Logger.d("AuthNaver", "withdraw()");
		new LogoutTask().execute();

		credential = null;
		profile = null;

		if(listener != null) {
			listener.onSuccess();
		}
	}

	@Override
    public boolean isLoggedIn() {
	    return true;
    }

	/** @return 프로바이더명  */
	@Override
	public String getProviderName() {
		return providerName;
	}

	/** @return 사용자 ID */
	@Override
	public String getProviderId() {
		// Null until a profile fetch has succeeded, and null again after logout or withdraw.
		if(profile == null) {
			return null;
		}

		return profile.getUserId();
	}

	/** @return 닉네임 대신 액세스 토큰 */
	@Override
	public String getAccessToken() {
		// Never null-checked, so calling this before initialize has assigned oauthLogin throws.
		return oauthLogin.getAccessToken(context);
	}

	/** @return 사용자 프로필  */
	@Override
	public AuthProviderProfile getProfile() {
		if(profile == null) {
			return null;
		} else {
			return profile;
		}
	}

	/**
	 * 마지막 에러를 반환합니다.
	 * @return 마지막 에러
	 */
	@Override
	public GamebaseException getLastError() {
		// Only initialize sets this. Login failures go to the listener instead.
		return initError;
	}
	
	/** 액티비티 결과를 로그로만 남김 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d("AuthNaver", "onActivityResult(" + requestCode + ", " + resultCode + ", " + ((data == null) ? "null" : data.toString()) + ")");
	}
	
	/** 프로필 정보 불러오기 */
	private class ProfileFetchTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Runs off the main thread. It reads the current token from the SDK again and returns
			// the raw body of the profile request.
			String accessToken = oauthLogin.getAccessToken(context);
			String result = oauthLogin.requestApi(context, accessToken, "https://openapi.naver.com/v1/nid/me");
			return result;
		}

		@Override
		protected void onPostExecute(String content) {
			// onPostExecute runs on the main thread, so every listener call made by
			// handleProfileResponse happens there.
			handleProfileResponse(content);
		}

		protected void handleProfileResponse(String content) {
			Logger.d("AuthNaver", "API result:" + content);

			try {
                // A missing resultcode makes equals throw. That, like any parse or cast failure,
                // lands in the catch and is reported with code -1 and the raw content.
                Map<String, Object> profileMap = (Map<String, Object>) JsonUtil.toMap(content);
                // Only resultcode 00 counts as success. Any other code reports the SDK's last
                // error, not the API's own message.
                if (profileMap.get("resultcode").equals("00")) {
                    Map<String, Object> response = (Map<String, Object>) profileMap.get("response");
                    // A missing response object still yields an empty profile and a success
                    // report.
                    profile = new NaverAuthProfile(response);

                    Logger.i("AuthNaver","NaverProfile:" + profile.toJsonString());

                    notifyLoginSuccess();
                } else {
                    String errorCode = oauthLogin.getLastErrorCode(context).getCode();
                    String errorDesc = oauthLogin.getLastErrorDesc(context);
                    notifyLoginFailure(errorCode, errorDesc);
                }
            } catch (Exception e) {
                Logger.d("AuthNaver", "Invalid Json format." + e);
                String errorMessage = "Naver API : Invalid Json format." + content;
                notifyLoginFailure("-1", errorMessage);
            }
		}
	}
	
	/** 로그아웃하기(토큰 삭제) */
	private class LogoutTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread. A failed deletion is only logged, because logout and
			// withdraw have already reported success.
			boolean isSuccessDeleteToken = oauthLogin.logoutAndDeleteToken(context);
			Logger.d("AuthNaver", "Execute DeleteTokenTask. isSuccessDeleteToken= " + isSuccessDeleteToken);
			if (!isSuccessDeleteToken) {
				Logger.d("AuthNaver", "errorCode:" + oauthLogin.getLastErrorCode(context) + "errorDesc:" + oauthLogin.getLastErrorDesc(context));
			}
			return null;
		}
	}
	
	private void notifyLoginSuccess() {
		if(loginCallback == null) {
			Logger.w("AuthNaver", "mLoginCallback is null.");
		} else {
			loginCallback.onSuccess(credential,profile);
			// Cleared so that the same login is never reported twice.
			loginCallback = null;
		}
	}
	
	private void notifyLoginFailure(String errorCode, String errorDesc) {
		Logger.d("AuthNaver", "Failed to login on naver. errorCode:" + errorCode + ", errorDesc:" + errorDesc);

		String errorMessage = "errorCode : " + errorCode + ", errorDesc : " + errorDesc;
		
		if (loginCallback == null) {
			Logger.w("AuthNaver", "mLoginCallback is null.");
		} else {
			/** User cancel */
			if (errorCode.equals("user_cancel") || errorCode.equals("access_denied")) {
				loginCallback.onCancel();
			} else {
				GamebaseException naverSpecificError = new GamebaseException("com.pridalio.android.gamebase.auth.naver.AuthNaver", -1, errorMessage);
				GamebaseException notiError = GamebaseError.newError("com.pridalio.android.gamebase.auth.naver.AuthNaver", GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR, naverSpecificError);
				loginCallback.onError(notiError);
			}
			loginCallback = null;
		}
	}
	
	/**
	 * With debug on, the developer-log flag is set to true from SDK 4.2.3 and to false from 4.2.0
	 * up to below 4.2.3. With debug off, it is the reverse. Below 4.2.0, or with an unparsable
	 * version, the flag is not set at all.
	 */
	private void applyDevelopersLogSetting(boolean debugMode) {
		if (debugMode) {
			if (isVersionAtLeast(OAuthLogin.getVersion(), "4.2.3")) {
				oauthLogin.showDevelopersLog(true);
			} else if (isVersionAtLeast(OAuthLogin.getVersion(), "4.2.0")) {
				oauthLogin.showDevelopersLog(false);
			}
		} else {
			if (isVersionAtLeast(OAuthLogin.getVersion(), "4.2.3")) {
				oauthLogin.showDevelopersLog(false);
			} else if (isVersionAtLeast(OAuthLogin.getVersion(), "4.2.0")) {
				oauthLogin.showDevelopersLog(true);
			}
		}
	}

	/**
	 * 주어진 버전 문자열이 기준 버전 문자열보다 상위버전 이상인 경우 true, 아닌 경우 false를 반환
	 * @param versionString 대상 버전 문자열
	 * @param baseVersionString 기준 버전 문자열
	 * @return isVersionAtLeast
	 */
	private static boolean isVersionAtLeast(String versionString, String baseVersionString) {
		// Both strings need exactly three dot-separated numbers. replaceAll swaps a matched a.b.c
		// for one group, so 4.2.3 gives 4, 2 and 3. The string 4.2 matches nothing, parseInt then
		// sees 4.2 and throws, and the result is false. Text around a match survives too, so
		// 4.2.3-beta becomes 4-beta and also fails.
		if (TextUtils.isEmpty(versionString) || TextUtils.isEmpty(baseVersionString)) {
			Logger.w("AuthNaver", "parameter is null.");
			return false;
		}

		boolean isVersionAtLeast = false;
		try {
			int baseMajorVersion = Integer.parseInt(
					baseVersionString.replaceAll("(\\d+)[.](\\d+)[.](\\d+)", "$1"));
			int baseMinorVersion = Integer.parseInt(
					baseVersionString.replaceAll("(\\d+)[.](\\d+)[.](\\d+)", "$2"));
			int basePatchVersion = Integer.parseInt(
					baseVersionString.replaceAll("(\\d+)[.](\\d+)[.](\\d+)", "$3"));

			int appMajorVersion = Integer.parseInt(
					versionString.replaceAll("(\\d+)[.](\\d+)[.](\\d+)", "$1"));
			int appMinorVersion = Integer.parseInt(
					versionString.replaceAll("(\\d+)[.](\\d+)[.](\\d+)", "$2"));
			int appPatchVersion = Integer.parseInt(
					versionString.replaceAll("(\\d+)[.](\\d+)[.](\\d+)", "$3"));

			// Compared field by field. For example, 5.0.0 against 4.2.3 is true at the major step,
			// while 4.2.1 against 4.2.3 reaches the patch step and gives false. A smaller major
			// never sets the flag, so the result stays false.
			if (appMajorVersion >= baseMajorVersion) {
				isVersionAtLeast = true;

				if (appMajorVersion == baseMajorVersion) {
					if (appMinorVersion >= baseMinorVersion) {
						isVersionAtLeast = true;

						if (appMinorVersion == baseMinorVersion) {
							if (appPatchVersion >= basePatchVersion) {
								isVersionAtLeast = true;
							} else {
								isVersionAtLeast = false;
							}
						}
					} else {
						isVersionAtLeast = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.w("AuthNaver", "Failed to parsing version : " + e.getMessage());
			isVersionAtLeast = false;
		}

		return isVersionAtLeast;
	}
}
