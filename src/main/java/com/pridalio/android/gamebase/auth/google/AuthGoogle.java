package com.pridalio.android.gamebase.auth.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ParameterVerifier;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.auth.AuthCredential;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.f.StringHelper;

/**
 * It implements the interface for Google authentication.
 *
 */
public class AuthGoogle implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        AuthProvider {

    /** Request code for Sign-In action of Google Sign-In API */
    private static final int RC_SIGN_IN = 1000;

    /** Request code for Error resolution of Google Play Service */
    private static final int RC_RESOLVE_ERROR = 1001;

    /** State which is on operating */
    private enum OperatingState {
        NONE, // NONE(Initializing)
        LOGIN, // Login
        LOGOUT, // Logout
        WITHDRAW // Withdraw
    }

    /** Current operating state. */
    private OperatingState state;

    /** Application ID */
    private String appId;

    /** API client used to request is to Google. */
    private GoogleApiClient apiClient;

    /** The {@link com.pridalio.android.gamebase.base.auth.AuthProvider.AuthListener} for application to handle callback */
    private AuthListener loginCallback;

    /** Auth credential */
    private AuthCredential credential;

    /** Google user profile */
    private GoogleProfile profile;

    /** last error info */
    private GamebaseException error;

    /** Activity link that is active while sign-in process. */
    private Activity activity;

    @Override
    public void initialize(Context context, AuthProviderConfiguration providerInfo) {
        Logger.d("AuthGoogle", "initialize()");

        // Checks applicationContext parameter.
        error = ParameterVerifier.checkNotNull(context, "applicationContext");
        // Stops at the first invalid parameter; apiClient stays null, so any later login, logout
        // or withdraw call would fail on it.
        if (error != null) {
            return;
        }

        // Checks authProviderInfo parameter.
        error = ParameterVerifier.checkNotNull(providerInfo, "authProviderInfo");
        if (error != null) {
            return;
        }

        // Logs the adapter version and the Google Play Service version.
        int version =
                context.getResources().getInteger(R.integer.google_play_services_version);
        Logger.d("AuthGoogle", "Auth Google Adapter Version: " + AdapterVersion.VERSION);
        Logger.d("AuthGoogle", "Google Play Service Version: " + version);

        // The provider name doubles as the app ID stored in each credential and returned by
        // getProviderName().
        appId = providerInfo.getProviderName();

        // Gets required parameter: Client ID.
        String clientId = providerInfo.getIdpClientId();
        // An empty client ID cannot request an ID token or server auth code, so initialization
        // ends here with the error kept for getLastError().
        error = ParameterVerifier.checkNotEmpty(clientId, "clientId");
        if (error != null) {
            return;
        }
        Logger.i("AuthGoogle", "clientId: " + clientId);

        // Configures Google Sign-In with the option.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestServerAuthCode(clientId)
                .build();

        // Creates API Client that is used to communicate with Google.
        apiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();

        state = OperatingState.NONE;
    }

    @Override
    public void authenticate(Activity activity, AuthProviderConfiguration config, AuthListener listener) {
        Logger.d("AuthGoogle", "login()");

        this.activity = activity;
        this.loginCallback = listener;

        invokeSignInApiByState(OperatingState.LOGIN);
    }

    @Override
    public void logout(Activity activity, LogoutListener listener) {
        Logger.d("AuthGoogle", "logout()");

        // Local credential and profile are cleared and the listener told of success right away,
        // without waiting for the asynchronous Google sign-out result.
        invokeSignInApiByState(OperatingState.LOGOUT);

        credential = null;
        profile = null;

        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public boolean isLoggedIn() {
        // Always reports true, whatever the credential or connection state.
        return true;
    }

    @Override
    public void withdraw(Activity activity, WithdrawListener listener) {
        Logger.d("AuthGoogle", "withdraw()");

        // As with logout, success is reported at once; the revocation result is only logged when
        // it arrives.
        invokeSignInApiByState(OperatingState.WITHDRAW);

        credential = null;
        profile = null;

        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public String getProviderName() {
        return appId;
    }

    @Override
    public String getAccessToken() {
        if (credential == null) {
            return null;
        }

        return credential.getAuthorizationCode();
    }

    @Override
    public String getProviderId() {
        if (profile == null) {
            return null;
        }

        return profile.getUserId();
    }

    @Override
    public AuthProviderProfile getProfile() {
        return profile;
    }

    @Override
    public GamebaseException getLastError() {
        return error;
    }

    /**
     * Invokes APIs of GoogleSignIn according to current state
     *
     * @param state The {@link com.pridalio.android.gamebase.auth.google.AuthGoogle.OperatingState}
     */
    private void invokeSignInApiByState(OperatingState state) {
        Logger.d("AuthGoogle", "invokeSignInApiByState(" + state + ")");
        // The state is stored before connecting because onConnected() re-enters this method with
        // the stored state; overwriting it before the connection completes changes which action
        // runs.
        this.state = state;
        if (!isConnected()) {
            // Connects first; onConnected() invokes this again with the stored state.
            connect();
        } else {
            switch (state) {
                case LOGIN:
                    // Starts Google Sign-In process if a state is LOGIN.
                    signIn();

                    break;
                case LOGOUT:
                    // Starts Google Sign-Out process if a state is LOGOUT.
                    signOut();

                    break;
                case WITHDRAW:
                    // Starts Google Revocation process if a state is WITHDRAW.
                    revokeAccess();

                    break;
                default:
                    break;
            }
        }
    }

    /** Connecting */
    private void connect() {
        Logger.d("AuthGoogle", "connect()");

        apiClient.connect();
    }

    /** Checks if connected to Google API server. */
    private boolean isConnected() {
        return apiClient.isConnected();
    }

    /** Starts Google Sign-In process. */
    private void signIn() {
        Logger.d("AuthGoogle", "signIn()");

        if (isConnected()) {
            // activity must have been set by authenticate(); the result returns through
            // onActivityResult with RC_SIGN_IN.
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    /** Starts Google Sign-Out process. */
    private void signOut() {
        Logger.d("AuthGoogle", "signOut()");

        if (isConnected()) {
            Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    Logger.d("AuthGoogle", "signOut result(" + status.getStatusCode()
                            + "): " + status.getStatusMessage());

                    // Only resets the state; a status failure is logged, not reported to any
                    // listener.
                    state = OperatingState.NONE;
                }
            });
        }
    }

    /**
     * Starts Google Revocation process.
     */
    private void revokeAccess() {
        Logger.d("AuthGoogle", "revokeAccess()");

        if (isConnected()) {
            Auth.GoogleSignInApi.revokeAccess(apiClient).setResultCallback(new ResultCallback<Status>() {

                @Override
                public void onResult(Status status) {
                    Logger.d("AuthGoogle", "revokeAccess result(" + status.getStatusCode()
                            + "): " + status.getStatusMessage());

                    state = OperatingState.NONE;
                }
            });
        }
    }

    /**
     * Handles result of sign-in Intent.
     *
     * @param result the {@link GoogleSignInResult} instance.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Logger.d("AuthGoogle", "handleSignInResult: " + ((result == null) ? "null" : result.isSuccess()));

        // A null result is treated as a cancellation rather than an error.
        if (result == null) {
            notifyCancelled();
        } else if (result.isSuccess()) {
            Logger.v("AuthGoogle", "Signed in successfully.");

            // Signed in successfully.
            GoogleSignInAccount acct = result.getSignInAccount();

            // A successful result is expected to carry an account; a missing one fails here
            // instead of producing an empty profile.
            Validate.checkNotNull(acct, "acct");

            String personName = acct.getDisplayName();
            String personGivenName = acct.getGivenName();
            String personFamilyName = acct.getFamilyName();
            String personEmail = acct.getEmail();
            String personId = acct.getId();
            Uri personPhoto = acct.getPhotoUrl();
            String idToken = acct.getIdToken();
            String serverAuthCode = acct.getServerAuthCode();

            Logger.i("AuthGoogle", "personName: " + personName);
            Logger.i("AuthGoogle", "personGivenName: " + personGivenName);
            Logger.i("AuthGoogle", "personFamilyName: " + personFamilyName);
            Logger.i("AuthGoogle", "personEmail: " + personEmail);
            Logger.i("AuthGoogle", "personId: " + personId);
            Logger.i("AuthGoogle", "personPhoto: " + personPhoto);
            // Tokens are not written to the log; only their presence is.
            Logger.i("AuthGoogle", "idToken: " + ((idToken == null) ? "null" : "(hidden)"));
            Logger.i("AuthGoogle", "serverAuthCode: " + ((serverAuthCode == null) ? "null" : "(hidden)"));

            // The server auth code is the credential sent onward, so success without it is
            // reported as error 3009.
            if (serverAuthCode == null) {
                Logger.w("AuthGoogle", "Google serverAuthCode is null");
                notifyError(GamebaseError.newErrorWithAppendMessage(AuthGoogle.class.getName(),
                        GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
                        "Google serverAuthCode is null"));

            } else {
                credential = new AuthCredential(appId, serverAuthCode);

                profile = new GoogleProfile();
                profile.setDisplayName(personName);
                profile.setGivenName(personGivenName);
                profile.setFamilyName(personFamilyName);
                profile.setEmail(personEmail);
                profile.setId(personId);

                if (personPhoto != null) {
                    profile.setPhotoUrl(personPhoto.toString());
                }

                notifySuccess(credential, profile);
            }
        } else {
            Logger.v("AuthGoogle", "Signed out.");

            int resultStatusCode = result.getStatus().getStatusCode();
            String resultStatusMessage = result.getStatus().getStatusMessage();
            // Example: a status message "Timeout" with a code named "NETWORK_ERROR" gives "Timeout
            // (NETWORK_ERROR)"; with no message, only the code name is used.
            String sign_in_failed_message = GoogleSignInStatusCodes.getStatusCodeString(resultStatusCode);
            if (!StringHelper.isNullOrEmpty(resultStatusMessage)) {
                sign_in_failed_message = resultStatusMessage + " (" + sign_in_failed_message + ")";
            }
            Logger.v("AuthGoogle", "resultStatusCode: " + resultStatusCode);
            Logger.v("AuthGoogle", "resultStatusMessage: " + sign_in_failed_message);

            // User cancellation goes to onCancel; every other failure is wrapped as error 3009
            // holding the Google status code.
            if (resultStatusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                // When sign-in UX is canceled
                notifyCancelled();
            } else {
                // When sign-in status is failed.
                notifyError(GamebaseError.newError(AuthGoogle.class.getName(),
                        GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
                        new GamebaseException(GoogleSignInResult.class.getCanonicalName(),
                                resultStatusCode,
                                sign_in_failed_message)));
            }
        }

        // Resets the state on every branch so a later reconnect does not restart sign-in.
        state = OperatingState.NONE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("AuthGoogle", "onActivityResult("
                + requestCode + ", " + resultCode + ", " + ((data == null) ? "null" : data.toString()) + ")");

        // Without a pending login listener there is no one to deliver the result to, so the intent
        // is ignored.
        if (loginCallback == null) {
            Logger.v("AuthGoogle", "login callback is null. do not proceed further sign-in process.");
            return;
        }

        // Only sign-in results are handled; RC_RESOLVE_ERROR results are ignored here.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.d("AuthGoogle", "onConnected()");

        // Resumes the action recorded before connect() was called.
        invokeSignInApiByState(state);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.d("AuthGoogle", "onConnectionSuspended()");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.d("AuthGoogle", "onConnectionFailed()");

        if (connectionResult.hasResolution() && activity != null) {
            try {
                Logger.v("AuthGoogle", "Start resolution for result.");
                // The resolution result comes back as RC_RESOLVE_ERROR, which onActivityResult
                // does not handle.
                connectionResult.startResolutionForResult(activity, RC_RESOLVE_ERROR);
            } catch (IntentSender.SendIntentException e) {
                // There was an error with the resolution intent. Try again.
                Logger.v("AuthGoogle", "There was an error with the resolution intent. Try again.");
                // Retries the connection once per failed resolution intent; a new failure calls
                // this method again.
                apiClient.connect();
            }
        } else {
            // Shows the localized error dialog while logging in.
            if (state == OperatingState.LOGIN) {
                Logger.v("AuthGoogle", "Show dialog using GoogleApiAvailability.getErrorDialog().");
                showErrorDialog(connectionResult.getErrorCode());
            }

            // If there is a login callback, notifies it of the connection failure.
            if (loginCallback != null) {
                notifyError(GamebaseError.newError(AuthGoogle.class.getName(),
                        GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
                        new GamebaseException(AuthGoogle.class.getName(),
                                connectionResult.getErrorCode(),
                                connectionResult.getErrorMessage())));
            }

            // Resets only here; after a resolution or retry has started, a later onConnected()
            // still finds the pending state.
            state = OperatingState.NONE;
        }
    }

    /**
     * Shows the localized error dialog
     *
     * @param errorCode Google Play Service error code
     * @see com.google.android.gms.common.GoogleApiAvailability#getErrorDialog(Activity, int, int)
     */
    private void showErrorDialog(int errorCode) {
        if (activity != null) {
            // Shows the dialog.
            Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, RC_RESOLVE_ERROR);
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * Notifies the success when finishing login
     *
     * @param credential The {@link com.pridalio.android.gamebase.base.auth.AuthCredential} instance.
     * @param profile The {@link GoogleProfile} instance.
     */
    private void notifySuccess(AuthCredential credential, AuthProviderProfile profile) {
        // Each listener fires once and is then cleared, so a duplicate result cannot call it
        // twice.
        if (loginCallback != null) {
            loginCallback.onSuccess(credential, profile);
            loginCallback = null;
        }

        // The activity is released whether or not a listener was waiting.
        activity = null;
    }

    /**
     * Notifies the cancel when canceling login
     */
    private void notifyCancelled() {
        if (loginCallback != null) {
            loginCallback.onCancel();
            loginCallback = null;
        }

        activity = null;
    }

    /**
     * Notifies the error when failing login
     *
     * @param e the {@link com.pridalio.android.gamebase.base.GamebaseException} instance.
     */
    private void notifyError(final GamebaseException e) {
        if (loginCallback != null) {
            loginCallback.onError(e);
            loginCallback = null;
        }

        activity = null;
    }
}
