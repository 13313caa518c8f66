package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.gamebase.auth.AuthProviderManager;
import com.pridalio.android.gamebase.auth.ban.BanPopup;
import com.pridalio.android.gamebase.auth.data.AuthGamebaseToken;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.login.LoginRequester;
import com.pridalio.android.gamebase.auth.login.LoginService;
import com.pridalio.android.gamebase.auth.logout.LogoutRequester;
import com.pridalio.android.gamebase.auth.logout.LogoutService;
import com.pridalio.android.gamebase.auth.mapping.AuthMappingApi;
import com.pridalio.android.gamebase.auth.mapping.AuthMappingImpl;
import com.pridalio.android.gamebase.auth.tokenlogin.TokenLogin;
import com.pridalio.android.gamebase.auth.tokenlogin.TokenLoginBase;
import com.pridalio.android.gamebase.auth.transfer.AuthTransferImpl;
import com.pridalio.android.gamebase.auth.transfer.TransferAccountService;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.auth.withdraw.AuthWithdrawImpl;
import com.pridalio.android.gamebase.auth.withdraw.BasicWithdrawApi;
import com.pridalio.android.gamebase.auth.withdraw.WithdrawApi;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.auth.AuthCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.f.StringHelper;
import com.pridalio.android.gamebase.internal.BaseLaunchingListener;
import com.pridalio.android.gamebase.launching.data.LaunchingForceRemoteSettings;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;

final class GamebaseAuthController extends BaseLaunchingListener {
	private LoginService authenticatorApi;
	private TransferAccountService transferApi;
	private AuthMappingApi mappingApi;
	private LogoutService logoutApi;
	private BasicWithdrawApi withdrawalApi;
	private WithdrawApi temporaryWithdrawalApi;
	private BanPopup dialogHandler;
	private Set<TokenLoginBase> authListeners;
	private AuthProviderManager authDelegate;
	private AuthToken authToken;
	private String lastProvider;
	private String lastThirdIdpCode;
	private boolean showBanInfo;
	private boolean processing;
	private GamebaseException lastAuthException;

	/**
	 * The holder class is loaded on first getInstance call, giving lazy, class-loader-synchronized
	 * creation of the single instance.
	 */
	private static final class InstanceHolder {
		private static final GamebaseAuthController instance = new GamebaseAuthController();
	}

	/**
	 * Gets the GamebaseAuthController instance.
	 *
	 * @return The GamebaseAuthController instance.
	 */
	public static GamebaseAuthController getInstance() {
		return InstanceHolder.instance;
	}

	private GamebaseAuthController() {
		// Copy-on-write lets listeners be added or removed while notifyListeners iterates, without
		// a ConcurrentModificationException. Adding the same listener twice has no effect.
		authListeners = new CopyOnWriteArraySet<TokenLoginBase>();
		dialogHandler = new BanPopup();
	}

	/**
	 * Gets the Gamebase account information.
	 *
	 * @return the Gamebase account information
	 */
	private AuthToken getCurrentAuthToken() {
		// This is created lazily so callers never see null before initialize runs. An empty token
		// has no user ID, so isLoggedIn reports false.
		if (authToken == null) {
			authToken = new AuthToken();
		}
		return authToken;
	}

	/**
	 * Sets Gamebase token and Authentication credentials.
	 *
	 * @param authToken the token to set, or null to reset it
	 */
	private void setAuthToken(AuthToken authToken) {
		if (authToken != null) {
			this.authToken = authToken;
		} else {
			this.authToken = new AuthToken();
		}

		// The Gamebase token is always written to preferences, including the empty one created on
		// reset. Clearing therefore overwrites the persisted token instead of leaving the old one
		// to be reloaded by initialize.
		saveGamebaseToken(this.authToken.getGamebaseToken());
	}

	/**
	 * Initializes the Gamebase Authentication module.
	 *
	 * @param context      Android context
	 * @param sandboxBuild Sandbox build status
	 * @param showDialog   Whether to show the ban popup
	 */
	public void initialize(Context context, boolean sandboxBuild, boolean showDialog) {
		LaunchingInfo launchingInfo = LaunchManager.getInstance().getLaunchingInfo();
		Map<String, Object> idpInfo = launchingInfo.getIdpInfo();
		LaunchingForceRemoteSettings launchingForceRemoteSettings = launchingInfo.getTcgbClient().getForceRemoteSettings();
		Map<String, Object> forceRemoteSettings = null;
		try {
			// Any parse failure, including a missing settings object, leaves forceRemoteSettings
			// null. The provider manager then initializes without remote overrides.
			forceRemoteSettings = JsonUtil.toMap(launchingForceRemoteSettings.toJsonString());
		} catch (JSONException e) {
			Logger.i("GamebaseAuth", "Launching does not have forceRemoteSettings information.");
			Logger.i("GamebaseAuth", e.toString());
		} catch (Exception e) {
			Logger.i("GamebaseAuth", "Launching does not have forceRemoteSettings information.");
			Logger.i("GamebaseAuth", e.toString());
		}

		authDelegate = new AuthProviderManager();
		authDelegate.initialize(context, idpInfo, forceRemoteSettings, sandboxBuild);

		// The token is rebuilt from preferences, so a user who logged in during an earlier run
		// counts as logged in without a new request. This must run before any API that checks
		// isLoggedIn.
		authToken = new AuthToken();
		authToken.setGamebaseToken(loadGamebaseToken());
		lastProvider = loadLastLoggedInProviderName();
		lastThirdIdpCode = loadLastLoggedInThirdIdpCode();
		showBanInfo = showDialog;
		processing = false;

		// API 초기화
		WebSocketManager webSocketManager = WebSocketManager.getInstance();
		String serverApiVersion = GamebaseSystemInfo.getInstance().getServerApiVersion();
		String appId = GamebaseSystemInfo.getInstance().getAppId();
		authenticatorApi = new LoginRequester(webSocketManager, serverApiVersion, appId);
		mappingApi = new AuthMappingImpl(webSocketManager, serverApiVersion, appId);
		logoutApi = new LogoutRequester(webSocketManager, serverApiVersion, appId);
		// A single instance backs both the permanent and the temporary withdrawal interfaces.
		AuthWithdrawImpl withdrawClient = new AuthWithdrawImpl(webSocketManager, serverApiVersion, appId);
		withdrawalApi = withdrawClient;
		temporaryWithdrawalApi = withdrawClient;
		transferApi = new AuthTransferImpl(webSocketManager, serverApiVersion, appId);
	}

	/**
	 * Returns the Gamebase login status.
	 *
	 * @return If true, the user has already logged in. Otherwise, the user is not logged in yet.
	 */
	public boolean isLoggedIn() {
		return !StringHelper.isNullOrEmpty(getCurrentAuthToken().getUserId());
	}

	/**
	 * Gets restriction information from the exception that occurred during login attempt.
	 *
	 * @return Restriction information
	 */
	public BanInfo getBanInfo() {
		// This returns null when the last call succeeded or when the last exception carries no ban
		// details.
		GamebaseException authException = getLastAuthException();
		if (authException == null) {
			Logger.w("GamebaseAuth", "getBanInfo() : null");
			return null;
		}

		BanInfo rtnBanInfo = BanInfo.from(authException);

		if (rtnBanInfo == null) {
			Logger.w("GamebaseAuth", "getBanInfo() : null");
		}
		return rtnBanInfo;
	}

	/**
	 * Attempts to log in again with the last logged-in identity provider and the stored access token.
	 *
	 * @param activity     Activity
	 * @param callback     Login callback function (including the successfully generated tokens)
	 */
	public void loginForLastLoggedIn(final Activity activity, GamebaseDataCallback<AuthToken> callback) {
		Logger.d("GamebaseAuth", "loginForLastLoggedIn()");

		final GamebaseDataCallback<AuthToken> wrapped = wrapDataCallback(callback);

		if (isProcessing()) {
			// Authentication process is not finished.
			String message = "Previous authentication process is not finished. Try to login after that previous one is finished.";
			Logger.e("GamebaseAuth", message);
			if (callback != null) {
				callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
			}
			return;
		}

		lockProcessing();

		final String providerName = getLastLoggedInProvider();
		final String accessToken = getCurrentAuthToken().getAccessToken();
		Logger.i("GamebaseAuth", "providerName: " + providerName);
		Logger.i("GamebaseAuth", "accessToken: " + maskSecret(accessToken));

		if (StringHelper.isNullOrEmpty(providerName)) {
			wrapped.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP));
			return;
		}

		if (StringHelper.isNullOrEmpty(accessToken)) {
			wrapped.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO));
			return;
		}

		// Check if the provider on the device supports the session auth.
		if (!authDelegate.isLoggedIn(providerName)) {
			wrapped.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth",
					GamebaseError.AUTH_NOT_SUPPORTED_PROVIDER,
					"This provider(" + providerName + ") does not support the loginForLastLoggedIn.\nPlease call Gamebase.login(\"" + providerName + "\")."));
			return;
		}

		Map<String, Object> extraParams = null;
		try {
			// These are the extra parameters saved by the last successful IdP login, reused for
			// the token login. Read failures are logged and the request goes out without them.
			extraParams = PreferencesUtil.getMap("authExtraParams");
		} catch (JSONException e) {
			Logger.d("GamebaseAuth", e.toString());
		}

		authenticatorApi.requestTokenLogin(providerName, accessToken, extraParams, new LoginService.TokenLoginListener() {
			@Override
			public void onSuccess(AuthToken authToken) {
				handleLoginSuccess(providerName, authToken, getLastThirdIdpCode());
				wrapped.onCallback(authToken, null);
			}

			@Override
			public void onFailure(AuthToken authToken, GamebaseException exception, boolean shouldClearAuthToken,
								  boolean shouldResetLastLoggedInProvider) {
				onLastLoggedInLoginFailed(activity, providerName, authToken, exception, shouldClearAuthToken, shouldResetLastLoggedInProvider, wrapped);
			}
		});
	}

	/**
	 * Logs in to Gamebase through the given identity provider.
	 *
	 * @param activity     Activity
	 * @param providerName Identity provider to authenticate
	 * @param extraParams  Additional parameters required for authentication if necessary (Key-value pairs in JSON format)
	 * @param callback     Login callback function (including the authentication token)
	 */
	public void login(final Activity activity, final String providerName, final Map<String, Object> extraParams, GamebaseDataCallback<AuthToken> callback) {
		Logger.d("GamebaseAuth", "login(" + providerName + ")");

		final GamebaseDataCallback<AuthToken> wrapped = wrapDataCallback(callback);

		// This rejects before taking the lock. A logged-in user must log out before starting
		// another login.
		if (isLoggedIn()) {
			wrapped.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth",
					GamebaseError.AUTH_IDP_LOGIN_FAILED, "You are already logged in."));
			return;
		}
		if (isProcessing()) {
			// Authentication process is not finished.
			String message = "Previous login process is not finished. Try to login after that previous one is finished.";
			Logger.e("GamebaseAuth", message);
			if (callback != null) {
				callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
			}
			return;
		}

		lockProcessing();

		authDelegate.login(activity, providerName, extraParams, new GamebaseDataCallback<AuthCredential>() {
			public void onCallback(AuthCredential authCredential, GamebaseException exception) {
				handleLoginResult(authCredential, exception);
			}

			public void handleLoginResult(AuthCredential authCredential, GamebaseException exception) {
				if (exception != null) {
					Logger.d("GamebaseAuth", "Login to provider " + providerName + " failed.");
					wrapped.onCallback(null, exception);
					return;
				}

				AuthProviderConfiguration authProviderConfiguration = authDelegate.getProviderSettings(providerName);
				loginWithIdPCredential(activity, authProviderConfiguration, authCredential, wrapped);
			}
		});
	}

	/**
	 * Logs in to Gamebase with the given identity provider credential.
	 *
	 * @param activity       Activity
	 * @param authCredential Authentication credential containing provider name and the provider's access token
	 * @param callback       Login callback function (including the authentication token)
	 */
	public void loginWithCredential(final Activity activity, final AuthCredential authCredential, final GamebaseDataCallback<AuthToken> callback) {
		final String providerName = authCredential.getProviderName();
		Logger.d("GamebaseAuth", "login(" + providerName + ")");

		final GamebaseDataCallback<AuthToken> wrapped = wrapDataCallback(callback);

		if (isLoggedIn()) {
			wrapped.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth",
					GamebaseError.AUTH_IDP_LOGIN_FAILED, "You are already logged in."));
			return;
		}
		if (isProcessing()) {
			// Authentication process is not finished.
			String message = "Previous login process is not finished. Try to login after that previous one is finished.";
			Logger.e("GamebaseAuth", message);
			if (callback != null) {
				callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
			}
			return;
		}

		lockProcessing();

		// With no configuration for the credential's provider the call fails with 3202. The
		// wrapped callback still releases the lock taken just above.
		AuthProviderConfiguration authProviderConfiguration = authDelegate.getProviderSettings(providerName);
		if (authProviderConfiguration == null) {
			Logger.d("GamebaseAuth", "Invalid provider initSettings");
			wrapped.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth",
					GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO, providerName));
			return;
		}
		loginWithIdPCredential(activity, authProviderConfiguration, authCredential, wrapped);
	}

	/**
	 * The provider name and third-party IdP code come from the configuration rather than the
	 * credential. They are captured before the asynchronous request so the success path persists
	 * exactly these values.
	 */
	private void loginWithIdPCredential(final Activity activity,
										AuthProviderConfiguration authProviderConfiguration, final AuthCredential authCredential,
										final GamebaseDataCallback<AuthToken> callback) {
		final String providerName = authProviderConfiguration.getProviderName();
		final String thirdIdpCode = authProviderConfiguration.getThirdIdpCode();
		authenticatorApi.requestIdpLogin(authProviderConfiguration, authCredential, new LoginService.IdpLoginListener() {
			@Override
			public void onSuccess(AuthToken authToken) {
				handleLoginSuccess(providerName, authToken, thirdIdpCode);

				try {
					Map<String, Object> extraParams = authCredential.getExtraParams();
					if (extraParams != null) {
						// The parameters are saved or removed on every successful IdP login. A
						// later loginForLastLoggedIn then never reuses parameters from a different
						// login.
						PreferencesUtil.putMap("authExtraParams", extraParams);
					} else {
						PreferencesUtil.remove("authExtraParams");
					}
				} catch (JSONException e) {
					Logger.e("GamebaseAuth", e.toString());
				}
				callback.onCallback(authToken, null);
			}

			@Override
			public void onFailure(AuthToken authToken, GamebaseException exception) {
				int errorCode = exception.getCode();
				Logger.d("GamebaseAuth", "loginWithIdPCredential.onFail, exception.code=" + errorCode);

				// Errors 110 and 101 go straight back with the token and the provider session left
				// untouched. Any other error clears the stored Gamebase token and logs out of the
				// identity provider. Error 7 additionally goes through handleBanned.
				if (errorCode == 110 || errorCode == 101) {
					callback.onCallback(authToken, exception);
				} else {
					clearAuthToken();
					authDelegate.logout(activity, providerName);

					if (exception.getCode() == 7) {
						handleBanned(activity, exception, new GamebaseDataCallback<AuthToken>() {
							@Override
							public void onCallback(AuthToken data, GamebaseException exception) {
								handleResult(data, exception);
							}

							public void handleResult(AuthToken data, GamebaseException exception) {
								callback.onCallback(data, exception);
							}
						});
					} else {
						callback.onCallback(authToken, exception);
					}
				}
			}
		});
	}

	/**
	 * Logs out from Gamebase.
	 *
	 * @param activity Activity
	 * @param callback Logout callback function
	 */
	public void logout(final Activity activity, GamebaseCallback callback) {
		Logger.d("GamebaseAuth", "logout()");

		final GamebaseCallback wrapped = wrapCallback(callback);

		if (!isLoggedIn()) {
			wrapped.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
			return;
		}

		final String userId = getCurrentAuthToken().getUserId();
		final String accessToken = getCurrentAuthToken().getAccessToken();
		Logger.i("GamebaseAuth", "userId: " + userId);
		Logger.i("GamebaseAuth", "accessToken: " + maskSecret(accessToken));

		Validate.checkNotEmpty(userId, "userId");
		Validate.checkNotEmpty(accessToken, "accessToken");

		// A failed server logout still clears local state and reports success. The user always
		// ends up logged out on the device.
		logoutApi.requestLogout(userId, accessToken, new LogoutService.LogoutListener() {
			@Override
			public void onSuccess() {
				completeLogout(activity);
				wrapped.onCallback(null);
			}

			@Override
			public void onFailure(GamebaseException exception) {
				// We ignore any exception and continue logout normally.
				Logger.d("GamebaseAuth", exception.toString());
				completeLogout(activity);
				wrapped.onCallback(null);
			}
		});
	}

	/**
	 * Withdraws the current Gamebase account.
	 *
	 * @param activity Activity
	 * @param callback Callback for withdrawal requests
	 */
	public void withdraw(final Activity activity, GamebaseCallback callback) {
		Logger.d("GamebaseAuth", "withdraw()");

		final GamebaseCallback wrapped = wrapCallback(callback);

		if (!isLoggedIn()) {
			wrapped.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
			return;
		}

		final String userId = getCurrentAuthToken().getUserId();
		final String accessToken = getCurrentAuthToken().getAccessToken();
		Logger.i("GamebaseAuth", "userId: " + userId);
		Logger.i("GamebaseAuth", "accessToken: " + maskSecret(accessToken));

		Validate.checkNotEmpty(userId, "userId");
		Validate.checkNotEmpty(accessToken, "accessToken");

		withdrawalApi.requestWithdraw(userId, accessToken, new BasicWithdrawApi.BasicWithdrawCallback() {
			@Override
			public void onSuccess() {
				completeWithdraw(activity);
				wrapped.onCallback(null);
			}

			@Override
			public void onError(GamebaseException exception) {
				wrapped.onCallback(exception);
			}
		});
	}

	/**
	 * Starts the account mapping process with the given identity provider and adds the mapping if successful.
	 *
	 * @param activity       Activity
	 * @param providerName   Identity provider to map
	 * @param isForceMapping Whether to force the mapping
	 * @param extraParams    Additional parameters required for authentication if necessary (Key-value pairs in JSON format)
	 * @param callback       Mapping callback function
	 */
	public void addMappingForProvider(final Activity activity, final String providerName,
							final boolean isForceMapping, final Map<String, Object> extraParams,
							GamebaseDataCallback<AuthToken> callback) {
		Logger.d("GamebaseAuth", "addMapping(" + providerName + ")");
		Logger.i("GamebaseAuth", "isForceMapping: " + isForceMapping);

		final GamebaseDataCallback<AuthToken> wrapped = wrapDataCallback(callback);

		// These are read before the login and processing checks. The values are then reused
		// unchanged after the asynchronous provider login.
		final String userId = getCurrentAuthToken().getUserId();
		final String accessToken = getCurrentAuthToken().getAccessToken();
		Logger.i("GamebaseAuth", "userId: " + userId);
		Logger.i("GamebaseAuth", "accessToken: " + maskSecret(accessToken));

		if (!isLoggedIn()) {
			wrapped.onCallback(null,
					GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
			return;
		}

		Validate.checkNotEmpty(userId, "userId");
		Validate.checkNotEmpty(accessToken, "accessToken");

		if (isProcessing()) {
			// Authentication process is not finished.
			String message = "Previous login process is not finished. Try to login after that previous one is finished.";
			Logger.w("GamebaseAuth", message);
			if (callback != null) {
				callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
			}
			return;
		}

		lockProcessing();

		authDelegate.login(activity, providerName, extraParams, new GamebaseDataCallback<AuthCredential>() {
			@Override
			public void onCallback(AuthCredential authCredential, GamebaseException exception) {
				handleLoginResult(authCredential, exception);
			}

			public void handleLoginResult(AuthCredential authCredential, GamebaseException exception) {
				if (exception != null) {
					Logger.d("GamebaseAuth", "Login to provider " + providerName + " failed.");
					wrapped.onCallback(null, exception);
					return;
				}

				AuthProviderConfiguration authProviderConfiguration = authDelegate.getProviderSettings(providerName);
				loginWithMapping(activity, providerName, userId, accessToken, isForceMapping, null, authProviderConfiguration, authCredential, wrapped);
			}
		});
	}

	/**
	 * Starts the account mapping process with the given identity provider credential and adds the mapping if successful.
	 *
	 * @param activity       Activity
	 * @param isForceMapping Whether to force the mapping
	 * @param authCredential Authentication credential for mapping
	 * @param callback       Mapping callback function
	 */
	public void addMappingWithCredential(
			final Activity activity, final boolean isForceMapping,
			final AuthCredential authCredential, final GamebaseDataCallback<AuthToken> callback) {
		final String providerName = authCredential.getProviderName();
		Logger.d("GamebaseAuth", "addMapping with IdP Credential(" + providerName + ")");
		Logger.i("GamebaseAuth", "isForceMapping: " + isForceMapping);

		final GamebaseDataCallback<AuthToken> wrapped = wrapDataCallback(callback);

		if (!isLoggedIn()) {
			wrapped.onCallback(null,
					GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
			return;
		}

		// This reads the same token as getCurrentAuthToken().getAccessToken(), through the public
		// getter.
		final String userId = getCurrentAuthToken().getUserId();
		final String accessToken = getAccessToken();

		AuthProviderConfiguration authProviderConfiguration = authDelegate.getProviderSettings(providerName);

		if (isProcessing()) {
			// Authentication process is not finished.
			String message = "Previous login process is not finished. Try to login after that previous one is finished.";
			Logger.e("GamebaseAuth", message);
			if (callback != null) {
				callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
			}
			return;
		}

		lockProcessing();

		loginWithMapping(activity, providerName, userId, accessToken, isForceMapping, null,
				authProviderConfiguration, authCredential, wrapped);
	}

	/**
	 * Removes the given identity provider from the mapping list of the user.
	 *
	 * @param activity               Activity
	 * @param mappedProviderToRemove Identity provider linked to the account (To remove mapping)
	 * @param callback               Callback function for the removal result
	 */
	public void removeMapping(final Activity activity, final String mappedProviderToRemove,
							   GamebaseCallback callback) {
		Logger.d("GamebaseAuth", "removeMapping(" + mappedProviderToRemove + ")");

		final GamebaseCallback wrapped = wrapCallback(callback);

		if (!isLoggedIn()) {
			wrapped.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
			return;
		}

		final String lastLoggedInProvider = getLastLoggedInProvider();
		final String userId = getCurrentAuthToken().getUserId();
		final String accessToken = getCurrentAuthToken().getAccessToken();
		Logger.i("GamebaseAuth", "lastLoggedInProvider: " + lastLoggedInProvider);
		Logger.i("GamebaseAuth", "userId: " + userId);
		Logger.i("GamebaseAuth", "accessToken: " + maskSecret(accessToken));

		Validate.checkNotEmpty(userId, "userId");
		Validate.checkNotEmpty(accessToken, "accessToken");

		if (isProcessing()) {
			// Authentication process is not finished.
			String message = "Previous login process is not finished. Try to login after that previous one is finished.";
			Logger.e("GamebaseAuth", message);
			if (callback != null) {
				callback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
			}
			return;
		}

		lockProcessing();

		mappingApi.removeMapping(mappedProviderToRemove, userId, accessToken, new AuthMappingApi.RemoveMappingCallback() {
			@Override
			public void onSuccess(AuthToken authToken) {
				applyMappingResult(activity, mappedProviderToRemove, authToken);
				wrapped.onCallback(null);
			}

			@Override
			public void onError(AuthToken authToken, GamebaseException exception) {
				wrapped.onCallback(exception);
			}
		});
	}

	/**
	 * Starts the account mapping process with the given identity provider and forces to add the mapping if successful.
	 *
	 * @param activity               Activity
	 * @param providerName           Identity provider to map
	 * @param forcingMappingKey      Key for the forced mapping
	 * @param additionalProviderInfo Additional parameters required for authentication if necessary (Key-value pairs in JSON format)
	 * @param callback               Mapping callback function
	 */
	public void addMappingForcibly(
			final Activity activity, final String providerName, final String forcingMappingKey,
			final Map<String, Object> additionalProviderInfo, GamebaseDataCallback<AuthToken> callback) {
		final GamebaseDataCallback<AuthToken> wrapped = wrapDataCallback(callback);

		Logger.d("GamebaseAuth", "addMappingForcibly with IdP Login(" + providerName + ")");
		Logger.i("GamebaseAuth", "isForceMapping: " + true);
		Logger.i("GamebaseAuth", "forcingMappingKey: " + forcingMappingKey);
		Logger.i("GamebaseAuth", "additionalProviderInfo: " + additionalProviderInfo);

		final String userId = getCurrentAuthToken().getUserId();
		final String accessToken = getCurrentAuthToken().getAccessToken();
		Logger.i("GamebaseAuth", "userId: " + userId);
		Logger.i("GamebaseAuth", "accessToken: " + maskSecret(accessToken));

		if (!isLoggedIn()) {
			wrapped.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
			return;
		}

		if (isProcessing()) {
			// Authentication process is not finished.
			String message = "Previous login process is not finished. Try to login after that previous one is finished.";
			Logger.e("GamebaseAuth", message);
			if (callback != null) {
				callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
			}
			return;
		}

		lockProcessing();

		authDelegate.login(activity, providerName, additionalProviderInfo, new GamebaseDataCallback<AuthCredential>() {
			@Override
			public void onCallback(AuthCredential authCredential, GamebaseException exception) {
				handleLoginResult(authCredential, exception);
			}

			public void handleLoginResult(AuthCredential authCredential, GamebaseException exception) {
				if (exception != null) {
					Logger.d("GamebaseAuth", "Login to provider " + providerName + " failed.");
					wrapped.onCallback(null, exception);
					return;
				}

				AuthProviderConfiguration authProviderConfiguration = authDelegate.getProviderSettings(providerName);
				Logger.i("GamebaseAuth", "authProviderConfiguration: " + authProviderConfiguration);
				loginWithMapping(activity, providerName, userId, accessToken, true, forcingMappingKey,
						authProviderConfiguration, authCredential, wrapped);
			}
		});
	}

	/**
	 * Starts the account mapping process with the given identity provider credential and forces to add the mapping if successful.
	 *
	 * @param activity          Activity
	 * @param authCredential    Authentication credential for mapping
	 * @param forcingMappingKey Key for the forced mapping
	 * @param callback          Mapping callback function
	 */
	public void addMappingForciblyWithCredential(
			final Activity activity, final AuthCredential authCredential, final String forcingMappingKey, GamebaseDataCallback<AuthToken> callback) {
		final GamebaseDataCallback<AuthToken> wrapped = wrapDataCallback(callback);

		final String providerName = authCredential.getProviderName();

		Logger.d("GamebaseAuth", "addMappingForcibly with IdP Credential(" + providerName + ")");
		Logger.i("GamebaseAuth", "isForceMapping: " + true);
		Logger.i("GamebaseAuth", "forcingMappingKey: " + forcingMappingKey);

		final String userId = getCurrentAuthToken().getUserId();
		final String accessToken = getAccessToken();
		Logger.i("GamebaseAuth", "userId: " + userId);
		Logger.i("GamebaseAuth", "accessToken: " + maskSecret(accessToken));

		if (!isLoggedIn()) {
			wrapped.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
			return;
		}

		if (isProcessing()) {
			// Authentication process is not finished.
			String message = "Previous login process is not finished. Try to login after that previous one is finished.";
			Logger.e("GamebaseAuth", message);
			if (callback != null) {
				callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
			}
			return;
		}

		lockProcessing();

		AuthProviderConfiguration authProviderConfiguration = authDelegate.getProviderSettings(providerName);
		Logger.i("GamebaseAuth", "authProviderConfiguration: " + authProviderConfiguration);
		loginWithMapping(activity, providerName, userId, accessToken, true, forcingMappingKey,
				authProviderConfiguration, authCredential, wrapped);
	}

	/**
	 * Asks the transfer account information.
	 *
	 * @param callback Callback function to be called when the transfer account information is ready
	 */
	public void askTransferAccount(GamebaseDataCallback<TransferAccountInfo> callback) {
		final GamebaseDataCallback<TransferAccountInfo> wrapped = wrapDataCallback(callback);
		Logger.d("GamebaseAuth", "askTransferAccount()");

		if (!isLoggedIn()) {
			wrapped.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
			return;
		}

		final String userId = getCurrentAuthToken().getUserId();
		final String accessToken = getAccessToken();

		transferApi.askTransferAccount(userId, accessToken, new TransferAccountService.AskCallback() {
			@Override
			public void onSuccess(TransferAccountInfo transferAccountInfo) {
				wrapped.onCallback(transferAccountInfo, null);
			}

			@Override
			public void onFailure(TransferAccountInfo transferAccountInfo, GamebaseException exception) {
				Logger.d("GamebaseAuth", exception.toString());
				wrapped.onCallback(transferAccountInfo, exception);
			}
		});
	}

	/**
	 * Issues the transfer account information.
	 *
	 * @param callback Callback function to be called when the transfer account information is ready
	 */
	public void askTransferAccountForIdp(GamebaseDataCallback<TransferAccountInfo> callback) {
		final GamebaseDataCallback<TransferAccountInfo> wrapped = wrapDataCallback(callback);
		Logger.d("GamebaseAuth", "askTransferAccount()");

		if (!isLoggedIn()) {
			wrapped.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
			return;
		}

		final String userId = getCurrentAuthToken().getUserId();
		final String accessToken = getAccessToken();

		transferApi.issueTransferAccount(userId, accessToken, new TransferAccountService.IssueCallback() {
			@Override
			public void onSuccess(TransferAccountInfo transferAccountInfo) {
				wrapped.onCallback(transferAccountInfo, null);
			}

			@Override
			public void onFailure(TransferAccountInfo transferAccountInfo, GamebaseException exception) {
				Logger.d("GamebaseAuth", exception.toString());
				wrapped.onCallback(transferAccountInfo, exception);
			}
		});
	}

	/**
	 * Renews the transfer account information.
	 *
	 * @param configuration Renewal configuration
	 * @param callback      Callback function to be called when the renewed transfer account information is ready
	 */
	public void renewTransferAccount(TransferAccountRenewConfiguration configuration,
									  GamebaseDataCallback<TransferAccountInfo> callback) {
		// Unlike the other transfer calls there is no login check here. The current user ID and
		// token are sent as they are, possibly null.
		String userId = getCurrentAuthToken().getUserId();
		String accessToken = getAccessToken();
		Logger.d("GamebaseAuth", "renewTransferAccount()");
		final GamebaseDataCallback<TransferAccountInfo> wrapped = wrapDataCallback(callback);

		transferApi.renewTransferAccount(userId, accessToken, configuration, new TransferAccountService.RenewCallback() {
			@Override
			public void onSuccess(TransferAccountInfo transferAccountInfo) {
				wrapped.onCallback(transferAccountInfo, null);
			}

			@Override
			public void onFailure(TransferAccountInfo transferAccountInfo, GamebaseException exception) {
				Logger.d("GamebaseAuth", exception.toString());
				wrapped.onCallback(transferAccountInfo, exception);
			}
		});
	}

	/**
	 * Transfers an account with the given transfer account id and password, logging in with the guest provider.
	 *
	 * @param transferAccountId   Account transfer code
	 * @param transferAccountPass Account transfer code password
	 * @param callback            Token generation callback function
	 */
	public void transferAccountWithIdPLogin(String transferAccountId, String transferAccountPass,
											 final GamebaseDataCallback<AuthToken> callback) {
		Logger.d("GamebaseAuth", "transferAccountWithIdPLogin()");
		final GamebaseDataCallback<AuthToken> wrapped = wrapDataCallback(callback);

		if (isLoggedIn()) {
			String provider = getLastLoggedInProvider();
			// Transfer is allowed when nobody is logged in or the current login is guest. Any
			// other provider is rejected with error 9, naming that provider.
			if (!provider.equalsIgnoreCase("guest")) {
				GamebaseException exception = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth",
						GamebaseError.NOT_GUEST_OR_HAS_OTHERS,
						provider);
				Logger.w("GamebaseAuth", exception.getMessage());
				wrapped.onCallback(null, exception);
				return;
			}
		}

		final AuthProviderConfiguration authProviderConfiguration = authDelegate.getProviderSettings("guest");
		Logger.i("GamebaseAuth", "access token: " + maskSecret(isLoggedIn() ? getCurrentAuthToken().getAccessToken() : null));
		// A new guest access token is generated for each transfer attempt. The transferred account
		// is then bound to this device's guest credential.
		String accessToken = AuthProviderManager.generateGuestAccessToken();

		Logger.i("GamebaseAuth", "Guest IdP access token: " + maskSecret(accessToken));
		AuthCredential authCredential = new AuthCredential("guest", accessToken, null);

		// A missing guest configuration is reported only after the guest token is generated. No
		// server request is made in that case.
		if (authProviderConfiguration == null) {
			Logger.d("GamebaseAuth", "Invalid provider initSettings");
			wrapped.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth",
					GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO, "guest"));
			return;
		}

		transferApi.requestTransferAccountWithIdpLogin(transferAccountId, transferAccountPass, authProviderConfiguration,
				authCredential, new TransferAccountService.TokenCallback() {
					@Override
					public void onSuccess(AuthToken authToken) {
						// A transfer always ends as a guest login and carries no third-party IdP
						// code.
						onLoginSuccess("guest", authToken);
						wrapped.onCallback(authToken, null);
					}

					@Override
					public void onFailure(AuthToken authToken, GamebaseException exception) {
						// Error 101 also drops the WebSocket connection before the failure is
						// reported.
						if (exception.getCode() == 101)
							WebSocketManager.getInstance().disconnect();

						Logger.d("GamebaseAuth", exception.toString());
						wrapped.onCallback(authToken, exception);
					}
				});
	}

	/**
	 * Requests temporary withdrawal of the current account.
	 *
	 * @param callback Temporary withdrawal request callback function
	 */
	public void requestTemporaryWithdrawal(GamebaseDataCallback<TemporaryWithdrawalInfo> callback) {
		final GamebaseDataCallback<TemporaryWithdrawalInfo> wrapped = wrapDataCallback(callback);
		Logger.d("GamebaseAuth", "requestTemporaryWithdrawal()");

		if (!isLoggedIn()) {
			wrapped.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
			return;
		}

		final String userId = getCurrentAuthToken().getUserId();
		final String accessToken = getAccessToken();

		temporaryWithdrawalApi.requestTemporaryWithdrawal(userId, accessToken,  new WithdrawApi.TemporaryWithdrawalCallback() {
			@Override
			public void onSuccess(TemporaryWithdrawalInfo temporaryWithdrawalInfo) {
				Logger.v("GamebaseAuth", "requestTemporaryWithdrawal succeeded");
				wrapped.onCallback(temporaryWithdrawalInfo, null);
			}

			@Override
			public void onError(GamebaseException exception) {
				Logger.w("GamebaseAuth", "requestTemporaryWithdrawal failed : " + exception.toString());
				wrapped.onCallback(null, exception);
			}
		});
	}

	/**
	 * Cancels the temporary withdrawal of the current account.
	 *
	 * @param callback Temporary withdrawal cancel request callback function
	 */
	public void cancelTemporaryWithdrawal(GamebaseCallback callback) {
		final GamebaseCallback wrapped = wrapCallback(callback);
		Logger.d("GamebaseAuth", "cancelTemporaryWithdrawal()");

		if (!isLoggedIn()) {
			wrapped.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
			return;
		}

		final String userId = getCurrentAuthToken().getUserId();
		final String accessToken = getAccessToken();

		// Cancelling uses the WithdrawCallback variant of the temporary withdrawal API. Success
		// carries no data.
		temporaryWithdrawalApi.cancelTemporaryWithdrawal(userId, accessToken, new WithdrawApi.WithdrawCallback() {
			@Override
			public void onSuccess() {
				Logger.v("GamebaseAuth", "cancelTemporaryWithdrawal succeeded");
				wrapped.onCallback(null);
			}

			@Override
			public void onError(GamebaseException exception) {
				Logger.w("GamebaseAuth", "cancelTemporaryWithdrawal failed : " + exception.toString());
				wrapped.onCallback(exception);
			}
		});
	}

	/**
	 * Listens the updates of Launching API data.
	 *
	 * @param launchingInfo Updated Launching API data
	 */
	@Override
	public void onLaunchingInfoUpdate(LaunchingInfo launchingInfo) {
		// The delegate is null until initialize runs. Launching updates arriving earlier are
		// dropped.
		if (authDelegate == null) {
			return;
		}

		authDelegate.onLaunchingInfoUpdate(launchingInfo);
	}

	/**
	 * Gets the last logged in provider name.
	 *
	 * @return the provider name
	 */
	public String getLastLoggedInProvider() {
		return lastProvider;
	}

	/**
	 * Gets the last ThirdIdpCode.
	 *
	 * @return ThirdIdpCode
	 */
	public String getLastThirdIdpCode() {
		return lastThirdIdpCode;
	}

	/**
	 * Gets the current userId of Gamebase.
	 *
	 * @return the current userId of Gamebase
	 */
	public String getUserId() {
		return getCurrentAuthToken().getUserId();
	}

	/**
	 * Gets the current accessToken of Gamebase.
	 *
	 * @return the current accessToken of Gamebase
	 */
	public String getAccessToken() {
		return getCurrentAuthToken().getAccessToken();
	}

	/**
	 * Gets the AuthMappingInfoKeyList on mapped status.
	 *
	 * @return The saved list of the mapped userIds.
	 */
	public List<String> getAuthMappingKeyList() {
		return getCurrentAuthToken().getAuthMappingInfoKeyList();
	}

	/**
	 * Gets identity provider attributes.
	 *
	 * @param providerName Identity provider to search
	 * @return IdP attributes
	 */
	public String getIdpAttribute(String providerName) {
		// This returns null before initialize. Otherwise the value comes from the provider
		// manager's getUserId for that provider.
		if (authDelegate == null) {
			return null;
		}
		return authDelegate.getUserId(providerName);
	}

	/**
	 * Gets the user identification values of the identity provider.
	 *
	 * @param providerName Identity provider to search
	 * @return User identification values of the identity provider
	 */
	public String getAuthProviderValue(String providerName) {
		// This returns null before initialize. Otherwise the value comes from the provider
		// manager's getAccessToken for that provider.
		if (authDelegate == null) {
			return null;
		}
		return authDelegate.getAccessToken(providerName);
	}

	/**
	 * Gets the profile information of the identity provider.
	 *
	 * @param providerName Identity provider to search
	 * @return Profile information of the identity provider
	 */
	public AuthProviderProfile getAuthProviderProfile(String providerName) {
		// This returns null before initialize.
		if (authDelegate == null) {
			return null;
		}
		return authDelegate.getProfile(providerName);
	}

	/**
	 * Receives Activity results.
	 *
	 * @param requestCode Gamebase Activity request code
	 * @param resultCode  Gamebase Activity result code
	 * @param data        Gamebase Activity intent data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to both the provider manager and the ban popup. Each is expected to ignore
		// request codes it did not start.
		if (authDelegate != null) {
			authDelegate.onActivityResult(requestCode, resultCode, data);
		}
		if (dialogHandler != null) {
			dialogHandler.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The userId and accessToken are captured by the caller before the provider login starts. The
	 * mapping request uses the account that was logged in when mapping began.
	 */
	private void loginWithMapping(final Activity activity,
								  final String providerName, String userId, String accessToken,
								  boolean isForceMapping, String forcingMappingKey,
								  final AuthProviderConfiguration authProviderConfiguration, AuthCredential authCredential,
								  final GamebaseDataCallback<AuthToken> callback) {
		// A credential for a provider with no configuration fails with 3202; the wrapped callback
		// releases the lock.
		if (authProviderConfiguration == null) {
			Logger.d("GamebaseAuth", "Invalid provider initSettings");
			callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth",
					GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO, providerName));
			return;
		}
		final String thirdIdpCode = authProviderConfiguration.getThirdIdpCode();

		AuthMappingApi.AddMappingCallback mappingCallback = new AuthMappingApi.AddMappingCallback() {
			@Override
			public void onSuccess(AuthToken authToken) {
				handleMappingSuccess(providerName, authToken, thirdIdpCode);
				callback.onCallback(authToken, null);
			}

			@Override
			public void onError(AuthToken authToken, GamebaseException exception) {
				int errorCode = exception.getCode();
				Logger.d("GamebaseAuth", "on AddMappingWithIdPCredential, exception.code=" + errorCode);

				// Errors 110 and 101 keep the provider session. Other failures log out of the
				// identity provider just used for mapping. The Gamebase token is never cleared
				// here, so the user stays logged in.
				if (errorCode == 110 || errorCode == 101) {
					callback.onCallback(authToken, exception);
				} else {
					// The mapping failed, so log out from the identity provider.
					authDelegate.logout(activity, providerName);
					callback.onCallback(authToken, exception);
				}
			}
		};

		// A forced mapping is sent only when a non-empty key is present. With isForceMapping true
		// and a null or empty key, the ordinary addMapping request is made instead.
		if (isForceMapping && !StringHelper.isNullOrEmpty(forcingMappingKey)) {
			mappingApi.addMappingForcibly(userId, accessToken, forcingMappingKey, authProviderConfiguration,
					authCredential, mappingCallback);
		} else {
			mappingApi.addMapping(userId, accessToken, authProviderConfiguration, authCredential, mappingCallback);
		}
	}

	private void onLastLoggedInLoginFailed(Activity activity, String providerName, AuthToken authToken, final GamebaseException
			exception, final boolean shouldClearAuthToken, final boolean shouldResetLastLoggedInProvider, final GamebaseDataCallback<AuthToken> callback) {
		int errorCode = exception.getCode();
		Logger.d("GamebaseAuth", "onLastLoggedInLoginFailed, exception.code=" + errorCode);

		// The 110/101 pass-through works as in loginWithIdPCredential. For other errors the
		// server-supplied flags decide whether the token and the remembered provider are wiped.
		// The provider session is always logged out.
		if (errorCode == 110 || errorCode == 101) {
			callback.onCallback(authToken, exception);
		} else {
			Logger.d("GamebaseAuth", "shouldClearAuthToken: " + shouldClearAuthToken);
			if (shouldClearAuthToken) {
				Logger.d("GamebaseAuth", "Reset AuthToken to null.");
				clearAuthToken();
			}
			Logger.d("GamebaseAuth", "shouldResetLastLoggedInProvider: " + shouldResetLastLoggedInProvider);
			if (shouldResetLastLoggedInProvider) {
				Logger.d("GamebaseAuth", "Reset last logged in provider to null.");
				setLastLoggedInProvider(null, null);
			}

			Logger.d("GamebaseAuth", "Try to logout (" + providerName + ")");
			authDelegate.logout(activity, providerName);

			if (errorCode == 7) {
				handleBanned(activity, exception, new GamebaseDataCallback<AuthToken>() {
					@Override
					public void onCallback(AuthToken data, GamebaseException exception) {
						handleResult(data, exception);
					}

					public void handleResult(AuthToken data, GamebaseException exception) {
						callback.onCallback(data, exception);
					}
				});
			} else {
				callback.onCallback(authToken, exception);
			}
		}
	}

	private GamebaseException getLastAuthException() {
		return lastAuthException;
	}

	private void setLastAuthException(GamebaseException exception) {
		Logger.d("GamebaseAuth", "setLastAuthException(" + (exception == null ? "null" : exception.toString()) + ")");
		lastAuthException = exception;
	}

	private void handleBanned(final Activity activity, final GamebaseException
			exception, final GamebaseDataCallback<AuthToken> callback) {

		BanInfo banInfo = BanInfo.from(exception);
		// The popup is shown only when the ban popup is enabled, a handler exists and the
		// exception carries ban details. Either way the caller gets null data and the original
		// exception, after the popup closes if one was shown.
		if (!showBanInfo || dialogHandler == null || banInfo == null) {
			callback.onCallback(null, exception);
			return;
		}

		// The caller's callback is deferred until the popup closes, so the processing lock stays
		// held while the popup is open.
		dialogHandler.showBanPopup(activity, banInfo, new BanPopup.OnPopupClosedListener() {
			@Override
			public void onClosed() {
				callback.onCallback(null, exception);
			}
		});
	}

	/**
	 * Adds an authentication listener.
	 *
	 * @param authTokenHandler Listener to be added
	 */
	public void addAuthListener(TokenLoginBase authTokenHandler) {
		authListeners.add(authTokenHandler);
	}

	/**
	 * Removes an authentication listener.
	 *
	 * @param authTokenHandler Listener to be removed
	 */
	public void removeAuthListener(TokenLoginBase authTokenHandler) {
		authListeners.remove(authTokenHandler);
	}

	/**
	 * Clears all authentication listeners.
	 */
	public void clearAuthListeners() {
		authListeners.clear();
	}

	/**
	 * Logout, withdrawal and transfer notify through this helper. Listeners always get a null
	 * third-party IdP code from it.
	 */
	private void notifyLogin(AuthToken authToken, String provider) {
		notifyListeners(authToken, provider, null);
	}

	private void notifyListeners(AuthToken authToken, String provider, String thirdIdpCode) {
		for (TokenLoginBase authHandler : authListeners) {
			// Only TokenLogin listeners are notified. Other TokenLoginBase implementations are
			// held in the set but skipped.
			if (authHandler instanceof TokenLogin) {
				((TokenLogin) authHandler).loginWithToken(authToken, provider, thirdIdpCode);
			}
		}
	}

	/**
	 * The provider is remembered before the token is set and listeners fire last, so listeners
	 * observe the new provider and token together. This runs only from success callbacks.
	 */
	private void handleLoginSuccess(String providerName, AuthToken token, String thirdIdpCode) {
		// Remember provider only if the request was successful
		setLastLoggedInProvider(providerName, thirdIdpCode);

		// Set token
		setAuthToken(token);

		// Fire an event to handlers
		notifyListeners(token, providerName, thirdIdpCode);
	}

	private void handleMappingSuccess(String providerName, AuthToken token, String thirdIdpCode) {
		String lastProvider = this.lastProvider;
		// When the current account was logged in as guest, a successful mapping makes the new
		// provider the last logged-in provider. It also replaces the stored token. For any other
		// account only the mapping list is refreshed.
		if (!StringHelper.isNullOrEmpty(lastProvider) && lastProvider.equalsIgnoreCase("guest")) {
			handleLoginSuccess(providerName, token, thirdIdpCode);
		}

		// update the latest mappingList
		getCurrentAuthToken().setAuthMappingList(token.getAuthMappingList());
	}

	/**
	 * The refreshed mapping list comes from the server response. The removed provider's on-device
	 * session is logged out so it is not reused.
	 */
	private void applyMappingResult(final Activity activity, String providerName,
									AuthToken authToken) {
		// update the latest mappingList
		getCurrentAuthToken().setAuthMappingList(authToken.getAuthMappingList());

		// unmapped from AuthProvider
		authDelegate.logout(activity, providerName);
	}

	/**
	 * The token is cleared before the provider logout and the notification. Listeners receive the
	 * already-reset token with a null provider.
	 */
	private void completeLogout(final Activity activity) {
		// Clear the current token
		clearAuthToken();

		// Clear ProviderInfo and tokens which are cached in the provider.
		authDelegate.logout(activity);

		// Notify logout to handlers.
		notifyLogin(authToken, null);
	}

	/**
	 * The order is the same as completeLogout, but the provider manager's withdraw path is used
	 * instead of logout.
	 */
	private void completeWithdraw(Activity activity) {
		// Clear the current token
		clearAuthToken();

		// Clear ProviderInfo and tokens which are cached in the provider.
		authDelegate.withdraw(activity);

		// Notify withdrawal to handlers.
		notifyLogin(authToken, null);
	}

	/**
	 * This is the same as handleLoginSuccess with no third-party IdP code. The remembered code is
	 * removed and listeners receive null for it.
	 */
	private void onLoginSuccess(String provider, AuthToken authToken) {
		// Remember provider only if the request was successful
		setLastLoggedInProvider(provider, (String) null);

		// Set token
		setAuthToken(authToken);

		// Fire an event to handlers
		notifyLogin(authToken, provider);
	}

	// Hides secret values in log output.
	private static String maskSecret(String secret) {
		// Only whether a secret was present shows in logs. Every non-null value prints the same
		// mask.
		return secret == null ? "null" : "****";
	}

	// Shared preferences
	private static String loadLastLoggedInProviderName() {
		Logger.d("GamebaseAuth", "loadLastLoggedInProviderName()");
		return PreferencesUtil.getString("auth_last_logged_in_provider", null);
	}

	private static String loadLastLoggedInThirdIdpCode() {
		Logger.d("GamebaseAuth", "loadLastLoggedInThirdIdPCode()");
		return PreferencesUtil.getEncryptedString("auth_last_logged_in_third_idp_code", null);
	}

	private static void saveGamebaseToken(AuthGamebaseToken gamebaseToken) {
		Logger.d("GamebaseAuth", "saveGamebaseToken()");
		PreferencesUtil.putString("auth_gamebase_token", gamebaseToken.toJsonString());
	}

	private static AuthGamebaseToken loadGamebaseToken() {
		Logger.d("GamebaseAuth", "loadGamebaseToken()");
		String gamebaseTokenJsonString = PreferencesUtil.getString("auth_gamebase_token", null);
		Logger.i("GamebaseAuth", "Gamebase token from preference: " + maskSecret(gamebaseTokenJsonString));
		// A missing or empty stored string yields an empty token rather than null. Later getters
		// can therefore be called without null checks.
		if (!StringHelper.isNullOrEmpty(gamebaseTokenJsonString)) {
			return ValueObject.fromJson(gamebaseTokenJsonString, AuthGamebaseToken.class);
		} else {
			return new AuthGamebaseToken();
		}
	}

	/**
	 * Resetting to null stores a fresh empty token, so the user counts as logged out afterward.
	 */
	private void clearAuthToken() {
		Logger.d("GamebaseAuth", "clearAuthToken()");
		setAuthToken(null);
	}

	private void setLastLoggedInProvider(String providerName, String thirdIdpCode) {
		Logger.d("GamebaseAuth", "setLastLoggedInProvider(" + providerName + ", " + (thirdIdpCode == null ? "null" : thirdIdpCode) + ")");
		PreferencesUtil.putString("auth_last_logged_in_provider", providerName);
		// A null or empty code removes the stored value and the field. A stale code from a
		// previous provider is never paired with a new one.
		if (StringHelper.isNullOrEmpty(thirdIdpCode)) {
			PreferencesUtil.remove("auth_last_logged_in_third_idp_code");
			lastThirdIdpCode = null;
		} else {
			PreferencesUtil.putEncryptedString("auth_last_logged_in_third_idp_code", thirdIdpCode);
			lastThirdIdpCode = thirdIdpCode;
		}
		// The field is updated after preferences so that the in-memory value and the stored value
		// agree once this returns. A null providerName is written through as well.
		lastProvider = providerName;
	}

	// Lock related.
	private void lockProcessing() {
		setProcessing(true);
	}

	private void unlockProcessing() {
		setProcessing(false);
	}

	/**
	 * Both accessors are synchronized so that the flag written on a callback thread is visible to
	 * the thread making the next request.
	 */
	private synchronized boolean isProcessing() {
		return processing;
	}

	private synchronized void setProcessing(boolean processing) {
		this.processing = processing;
	}

	/**
	 * Every public entry point routes its result through this wrapper. Any callback, on success,
	 * failure or an early return after lockProcessing, therefore releases the processing lock. It
	 * also records the exception, or null on success, for getBanInfo. Calling the wrapped
	 * callback directly would leave processing stuck at true and block all later logins. Only the
	 * refusal of a call made while another holds the lock (3010) skips it, so that lock stays.
	 */
	private <T> GamebaseDataCallback<T> wrapDataCallback(final GamebaseDataCallback<T> callback) {
		return new GamebaseDataCallback<T>() {
			@Override
			public void onCallback(T result, GamebaseException exception) {
				unlockProcessing();
				// A successful call stores null, so ban information describes only the most recent
				// authentication result.
				setLastAuthException(exception);
				if (exception != null) {
					Logger.w("GamebaseAuth", exception.toString());
				}
				if (callback != null) {
					callback.onCallback(result, exception);
				}
			}
		};
	}

	/**
	 * This is the no-data counterpart of wrapDataCallback. It likewise unlocks processing and
	 * records the last exception before forwarding, and a null user callback is allowed.
	 */
	private GamebaseCallback wrapCallback(final GamebaseCallback callback) {
		return new GamebaseCallback() {
			@Override
			public void onCallback(GamebaseException exception) {
				unlockProcessing();
				setLastAuthException(exception);
				if (exception != null) {
					Logger.w("GamebaseAuth", exception.toString());
				}
				if (callback != null) {
					callback.onCallback(exception);
				}
			}
		};
	}
}
