/*
 * Adapts the LINE SDK to the Gamebase AuthProvider contract. initialize checks its arguments,
 * keeps any failure for getLastError, and builds a LineApiClient from the configured channel id.
 * authenticate stores the listener, then either tries to reuse an existing LINE token on a
 * background thread (refresh, verify, fetch profile) or, when there is no token or that attempt
 * fails, starts the LINE login activity. The result of that activity is handled in
 * onActivityResult, which builds the credential and profile and reports success, cancel or error.
 * logout and withdraw clear the cached credential and profile, and the getters read from that
 * cache.
 */
package com.pridalio.android.gamebase.auth.line;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthCredential;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.f.StringHelper;
import com.pridalio.android.gamebase.base.ParameterVerifier;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.GamebaseReportBuilder;

public class LineAuthProvider implements AuthProvider {
    private static final String TAG = "AuthLine";

    /**
     * Request code that ties onActivityResult back to the login activity started in
     * openLineLoginView; any other code is ignored.
     */
    private static final int LINE_AUTH_REQUEST_CODE = 38502;

    /**
     * Provider name taken from the configuration; getProviderName returns it, and it is the first
     * argument of every AuthCredential built here.
     */
    private String appId;
    /**
     * Each initialize call overwrites this with the result of its null checks, so it holds an
     * exception only when context or configuration was null.
     */
    private GamebaseException initException;
    /**
     * Set only after both parameter checks pass; it is used both to build the LINE client and to
     * create the login intent.
     */
    private Context appContext;
    /**
     * Stays null when initialize stops early or the builder throws; authenticate then reports an
     * error, and logoutLineSdk only logs a warning.
     */
    private LineApiClient lineApiClient;
    /**
     * The IdP client id from the configuration, passed to LINE as the channel id for both the
     * client and the login intent.
     */
    private String channelId;
    /**
     * Result of the last successful login; replaced on each new login and set to null by
     * logoutLineSdk.
     */
    private AuthCredential credential;
    /**
     * Can stay null after a successful login when LINE provides no profile, which also makes
     * getProviderId return null.
     */
    private LineProfileInfo profile;
    /**
     * Listener of the login in progress. authenticate sets it, and onActivityResult checks it so
     * that results without a pending login are ignored.
     */
    private AuthListener loginCallback;

    /**
     * Each failed null check returns at once, leaving the failure in initException and skipping
     * client construction.
     */
    @Override
    public void initialize(Context context, AuthProviderConfiguration configuration) {
        Logger.d(TAG, "initialize()");

        initException = ParameterVerifier.checkNotNull(context, "applicationContext");
        if (initException != null) {
            return;
        }
        initException = ParameterVerifier.checkNotNull(configuration, "configuration");
        if (initException != null) {
            return;
        }

        Logger.d(TAG, "Auth Line Adapter Version: " + AdapterVersion.VERSION);
        Logger.d(TAG, "Line SDK Version: 4.0.8");

        appContext = context;

        appId = configuration.getProviderName();

        // Reached only when both context and configuration are non-null, so appContext is set
        // before the client builder uses it.
        initializeLine(configuration);
    }

    /**
     * An exception from the builder is logged and swallowed. A failed build therefore shows only
     * as lineApiClient staying null, and getLastError does not report it.
     */
    private void initializeLine(AuthProviderConfiguration configuration) {
        Logger.d(TAG, "initializeLine()");

        channelId = configuration.getIdpClientId();

        try {
            lineApiClient = new LineApiClientBuilder(appContext, channelId).build();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Unknown error : " + e.getMessage());
        }
    }

    /**
     * Errors found before a login starts are delivered synchronously to callback. The listener is
     * stored only once the activity is non-null and the client exists.
     */
    @Override
    public void authenticate(Activity activity, AuthProviderConfiguration configuration, AuthListener callback) {
        Logger.d(TAG, "login()");

        GamebaseException exception = ParameterVerifier.checkNotNull(activity, "activity");
        if (exception != null) {
            // A null activity is reported as an initialization error, with the checker's exception
            // attached to the message.
            callback.onError(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.line.AuthLine",
                    GamebaseError.AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR, "Required parameter invalid", exception));
            return;
        }

        if (lineApiClient == null) {
            Logger.w(TAG, "mLineApiClient == null. LineSDK is not initialized.");
            callback.onError(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.line.AuthLine",
                    GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR, "LineSDK is not initialized."));
            return;
        }

        // Must be stored before lineLogin, because success may be reported from the background
        // thread or later from onActivityResult.
        loginCallback = callback;

        lineLogin(activity);
    }

    /**
     * Reports success right away; the SDK logout runs on its own thread and its outcome is only
     * logged.
     */
    @Override
    public void logout(Activity activity, LogoutListener callback) {
        Logger.d(TAG, "logout()");

        logoutLineSdk();

        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Does the same as logout: local state is cleared and success is reported without waiting for
     * the SDK.
     */
    @Override
    public void withdraw(Activity activity, WithdrawListener callback) {
        Logger.d(TAG, "withdraw()");

        logoutLineSdk();

        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Builds the credential from the LINE access token string with a null secret. The token itself
     * is masked in the log, while its expiry values are logged unchanged.
     */
    private AuthCredential newCredential(LineAccessToken accessToken) {
        Logger.d(TAG, "newCredential()");

        String accessTokenToken = accessToken.getAccessToken();
        Logger.v(TAG, "AccessToken : " + (accessTokenToken == null ? "null" : "******"));
        Logger.v(TAG, "EstimatedExpirationTimeMillis : " + accessToken.getEstimatedExpirationTimeMillis());
        Logger.v(TAG, "ExpiresInMillis : " + accessToken.getExpiresInMillis());

        String secret = null;

        return new AuthCredential(appId, accessTokenToken, secret);
    }

    /**
     * Copies the four LINE profile fields into a LineProfileInfo; the picture URL is logged only
     * when it is non-null.
     */
    private LineProfileInfo newProfile(LineProfile profile) {
        Logger.d(TAG, "newProfile()");

        String userId = profile.getUserId();
        String displayName = profile.getDisplayName();
        Uri pictureUrl = profile.getPictureUrl();
        String statusMessage = profile.getStatusMessage();

        Logger.v(TAG, "User ID : " + userId);
        Logger.v(TAG, "Display Name : " + displayName);
        if (pictureUrl != null) {
            Logger.v(TAG, "Picture URL : " + pictureUrl.toString());
        }
        Logger.v(TAG, "Status Message : " + statusMessage);

        return new LineProfileInfo(userId, displayName, pictureUrl, statusMessage);
    }


    /**
     * Receives the result of requestProfileSync, which may be null on failure.
     */
    interface ProfileCallback {
        void onProfile(LineProfile profile);
    }

    /**
     * Makes a synchronous LINE API call; in the token reuse path it runs on the background thread.
     * It returns null after logging the response code and error data when the call fails or
     * returns no data, and it needs lineApiClient to be non-null.
     */
    final LineProfile requestProfileSync() {
        Logger.d(TAG, "requestProfileSync()");

        LineApiResponse<LineProfile> response = lineApiClient.getProfile();
        if (response.isSuccess() && response.getResponseData() != null) {
            return response.getResponseData();
        } else {
            Logger.w(TAG, "LineSDK.getProfile() failed.");
            Logger.w(TAG, "getResponseCode: " + ((response.getResponseCode() != null) ? response
                    .getResponseCode() : "null"));
            Logger.w(TAG, "getErrorData: " + ((response.getErrorData() != null) ? response
                    .getErrorData() : "null"));
            return null;
        }
    }

    private void lineLogin(final Activity activity) {
        Logger.d(TAG, "lineLogin()");

        // Try to reuse the existing LINE session before opening the login view.
        if (lineApiClient.getCurrentAccessToken() != null) {
            // Refresh and verify are synchronous network calls, so the reuse attempt runs on a new
            // thread. Only a refreshed, verified token that can be read back leads to onSuccess
            // and an early return.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.v(TAG, "LineSDK.refreshAccessToken()");

                        LineApiResponse<LineAccessToken> refreshResponse = lineApiClient.refreshAccessToken();
                        if (refreshResponse.isSuccess()) {
                            Logger.v(TAG, "LineSDK.verifyToken()");

                            LineApiResponse<LineCredential> verifyResponse = lineApiClient.verifyToken();
                            if (verifyResponse.isSuccess()) {
                                // getCurrentAccessToken returns a response wrapper, so the token
                                // is read from its response data.
                                LineAccessToken accessToken = (lineApiClient.getCurrentAccessToken() != null) ?
                                        lineApiClient.getCurrentAccessToken().getResponseData() : null;
                                if (accessToken != null) {
                                    Logger.v(TAG, "Line SDK already has valid token.");
                                    credential = newCredential(accessToken);
                                    // Reset before the profile request so that a failed request
                                    // reports a null profile rather than one left over from an
                                    // earlier login.
                                    profile = null;

                                    Logger.v(TAG, "LineSDK.getProfile()");
                                    LineProfile lineProfile = requestProfileSync();
                                    if (lineProfile != null) {
                                        profile = newProfile(lineProfile);
                                    }
                                    if (loginCallback != null) {
                                        loginCallback.onSuccess(credential, profile);
                                    }
                                    return;
                                } else {
                                    Logger.w(TAG, "LineApiResponse<LineCredential> is succeeded. But there is not LineAccessToken!");
                                }
                            } else {
                                Logger.w(TAG, "LineSDK.verifyToken() failed.");
                                Logger.w(TAG, "getResponseCode: " + ((verifyResponse.getResponseCode() != null) ? verifyResponse.getResponseCode() : "null"));
                                Logger.w(TAG, "getErrorData: " + ((verifyResponse.getErrorData() != null) ? verifyResponse.getErrorData() : "null"));
                            }
                        } else {
                            Logger.w(TAG, "LineSDK.refreshAccessToken() failed.");
                            Logger.w(TAG, "getResponseCode: " + ((refreshResponse.getResponseCode() != null) ? refreshResponse.getResponseCode() : "null"));
                            Logger.w(TAG, "getErrorData: " + ((refreshResponse.getErrorData() != null) ? refreshResponse.getErrorData() : "null"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.w(TAG, "Exception : " + e.getMessage());
                    }

                    // Reached after every failed branch and after any caught exception, so the
                    // user falls back to the interactive LINE login.
                    openLineLoginView(activity);
                }
            });
            thread.start();
        } else {
            Logger.v(TAG, "Line SDK AccessToken is not exist.");
            // With no stored token, the login view opens directly on the calling thread.
            openLineLoginView(activity);
        }
    }

    /**
     * The result comes back through onActivityResult with LINE_AUTH_REQUEST_CODE.
     */
    private void openLineLoginView(Activity activity) {
        Logger.d(TAG, "openLineLoginView()");

        Logger.v(TAG, "Open LineAuthenticationActivity.");

        // The intent is built from appContext and channelId. The result goes to the activity, so
        // it reaches this provider only when the activity's onActivityResult is passed on here.
        Intent loginIntent = LineLoginApi.getLoginIntent(appContext, channelId);
        activity.startActivityForResult(loginIntent, LINE_AUTH_REQUEST_CODE);
    }

    /**
     * The cached credential and profile are cleared synchronously, so the getters return null at
     * once; the SDK logout call then runs on a new thread, and its result is only logged, never
     * reported.
     */
    private void logoutLineSdk() {
        credential = null;
        profile = null;

        if (lineApiClient != null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.v(TAG, "LineSDK.logout()");
                    LineApiResponse logoutResponse = lineApiClient.logout();
                    if (logoutResponse.isSuccess()) {
                        Logger.d(TAG, "LineSDK.logout() succeeded.");
                    } else {
                        Logger.w(TAG, "LineSDK.logout() failed.");
                        Logger.w(TAG, "getResponseCode: " + logoutResponse.getResponseCode());
                        Logger.w(TAG, "getErrorData: " + logoutResponse.getErrorData());
                    }
                }
            });
            thread.start();
        } else {
            Logger.w(TAG, "mLineApiClient == null. LineSDK is not initialized.");
        }
    }

    @Override
    public String getProviderName() {
        return appId;
    }

    /**
     * Comes from the LINE profile's user id, so it is null whenever no profile was obtained, even
     * when a credential exists.
     */
    @Override
    public String getProviderId() {
        return (profile == null) ? null : profile.getUserId();
    }

    @Override
    public String getAccessToken() {
        // Null before the first login and after logout or withdraw.
        return (credential == null) ? null : credential.getAccessToken();
    }

    @Override
    public AuthProviderProfile getProfile() {
        return profile;
    }

    /**
     * Reflects only initialize's null checks; a failed client build or a failed login is not
     * recorded here.
     */
    @Override
    public GamebaseException getLastError() {
        return initException;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "onActivityResult("
                + requestCode + ", " + resultCode + ", " + (data != null ? data.toString() : "null") + ")");

        // A result that arrives with no pending login is dropped before its request code is even
        // examined.
        if (loginCallback == null) {
            Logger.v(TAG, "login callback is null. do not proceed further sign-in process.");
            return;
        }

        switch (requestCode) {
            case LINE_AUTH_REQUEST_CODE:
                // Parses the returned intent; every response code other than SUCCESS goes to the
                // default branch below.
                final LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

                final LineApiResponseCode responseCode = result.getResponseCode();

                switch (responseCode) {
                    case SUCCESS:
                        LineCredential lineCredential = result.getLineCredential();
                        // Even SUCCESS needs both a credential and an access token. If either is
                        // missing, AUTH_EXTERNAL_LIBRARY_ERROR is reported and the cached
                        // credential and profile stay as they were.
                        if (lineCredential == null) {
                            Logger.w(TAG, "Line logging in succeeded but the credential is empty.");

                            if (loginCallback != null) {
                                loginCallback.onError(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.line.AuthLine",
                                        GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR, "Line logging in " +
                                                "succeeded but the credential is empty."));
                            }
                        } else {
                            LineAccessToken lineAccessToken = lineCredential.getAccessToken();
                            if (lineAccessToken == null) {
                                Logger.w(TAG, "Line logging in succeeded but the LineAccessToken is empty.");

                                if (loginCallback != null) {
                                    loginCallback.onError(GamebaseError.newErrorWithAppendMessage
                                            ("com.pridalio.android.gamebase.auth.line.AuthLine", GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR, "Line logging" +
                                                    " in succeeded but the LineAccessToken is empty."));
                                }
                            } else {
                                credential = newCredential(lineAccessToken);
                                profile = null;

                                // The profile comes from the login result itself, with no extra
                                // request, and stays null when LINE returned none.
                                LineProfile lineProfile = result.getLineProfile();
                                if (lineProfile != null) {
                                    profile = newProfile(lineProfile);
                                }

                                if (loginCallback != null) {
                                    loginCallback.onSuccess(credential, profile);
                                }
                            }
                        }
                        break;

                    default:
                        try {
                            LineApiError error = result.getErrorData();

                            // Example: SERVER_ERROR with HTTP code 500 and message "x" gives
                            // "[SERVER_ERROR] (HttpResponseCode : 500) : x", while HTTP code -1
                            // and an empty message reduce it to "[SERVER_ERROR]".
                            String codeMessage = "[" + responseCode.name() + "]";
                            String httpResponseMessage = ((error.getHttpResponseCode() == -1) ? "" : (" (HttpResponseCode : " + error.getHttpResponseCode() + ")"));
                            String errorMessage = (!StringHelper.isNullOrEmpty(error.getMessage()) ? (" : " + error.getMessage()) : "");

                            String message = codeMessage + httpResponseMessage + errorMessage;
                            // Uses the LineApiError class name as the domain and the HTTP response
                            // code, which may be -1, as the exception code.
                            GamebaseException internalException = new GamebaseException(
                                    LineApiError.class.getCanonicalName(),
                                    error.getHttpResponseCode(),
                                    message);

                            Logger.w(TAG, message);
                            if (loginCallback != null) {
                                // A CANCEL response code is reported as a cancellation, not as an error.
                                if (responseCode.equals(LineApiResponseCode.CANCEL)) {
                                    loginCallback.onCancel();
                                } else {
                                    loginCallback.onError(GamebaseError.newError("com.pridalio.android.gamebase.auth.line.AuthLine", GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
                                            internalException));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.w(TAG, "An exception occurred when parse error data from LineApiError.");

                            // Any exception while reading the error data, for example a null error
                            // object, is reported internally and passed to the listener with code
                            // 3999 rather than escaping.
                            GamebaseException exception = new GamebaseException("com.pridalio.android.gamebase.auth.line.AuthLine", 3999, e);
                            GamebaseReportBuilder.reportInternal("AuthLine.onActivityResult",
                                    "An exception occurred when parse error data from LineApiError.",
                                    exception, null);

                            if (loginCallback != null) {
                                loginCallback.onError(exception);
                            }
                        }
                        break;
                }

                // Cleared after each handled LINE result, so a repeated result for the same
                // request hits the null check above and is ignored.
                loginCallback = null;
                break;

            // Other request codes leave loginCallback set, so a later LINE result can still be
            // delivered.
            default:
                break;
        }
    }

    /**
     * Does not consult the cached credential or profile; it returns true in every state.
     */
    @Override
    public boolean isLoggedIn() {
        return true;
    }

}
