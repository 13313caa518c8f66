/*
 * Adapts Facebook Login to the AuthProvider contract. initialize must run first: it checks its
 * arguments, sets the app id, starts the Facebook SDK and registers one login callback with a
 * CallbackManager, and it keeps any check failure for getLastError. authenticate stores the
 * listener, then either refreshes an existing token or opens the Facebook login screen, whose
 * result comes back through onActivityResult. Every path that yields a token goes through
 * onAccessTokenReceived, which fetches the Graph profile before reporting success. Each final
 * outcome clears the stored listener.
 */
package com.pridalio.android.gamebase.auth.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ParameterVerifier;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.auth.AuthCredential;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAuthProvider implements AuthProvider {
    private static final String LOG_TAG = "AuthFacebook";

    private String providerName;
    /**
     * Current read-permission list, set by setPermissions; later authenticate calls reuse it when
     * their info has no usable permission entry.
     */
    private List<String> permissions;
    /**
     * Last result of the parameter checks in initialize; getLastError returns it.
     */
    private GamebaseException initError;
    /**
     * Listener of the pending authenticate call; while it is null, onActivityResult ignores
     * results and the outcome handlers notify no one.
     */
    private AuthProvider.AuthListener loginCallback;
    private AuthCredential providerCredential;
    private FacebookProfile profile;
    private CallbackManager callbackManager;

    /**
     * Initializes internal resources.
     * <p>
     * {@link CallbackManager} instance is generated and initialized to receive a result from Facebook SDK Page.
     */
    @Override
    public void initialize(Context applicationContext, AuthProviderConfiguration configuration) {
        Context context = applicationContext;

        // Each check returns early, so a null context or configuration leaves the SDK
        // uninitialized.
        initError = ParameterVerifier.checkNotNull(context, "applicationContext");
        if (initError != null) {
            return;
        }

        initError = ParameterVerifier.checkNotNull(configuration, "configuration");
        if (initError != null) {
            return;
        }

        /*
         * Fetches static/local SDK Information.
         */
        String sdkVersion = FacebookSdk.getSdkVersion();

        Logger.d(LOG_TAG, "Auth Facebook Adapter Version: " + FacebookSdkInfo.SDK_VERSION);
        Logger.d(LOG_TAG, "Facebook SDK Version: " + sdkVersion);

        providerName = configuration.getProviderName();
        // Cleared first because setPermissions keeps an existing list when the info has no List
        // under facebook_permission; without this reset a repeated initialize would keep the
        // earlier list instead of the defaults.
        permissions = null;
        FacebookSdk.setIsDebugEnabled(configuration.isDebugMode());

        String clientId = configuration.getIdpClientId();

        setPermissions(configuration.getIdpAdditionalInfo());

        Logger.i(LOG_TAG, "providerName: " + providerName);
        Logger.i(LOG_TAG, "clientId: " + clientId);
        Logger.i(LOG_TAG, "permission: " + permissions);

        initError = ParameterVerifier.checkNotEmpty(clientId, "clientId");
        if (initError != null) {
            return;
        }

        // The app id is set only after the non-empty check and before sdkInitialize, so the SDK is
        // never started here with an empty id.
        FacebookSdk.setApplicationId(clientId);
        FacebookSdk.sdkInitialize(context);

        // onActivityResult forwards to this same manager, so login results reach the handlers
        // registered below only through it.
        callbackManager = CallbackManager.Factory.create();
        registerCallback(callbackManager);
    }

    /*
     * Registers {@link FacebookCallback} object which will receive a result from Facebook SDK Page.
     * Handling such as retrieve {@link AccessToken} from the result or call error/cancel callback
     * must be coded in {@link FacebookCallback}.
     */
    private void registerCallback(CallbackManager manager) {
        LoginManager.getInstance().registerCallback(manager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                onLoginSuccess(result);
            }

            public void onLoginSuccess(LoginResult result) {
                AccessToken accessToken = result.getAccessToken();
                onAccessTokenReceived(accessToken);
            }

            @Override
            public void onCancel() {
                onLoginCanceled();
            }

            @Override
            public void onError(FacebookException error) {
                onLoginError(error);
            }
        });
    }

    @Override
    public void authenticate(Activity activity, AuthProviderConfiguration configuration, AuthProvider.AuthListener listener) {
        Logger.d(LOG_TAG, "Facebook login.");
        Logger.d(LOG_TAG, "additionalInfo:" + configuration.toString());

        // A null activity is reported to the listener at once as an external library
        // initialization error, and loginCallback stays unchanged.
        GamebaseException pve = ParameterVerifier.checkNotNull(activity, "activity");
        if (pve != null) {
            listener.onError(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.facebook.AuthFacebook", GamebaseError.AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR, "Required parameter invalid", pve));
            return;
        }

        // Permissions are recomputed on each call. Unlike in initialize, the field is not reset
        // first, so info without a facebook_permission list keeps the previously chosen list.
        Map<String, Object> additionalInfo = configuration.getAdditionalInfoPreferIdp();
        setPermissions(additionalInfo);

        // Stored before login starts because every outcome handler reads it.
        this.loginCallback = listener;

        loginWithPermissions(activity, permissions);
    }

    /**
     * Null info gives public_profile and email. A List under facebook_permission replaces the
     * current list. Otherwise the current list is kept, and the defaults are used only when it is
     * null. Example: a List ["email"] yields [email], while the string "email" keeps the current
     * list. The cast is unchecked, so element types are not verified.
     */
    private void setPermissions(Map<String, Object> additionalInfo) {
        List<String> defaultPermisstions = new ArrayList<String>();
        defaultPermisstions.add("public_profile");
        defaultPermisstions.add("email");

        if (additionalInfo == null) {
            permissions = defaultPermisstions;
            return;
        }

        Object permissionObject = additionalInfo.get("facebook_permission");
        if (permissionObject instanceof List<?>) {
            permissions = (List<String>)permissionObject;
        }

        if (permissions == null) {
            permissions = defaultPermisstions;
        }
    }

    @Override
    public void logout(Activity activity, AuthProvider.LogoutListener listener) {
        // Logs out of the Facebook SDK and drops the cached credential and profile, then reports
        // success to a non-null listener without waiting on anything.
        LoginManager.getInstance().logOut();

        providerCredential = null;
        profile = null;

        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void withdraw(Activity activity, AuthProvider.WithdrawListener listener) {
        // Performs the same local logout as logout; no other request is made here.
        LoginManager.getInstance().logOut();

        providerCredential = null;
        profile = null;

        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * With a current token, it tries a silent refresh first and opens the login screen only if the
     * refresh fails. Without a token, it opens the login screen directly. Both success routes end
     * in onAccessTokenReceived.
     */
    private void loginWithPermissions(final Activity activity, final List<String> permissions) {
        if (AccessToken.getCurrentAccessToken() != null) {
            AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                @Override
                public void OnTokenRefreshed(AccessToken accessToken) {
                    Logger.d(LOG_TAG, "OnTokenRefreshed(" + accessToken + ")");
                    onAccessTokenReceived(accessToken);
                }

                @Override
                public void OnTokenRefreshFailed(FacebookException exception) {
                    Logger.d(LOG_TAG, "OnTokenRefreshFailed: " + exception.getMessage());
                    LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
                }
            });
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
        }
    }

    @Override
    public String getProviderName() {
        return providerName;
    }

    @Override
    public GamebaseException getLastError() {
        return initError;
    }

    @Override
    public String getAccessToken() {
        // Read from the SDK's current token, not from providerCredential, so it reflects SDK state
        // even while the profile request is still running.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        return (accessToken == null)
                ? null
                : accessToken.getToken();
    }

    @Override
    public String getProviderId() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        return (accessToken == null)
                ? null
                : accessToken.getUserId();
    }

    @Override
    public boolean isLoggedIn() {
        return true;
    }

    @Override
    public AuthProviderProfile getProfile() {
        return profile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(LOG_TAG, "onActivityResult(" +
                requestCode +
                ", " +
                resultCode +
                ", " +
                ((data == null)
                ? "null"
                        : data.toString()) +
                ")");

        // Results that arrive with no pending authenticate call are dropped before they reach the
        // CallbackManager.
        if (loginCallback == null) {
            Logger.v(LOG_TAG, "login callback is null. do not proceed further sign-in process.");
            return;
        }

        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Invoked when a user authorized (signed/sign-up) successfully.
     * <p>
     * Fetches user profile by using {@link GraphRequest}, and {@link AuthProviderProfile} object is updated.
     */
    private void onAccessTokenReceived(final AccessToken accessToken) {
        Validate.checkNotNull(accessToken, "accessToken");

        Logger.d(LOG_TAG, "Facebook login success.");

        final String accessTokenString = accessToken.getToken();
        final String userId = accessToken.getUserId();

        Logger.i(LOG_TAG, "Facebook token received.");
        Logger.i(LOG_TAG, "Facebook userId: " + userId);

        // Success is reported only after the profile request returns, so the listener gets
        // credential and profile together. A profile error is reported as a login error even
        // though a token was obtained.
        requestProfile(accessToken, new FacebookProfileCallback() {
            @Override
            public void onProfileReceived(GraphResponse response, FacebookException exception) {
                if (exception == null) {
                    Logger.d(LOG_TAG, "Request profile successful");

                    JSONObject jsonObject = response.getJSONObject();

                    // The credential carries only the provider name and the token string; its
                    // third argument is null.
                    FacebookAuthProvider.this.providerCredential = new AuthCredential(
                            providerName,
                            accessTokenString,
                            null);

                    // If the body is missing or fails to parse, profile keeps its previous value,
                    // which may be null, and success is still reported.
                    if (jsonObject != null) {
                        try {
                            FacebookAuthProvider.this.profile = new FacebookProfile(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (FacebookAuthProvider.this.loginCallback != null) {
                        FacebookAuthProvider.this.loginCallback.onSuccess(FacebookAuthProvider.this.providerCredential, FacebookAuthProvider.this.profile);
                        // Cleared after the call so a later result cannot notify the same listener
                        // twice.
                        FacebookAuthProvider.this.loginCallback = null;
                    }

                } else {
                    Logger.d(LOG_TAG, "Request profile error: " + exception);
                    onLoginError(exception);
                }
            }
        });
    }

    private void onLoginCanceled() {
        Logger.d(LOG_TAG, "Facebook login canceled.");

        if (loginCallback != null) {
            loginCallback.onCancel();
            loginCallback = null;
        }
    }

    private void onLoginError(FacebookException exception) {
        Logger.e(LOG_TAG, "Facebook login error.", exception);

        if (loginCallback != null) {
            // Wraps the Facebook exception as an external library error under the adapter's class
            // name, then clears the listener.
            loginCallback.onError(GamebaseError.newError("com.pridalio.android.gamebase.auth.facebook.AuthFacebook", GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR, exception));
            loginCallback = null;
        }
    }

    /**
     * Requests the user's profile fields with a Graph API me request.
     */
    private void requestProfile(AccessToken accessToken, final FacebookProfileCallback callback) {
        Logger.d(LOG_TAG, "Request profile.");

        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                Logger.v(LOG_TAG, "Request profile completed(" + response + ")");

                FacebookException exception = null;

                // A Graph error becomes the exception passed on. With no error, the callback is
                // told of success even if the JSON body is null.
                FacebookRequestError error = response.getError();
                if (error != null) {
                    exception = error.getException();
                }

                if (callback != null) {
                    callback.onProfileReceived(response, exception);
                }
            }
        });

        Bundle bundle = new Bundle();
        // Requests id, name, email, gender and birthday; FacebookProfile reads only the first
        // three by key, and the rest stay in its map.
        bundle.putString("fields", "id, name, email, gender, birthday");
        request.setParameters(bundle);
        request.executeAsync();
    }

    private interface FacebookProfileCallback {
        void onProfileReceived(GraphResponse response, FacebookException exception);
    }
}
