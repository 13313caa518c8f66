/*
 * Implements the Gamebase AuthProvider for Twitter with OAuth 1.0a through the signpost library.
 * initialize builds the shared consumer and provider and loads any encrypted stored token pair.
 * authenticate then installs the security provider and tries the stored pair against
 * verify_credentials; if that fails or no pair exists, it fetches a request token, opens
 * TwitterActivity, takes the PIN or verifier back in onActivityResult, trades it for an access
 * token and verifies that. Network steps run on worker threads that share and change consumer and
 * the token fields, and login results are posted to the main looper. loginCallback reports one
 * outcome and is then cleared.
 */
package com.pridalio.android.gamebase.auth.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.security.ProviderInstaller;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.ParameterVerifier;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.auth.AuthCredential;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

public class AuthTwitter implements AuthProvider {
    private String providerName;
    private AuthCredential credential;
    private AuthProviderProfile profile;
    /**
     * Set by initialize when an argument is null and returned by getLastError; a later successful
     * initialize sets it back to null.
     */
    private GamebaseException initError;

    /**
     * Current token pair. It is loaded from encrypted preferences in initialize and replaced after
     * a new access token. It is persisted once verify_credentials succeeds and nulled by
     * clearStoredTokens.
     */
    private String accessToken;
    private String accessTokenSecret;

    public Context context;
    public AuthListener loginCallback;
    public boolean debugMode;
    /**
     * Resolved again on each authenticate. It decides whether the request token uses the
     * out-of-band callback and whether onActivityResult reads the PIN extra or the verifier extra.
     */
    public boolean pinCodeMode;

    /**
     * One consumer is shared by every worker thread, and the request, access and verify steps each
     * overwrite its token, so they depend on running one after another.
     */
    public OAuthConsumer consumer;
    public OAuthProvider oAuthProvider;
    public String consumerKey;
    public String consumerSecret;

    /*
     * Passed to TwitterActivity to decide whether the login session is cleared
     * before the sign-in screen is shown.
     */
    public static boolean shouldClearSession = false;

    @Override
    public void initialize(Context applicationContext,
                           AuthProviderConfiguration configuration) {
        Logger.d("AuthTwitter", "initialize()");

        // Each check stops initialization early: the configuration fields stay unset and the error
        // is later returned by getLastError.
        initError = ParameterVerifier.checkNotNull(applicationContext, "applicationContext");
        if (initError != null) {
            return;
        }

        initError = ParameterVerifier.checkNotNull(configuration, "configuration");
        if (initError != null) {
            return;
        }

        this.context = applicationContext;

        this.providerName = configuration.getProviderName();

        Logger.d("AuthTwitter", "Auth Twitter Adapter Version: " + BuildInfo.VERSION_NAME);
        this.debugMode = configuration.isDebugMode();
        consumerKey = configuration.getIdpClientId();
        consumerSecret = configuration.getIdpClientSecret();

        // Endpoints go through TwitterConstants.endpoint, so a system property can point them at
        // another host.
        consumer = new DefaultOAuthConsumer(consumerKey, consumerSecret);
        oAuthProvider = new DefaultOAuthProvider(TwitterConstants.endpoint(TwitterConstants.REQUEST_TOKEN_URL),
                TwitterConstants.endpoint(TwitterConstants.ACCESS_TOKEN_URL),
                TwitterConstants.endpoint(TwitterConstants.AUTHENTICATE_URL));

        // A null here makes authenticate skip verification and go straight to a new request token.
        this.accessToken = PreferencesUtil.getEncryptedString(TwitterConstants.PREF_ACCESS_TOKEN, null);
        this.accessTokenSecret = PreferencesUtil.getEncryptedString(
                TwitterConstants.PREF_ACCESS_TOKEN_SECRET, null);
    }

    @Override
    public void authenticate(final Activity activity,
                             AuthProviderConfiguration configuration,
                             AuthListener loginCallback) {
        this.loginCallback = loginCallback;
        // Pin-code mode must be known before the flow starts, because both the request token
        // callback and onActivityResult depend on it.
        this.pinCodeMode = resolveUsingPinCode(configuration);
        debugMode = configuration.isDebugMode();

        // The install result is not checked, so the flow continues on the main thread whether or
        // not the provider installed.
        installProvider(activity.getApplicationContext(), new InstallCallback() {
            @Override
            public void onInstallResult(boolean result) {
                // A stored token is tried first. If verify_credentials rejects it or the request
                // fails, the browser login runs instead of an error being reported.
                if (accessToken != null) {
                    new VerifyCredentialsTask(accessToken, accessTokenSecret).
                            verifyCredentials(new VerifyCallback() {

                        @Override
                        public void onSuccess(String message) {
                            notifyLoginResult(null);
                        }

                        @Override
                        public void onError(GamebaseException error) {
                            requestRequestToken(activity, pinCodeMode);
                        }
                    });
                } else {
                    requestRequestToken(activity, pinCodeMode);
                }
            }
        });
    }

    @Override
    public void logout(Activity activity, LogoutListener logoutCallback) {
        Logger.d("AuthTwitter", "logout()");

        // Only local state is cleared and no request is sent to Twitter; a null listener is
        // allowed.
        clearCredential();
        clearProfile();

        clearStoredTokens();

        if (logoutCallback != null) {
            logoutCallback.onSuccess();
        }
    }

    @Override
    public void withdraw(Activity activity, WithdrawListener withdrawCallback) {
        Logger.d("AuthTwitter", "withdraw()");

        // Same local clearing as logout; no call here revokes anything on the Twitter side.
        clearCredential();
        clearProfile();

        clearStoredTokens();

        if (withdrawCallback != null) {
            withdrawCallback.onSuccess();
        }
    }

    @Override
    public String getProviderName() {
        return providerName;
    }

    @Override
    public String getProviderId() {
        // Null until a verify_credentials response has built a profile, and again after logout,
        // withdraw or a failed login.
        return profile == null ? null : profile.getUserId();
    }

    @Override
    public String getAccessToken() {
        return this.accessToken;
    }

    @Override
    public AuthProviderProfile getProfile() {
        return this.profile;
    }

    @Override
    public boolean isLoggedIn() {
        return true;
    }

    @Override
    public GamebaseException getLastError() {
        return this.initError;
    }

    @Override
    public void onActivityResult(
            int requestCode, int resultCode, Intent data
    ) {
        Logger.d("AuthTwitter", "onActivityResult("
                + requestCode + ", " + resultCode + ", "
                + (data == null ? "null" : data.toString()) + ")");

        // Checks run in this order: a result with no pending login or with another request code is
        // ignored silently, while a null intent counts as a cancel.
        if (null == loginCallback) {
            Logger.v("AuthTwitter", "login callback is null. do not proceed further sign-in process.");
            return;
        }

        if (requestCode != TwitterConstants.REQUEST_CODE) {
            return;
        }

        if (data == null) {
            Logger.d("AuthTwitter", "onActivityResult() - Received intent data is null.");
            notifyLoginCancel();
            return;
        }

        // A success result carries either the PIN or the callback verifier, and both go to
        // requestAccessToken as the OAuth verifier. Unknown result codes are treated as a cancel.
        if (resultCode == TwitterConstants.RESULT_SUCCESS) {
            String code = null;

            if (pinCodeMode) {
                code = data.getStringExtra(TwitterConstants.EXTRA_PIN_CODE);
            } else {
                code = data.getStringExtra(TwitterConstants.EXTRA_OAUTH_VERIFIER);
            }

            Logger.d("AuthTwitter",
                    "Successfully received twitter oAuthVerifier(" + code + ")");
            requestAccessToken(code);
        } else if (resultCode == TwitterConstants.RESULT_CANCEL) {
            notifyLoginCancel();
        } else if (resultCode == TwitterConstants.RESULT_ERROR) {
            // The activity's error text is appended to an external library error.
            // notifyLoginResult also clears the stored tokens on this path.
            notifyLoginResult(GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.auth.twitter.AuthTwitter",
                    GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
                    data.getStringExtra(TwitterConstants.EXTRA_ERROR)));
        } else {
            notifyLoginCancel();
        }
    }

    /**
     * Called from the request-token worker thread, so the launch is moved to the UI thread. The
     * result comes back with REQUEST_CODE to onActivityResult.
     */
    public void startTwitterLoginActivity(final Activity targetActivity, final String oAuthToken, final boolean usePinCode) {
        /* Starts TwitterActivity on the UI thread. */
        targetActivity.runOnUiThread(new Runnable() {

            public void run() {
                Intent intent = new Intent(targetActivity, TwitterActivity.class);
                intent.putExtra(TwitterConstants.EXTRA_OAUTH_TOKEN, oAuthToken);
                intent.putExtra(TwitterConstants.EXTRA_IS_DEBUG_MODE, debugMode);
                intent.putExtra(TwitterConstants.EXTRA_SHOULD_CLEAR_SESSION, shouldClearSession);
                intent.putExtra(TwitterConstants.EXTRA_LOGIN_URL, TwitterConstants.endpoint(TwitterConstants.AUTHENTICATE_URL));
                intent.putExtra(TwitterConstants.EXTRA_IS_USING_PIN_CODE, usePinCode);
                targetActivity.startActivityForResult(intent, TwitterConstants.REQUEST_CODE);
            }
        });
    }

    private interface InstallCallback {
        void onInstallResult(boolean result);
    }

    /**
     * ProviderInstaller's async install has to be called from the UI thread, hence the post to the
     * main looper; the callback also runs there.
     */
    private void installProvider(final Context context, final InstallCallback callback) {
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        ProviderInstaller.installIfNeededAsync(context, new ProviderInstaller.ProviderInstallListener() {
                            public void onProviderInstalled() {
                                callback.onInstallResult(true);
                            }

                            public void onProviderInstallFailed(int i, Intent intent) {
                                Logger.w("AuthTwitter", "[installLastestProviderInstaller] onProviderInstallFailed");

                                Logger.w("AuthTwitter", "i: " + i);
                                Logger.w("AuthTwitter", String.valueOf(intent));

                                callback.onInstallResult(false);
                            }
                        });
                    }
                });
    }

    /**
     * Network calls may not run on the main thread, so this starts a worker. On success the
     * consumer holds the request token and the login screen opens; any exception fails the login
     * with an external library error.
     */
    public void requestRequestToken(final Activity activity, final boolean usePinCode) {

        new Thread(new Runnable() {
            String oAuthToken = null;

            @Override
            public void run() {
                String authUrl = null;
                GamebaseException error = null;
                try {
                    String callbackUrl = null;
                    if (usePinCode) {
                        // oob asks Twitter for a PIN instead of a redirect, which matches the PIN
                        // extra read in onActivityResult.
                        callbackUrl = "oob";
                    } else {
                        callbackUrl = TwitterConstants.CALLBACK_URL;
                    }
                    authUrl = oAuthProvider.
                            retrieveRequestToken(consumer, callbackUrl);
                    // retrieveRequestToken left the request token in the shared consumer. That
                    // token is passed to the activity, while authUrl is only logged.
                    oAuthToken = consumer.getToken();
                    Logger.d("AuthTwitter", "twitter retrieveRequestToken success." +
                            " (oAuthToken: " + oAuthToken +
                            ", authUrl: " + authUrl);
                } catch (Exception e) {
                    error = GamebaseError.newError(
                            "com.pridalio.android.gamebase.auth.twitter.AuthTwitter",
                            GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
                            e);
                    e.printStackTrace();
                } finally {
                    // Either reports the failure or opens the login screen, depending on whether
                    // the try block set an error.
                    if (error != null) {
                        notifyLoginResult(error);
                    } else {
                        startTwitterLoginActivity(activity, oAuthToken, usePinCode);
                    }
                }
            }
        }).start();


    }

    /**
     * Trades the verifier for an access token on a worker thread, then verifies that token before
     * reporting success.
     */
    public void requestAccessToken(final String oauthVerifier) {

        new Thread(new Runnable() {
            String accessToken = null;
            String accessTokenSecret = null;

            @Override
            public void run() {
                GamebaseException error = null;
                try {
                    oAuthProvider.retrieveAccessToken(consumer, oauthVerifier);
                    accessToken = consumer.getToken();
                    accessTokenSecret = consumer.getTokenSecret();

                    // The screen name and user id from the token response are only logged; the
                    // profile is built from verify_credentials instead.
                    String screenName = oAuthProvider.getResponseParameters().getFirst("screen_name");
                    String userId = oAuthProvider.getResponseParameters().getFirst("user_id");

                    Logger.d("AuthTwitter", "twitter retrieveAccessToken success.");

                    Logger.d("AuthTwitter", "twitter obtainingUserInfo success. (screenName: " +
                            screenName + ", userId: " + userId);

                    // Written to the outer fields before verification, because
                    // VerifyCredentialsTask builds the credential and saves tokens from these
                    // fields, not from its own arguments.
                    AuthTwitter.this.accessToken = accessToken;
                    AuthTwitter.this.accessTokenSecret = accessTokenSecret;
                } catch (Exception e) {
                    error = GamebaseError.newError(
                            "com.pridalio.android.gamebase.auth.twitter.AuthTwitter",
                            GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
                            e);
                } finally {
                    if (error != null) {
                        notifyLoginResult(error);
                    } else {
                        new VerifyCredentialsTask(accessToken, accessTokenSecret).
                                verifyCredentials(new VerifyCallback() {

                            @Override
                            public void onSuccess(String message) {
                                notifyLoginResult(null);
                            }

                            @Override
                            public void onError(GamebaseException error) {
                                notifyLoginResult(error);
                            }
                        });
                    }

                }
            }
        }).start();
    }

    private interface VerifyCallback {
        void onSuccess(String message);

        void onError(GamebaseException error);
    }

    /**
     * Holds the token pair used to sign one verify_credentials request.
     */
    private class VerifyCredentialsTask extends Thread {
        private final String token;
        private final String tokenSecret;

        private VerifyCredentialsTask(final String token,
                                      final String tokenSecret) {
            this.token = token;
            this.tokenSecret = tokenSecret;
        }

        private void verifyCredentials(final VerifyCallback callback) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    GamebaseException error = null;
                    try {
                        // Overwrites the shared consumer's token so the signature uses this pair
                        // rather than the request token.
                        consumer.setTokenWithSecret(token, tokenSecret);
                        // sign returns a signed URL string, which is opened as is with no separate
                        // authorization header set here.
                        String signedUrl = consumer.sign(TwitterConstants.endpoint(TwitterConstants.VERIFY_CREDENTIALS_URL));
                        URL url = new URL(signedUrl);

                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestProperty("Cache-Control", "no-cache");
                        connection.setRequestProperty("Accept", "application/json");
                        connection.setDoInput(true);

                        connection.connect();

                        // Only 200 counts as success; any other status becomes an error carrying
                        // the code and message.
                        int responseCode = connection.getResponseCode();
                        String responseMessage = connection.getResponseMessage();

                        /** On success, the profile is built from the response and the tokens are stored. */
                        if (responseCode == 200) {
                            InputStream in = connection.getInputStream();
                            ByteArrayOutputStream output = new ByteArrayOutputStream();
                            int readLen;
                            byte[] buffer = new byte[1024];
                            // Reads the whole body in 1024-byte chunks until end of stream, then
                            // decodes it with the platform default charset.
                            while ((readLen = in.read(buffer, 0, buffer.length)) != -1) {
                                output.write(buffer, 0, readLen);
                            }
                            byte[] outputStreamByte = output.toByteArray();
                            String responseString = new String(outputStreamByte);
                            Map<String, Object> response = JsonUtil.toMap(responseString);
                            // Profile and credential are set, and the tokens persisted, before the
                            // callback runs, so the success path in notifyLoginResult finds them.
                            AuthTwitter.this.profile = new TwitterProfile(response);
                            AuthTwitter.this.credential = new AuthCredential(
                                    providerName, accessToken, accessTokenSecret
                            );

                            /** save tokens. */
                            saveAccessToken(accessToken);
                            saveAccessTokenSecret(accessTokenSecret);
                        } else {
                            error = GamebaseError.newErrorWithAppendMessage(
                                    "com.pridalio.android.gamebase.auth.twitter.AuthTwitter",
                                    GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
                                    "Twitter verify_credentials API request is failed(" +
                                            "code: " + responseCode + ", message: " + responseMessage + ")");
                        }
                    } catch (Exception e) {
                        error = GamebaseError.newError(
                                "com.pridalio.android.gamebase.auth.twitter.AuthTwitter",
                                GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
                                e
                        );
                    } finally {
                        // Every run ends in one callback on this worker thread; the callers then
                        // reach the main looper through notifyLoginResult.
                        if (null != error) {
                            Logger.w("AuthTwitter",
                                    "Twitter verify_credentials API request is failed.("
                                            + error.getMessage() + ")"
                            );
                            callback.onError(error);
                        } else {
                            callback.onSuccess(token);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * May be called from any thread; the listener is invoked on the main looper. If no credential
     * exists yet, one is built from the current token fields.
     */
    private void notifyLoginResult(final GamebaseException error) {
        /* Login callback is null. */
        if (null == this.loginCallback) {
            Logger.w("AuthTwitter", "Twitter login callback is null.");
            return;
        }

        /* notify LoginResult */
        if (credential == null) {
            credential = new AuthCredential(providerName, accessToken, accessTokenSecret);
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    loginCallback.onSuccess(credential, profile);
                    AuthTwitter.this.loginCallback = null;
                } else {
                    // A failed login drops both the stored and in-memory tokens, so the next
                    // authenticate skips the stored-token check.
                    clearStoredTokens();
                    clearCredential();
                    clearProfile();

                    loginCallback.onError(error);
                    AuthTwitter.this.loginCallback = null;
                }
            }
        });

    }

    /**
     * Unlike a failure, a cancel keeps the stored tokens and calls the listener on the current
     * thread.
     */
    private void notifyLoginCancel() {
        clearCredential();
        clearProfile();

        AuthProvider.AuthListener loginCallback = this.loginCallback;

        /* Login callback is null. */
        if (null == loginCallback) {
            Logger.w("AuthTwitter", "Twitter login callback is null.");
            return;
        }

        /* notify LoginResult */
        loginCallback.onCancel();

        this.loginCallback = null;
    }

    /**
     * Defaults to true. A Boolean under PIN_CODE_OPTION_KEY in the additional info overrides it,
     * and one in the IdP additional info overrides both. For example, additional info false with
     * no IdP entry gives false, and adding IdP true gives true. A non-Boolean value fails the
     * cast.
     */
    public boolean resolveUsingPinCode(AuthProviderConfiguration configuration) {
        final boolean defaultPinCodeMode = true;

        Map<String, Object> idpOptions = configuration.getIdpAdditionalInfo();
        Map<String, Object> extraOptions = configuration.getAdditionalInfo();

        boolean pinCodeOption = defaultPinCodeMode;

        if (extraOptions != null && extraOptions.get(TwitterConstants.PIN_CODE_OPTION_KEY) != null) {
            pinCodeOption = (boolean) extraOptions.get(TwitterConstants.PIN_CODE_OPTION_KEY);
        }

        pinCodeOption = idpOptions != null && idpOptions.get(TwitterConstants.PIN_CODE_OPTION_KEY) != null
                ? (boolean) idpOptions.get(TwitterConstants.PIN_CODE_OPTION_KEY)
                : pinCodeOption;

        return pinCodeOption;
    }

    /**
     * Stores the value encrypted and keeps the field in step; it is reached only after
     * verify_credentials succeeds.
     */
    private void saveAccessToken(String token) {
        PreferencesUtil.putEncryptedString(TwitterConstants.PREF_ACCESS_TOKEN, token);
        AuthTwitter.this.accessToken = token;
    }

    private void saveAccessTokenSecret(String secret) {
        PreferencesUtil.putEncryptedString(TwitterConstants.PREF_ACCESS_TOKEN_SECRET, secret);
        AuthTwitter.this.accessTokenSecret = secret;
    }

    private void clearCredential() {
        this.credential = null;
    }

    private void clearProfile() {
        this.profile = null;
    }

    /**
     * Nulls both preference entries and both fields, so the in-memory pair and the stored pair are
     * dropped together.
     */
    private void clearStoredTokens() {
        PreferencesUtil.putString(TwitterConstants.PREF_ACCESS_TOKEN, null);
        PreferencesUtil.putString(TwitterConstants.PREF_ACCESS_TOKEN_SECRET, null);

        this.accessToken = null;
        this.accessTokenSecret = null;
    }
}
