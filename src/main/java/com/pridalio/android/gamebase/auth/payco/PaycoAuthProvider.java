/*
 * Adapts the Payco login SDK to the AuthProvider interface. initialize checks the console
 * configuration, fills defaults and configures the shared PaycoLoginManager singleton, which every
 * later call in this class reaches through getInstance(). authenticate runs the SDK login, fetches
 * the member profile with the new access token, and reports a credential and a PaycoProfile to the
 * listener. The activity and profile fields are set during authentication and cleared by logout
 * and withdraw; they control onActivityResult forwarding and what getProviderId and getProfile
 * return. Failed checks in initialize are stored rather than thrown and are read back through
 * getLastError.
 */
package com.pridalio.android.gamebase.auth.payco;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ParameterVerifier;
import com.pridalio.android.gamebase.base.ReleasePhase;
import com.pridalio.android.gamebase.base.auth.AuthCredential;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.paycologin.EnvType;
import com.pridalio.android.paycologin.LangType;
import com.pridalio.android.paycologin.OnLoginListener;
import com.pridalio.android.paycologin.OnLogoutListener;
import com.pridalio.android.paycologin.OnMemberProfileListener;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.PaycoLoginExtraResult;
import com.pridalio.android.paycologin.PaycoLoginManager;
import com.pridalio.android.paycologin.PaycoLoginManagerConfiguration;
import com.pridalio.android.paycologin.model.user.PaycoMemberProfile;

import java.util.Map;

public class PaycoAuthProvider implements AuthProvider {

    /**
     * Set by initialize from the configuration; stays null if initialize returned before reaching
     * it, and is put into every AuthCredential built after login.
     */
    private String providerName;
    /**
     * Activity of the latest authenticate call; onActivityResult forwards to the SDK only while
     * this is non-null, and logout and withdraw reset it to null.
     */
    private Activity activity;
    /**
     * Set only when the member profile fetch after a login succeeds; null before that and after
     * logout or withdraw.
     */
    private PaycoProfile profile;
    /**
     * Outcome of the latest initialize: the exception from the first failed check, or null once
     * every check passes. No other method writes it.
     */
    private GamebaseException error;

    /**
     * Each failed check stores its exception in error and returns without throwing, so the SDK is
     * not configured by this call; callers must consult getLastError to learn of the failure.
     */
    @Override
    public void initialize(Context applicationContext, AuthProviderConfiguration configuration) {
        Logger.d("AuthPayco", "initialize()");
        error = ParameterVerifier.checkNotNull(applicationContext, "applicationContext"); if (error != null) return;
        error = ParameterVerifier.checkNotNull(configuration, "configuration"); if (error != null) return;

        Logger.d("AuthPayco", "Auth Payco Adapter Version: " + AuthPaycoVersion.VERSION);
        Logger.d("AuthPayco", "Payco SDK Version: 1.5.3");

        providerName = configuration.getProviderName();

        String clientId = configuration.getIdpClientId();
        String clientSecret = configuration.getIdpClientSecret();
        Map<String, Object> consoleAdditionalInformation = configuration.getIdpAdditionalInfo();

        // service_name and service_code are read from this map below, so it must be non-empty;
        // either key may still be missing, which the fallbacks handle.
        error = ParameterVerifier.checkNotEmpty(clientId, "clientId"); if (error != null) return;
        error = ParameterVerifier.checkNotEmpty(clientSecret, "clientSecret"); if (error != null) return;
        error = ParameterVerifier.checkMapNotEmpty(consoleAdditionalInformation, "console Additional Information"); if (error != null) return;

        // The casts throw ClassCastException if a value is present but not a String; a missing key
        // gives null, which TextUtils.isEmpty treats as empty.
        String appName = (String)consoleAdditionalInformation.get("service_name");
        String serviceCode = (String)consoleAdditionalInformation.get("service_code");
        // Example: service_name absent or "" makes the SDK use the app name from the configuration
        // instead.
        if (TextUtils.isEmpty(appName)) {
            appName = configuration.getAppName();
        }
        // An empty or missing service_code falls back to a fixed default code.
        if(TextUtils.isEmpty(serviceCode)) {
        	serviceCode = "HANGAME";
        }
        String deviceLanguageCode = configuration.getDeviceLanguageCode();
        String zone = configuration.getZoneType();
        boolean isDebugMode = configuration.isDebugMode();
        boolean isSandbox = configuration.isSandbox();

        Logger.i("AuthPayco", "providerName: " + providerName);
        Logger.i("AuthPayco", "clientId: " + clientId);
        Logger.i("AuthPayco", "clientSecret: (hidden)");
        Logger.i("AuthPayco", "serviceCode: " + serviceCode);
        Logger.i("AuthPayco", "appName: " + appName);
        Logger.i("AuthPayco", "deviceLanguageCode: " + deviceLanguageCode);
        Logger.i("AuthPayco", "isDebugMode: " + isDebugMode);
        Logger.i("AuthPayco", "isSandbox: " + isSandbox);

        // Getting past the last check here means error is null, so a successful initialize clears
        // any failure recorded by an earlier call.
        error = ParameterVerifier.checkNotEmpty(providerName, "mProviderName"); if (error != null) return;
        error = ParameterVerifier.checkNotEmpty(clientId, "clientId"); if (error != null) return;
        error = ParameterVerifier.checkNotEmpty(clientSecret, "clientSecret"); if (error != null) return;
        error = ParameterVerifier.checkNotEmpty(deviceLanguageCode, "languageCode"); if (error != null) return;

        // Sandbox mode or an alpha zone uses the Payco demo environment
        final EnvType envType = !isSandbox && !ReleasePhase.isAlpha(zone)
                ? EnvType.REAL
                : EnvType.DEMO;

        final PaycoLoginManagerConfiguration config = new PaycoLoginManagerConfiguration.Builder()
                .setServiceProviderCode(serviceCode)
                .setClientId(clientId)
                .setClientSecret(clientSecret)
                .setAppName(appName)
                .setEnvType(envType)
                .setLangType(LangType.getLangType(deviceLanguageCode))
                .setDebug(isDebugMode)
                .build();
        // Configures the process-wide PaycoLoginManager instance that authenticate, logout,
        // withdraw, getAccessToken and onActivityResult all use afterwards.
        PaycoLoginManager.getInstance().init(applicationContext, config);
    }

    @Override
    public String getProviderName() {
        return providerName;
    }

    /**
     * Reports to listener in one of three ways: onSuccess after both the login and the profile
     * fetch succeed, onCancel if the user cancels, or onError wrapping the SDK error code and
     * message as AUTH_EXTERNAL_LIBRARY_ERROR if either step fails. A null listener is allowed;
     * results are then only logged.
     */
    @Override
    public void authenticate(final Activity activity, AuthProviderConfiguration configuration, final AuthListener listener) {
        Logger.d("AuthPayco", "login()");

        // configuration must be non-null here because toString is called on it; it is otherwise
        // unused in this method.
        Logger.d("AuthPayco", "additionalInfo:" + configuration.toString() );
        final OnLoginListener onLoginListener = new OnLoginListener() {
            @Override
            public void onLogin(PaycoLoginExtraResult paycoLoginExtraResult) {
                Logger.d("AuthPayco", "login successful.");
                // The token is read from the SDK after login, not from the result object, and the
                // same value is used for the profile request and the credential.
                final String accessToken = PaycoLoginManager.getInstance().getAccessToken();
                PaycoLoginManager.getInstance().getMemberProfile(accessToken, new OnMemberProfileListener() {
                    @Override
                    public void onMemberProfile(PaycoMemberProfile profile) {
                        // The profile's ID number becomes the user ID that getProviderId later
                        // returns.
                        String userId = profile.getIdNo();
                        Logger.i("AuthPayco", "accessToken: (hidden)");
                        Logger.i("AuthPayco", "userId: " + userId);
                        final AuthCredential authCredential = new AuthCredential(providerName, accessToken, null);
                        // Stored before the listener runs so that getProfile and getProviderId
                        // already see the new user inside onSuccess.
                        PaycoAuthProvider.this.profile = new PaycoProfile(userId);
                        if (listener != null) {
                            listener.onSuccess(authCredential, PaycoAuthProvider.this.profile);
                        }
                    }
                    // A failed profile fetch is reported exactly like a failed login, even though
                    // the SDK login itself succeeded.
                    @Override
                    public void onFail(PaycoLoginError error) {
                        Logger.d("AuthPayco", "login failed: code(" + error.getErrorCode() + "), message(" + error.getErrorMessage() + "), displayMessage(" + error.getDisplayMessage() + ")");
                        if (listener == null) {
                            return;
                        }
                        GamebaseException e = new GamebaseException("PaycoLoginSDK", error.getErrorCode(), error.getErrorMessage());
                        listener.onError(GamebaseError.newError("com.pridalio.android.gamebase.auth.payco.AuthPayco", GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR, e));
                    }
                });
            }

            @Override
            public void onCancel() {
                Logger.d("AuthPayco", "login canceled.");
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onFail(PaycoLoginError error) {
                Logger.d("AuthPayco", "login failed: code(" + error.getErrorCode() + "), message(" + error.getErrorMessage() + "), displayMessage(" + error.getDisplayMessage() + ")");
                if (listener == null) {
                    return;
                }
                GamebaseException e = new GamebaseException("PaycoLoginSDK", error.getErrorCode(), error.getErrorMessage());
                listener.onError(GamebaseError.newError("com.pridalio.android.gamebase.auth.payco.AuthPayco", GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR, e));
            }
        };
        // Saved before login starts so that results delivered to onActivityResult during the login
        // flow can be passed to the SDK with this activity.
        this.activity = activity;
        PaycoLoginManager.getInstance().login(activity, onLoginListener);
    }

    /**
     * Asks the SDK to log out but does not wait for its callback: state is cleared and
     * listener.onSuccess runs at once, so an SDK logout failure is only logged.
     */
    @Override
    public void logout(Activity activity, final LogoutListener listener) {
        Logger.d("AuthPayco", "logout()");
        OnLogoutListener onLogoutListener = new OnLogoutListener() {
            @Override
            public void onLogout() {
                Logger.d("AuthPayco", "logout successful.");
            }

            @Override
            public void onFail(PaycoLoginError paycoLoginError) {
                Logger.d("AuthPayco", "logout failed: code(" + paycoLoginError.getErrorCode() + "), message(" + paycoLoginError.getErrorMessage() + "), displayMessage(" + paycoLoginError.getDisplayMessage() + ")");
            }
        };
        PaycoLoginManager.getInstance().logout(onLogoutListener);
        this.activity = null;
        this.profile = null;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Runs the same steps as logout: SDK logout with a logging-only listener, clearing activity
     * and profile, and immediate success to the listener.
     */
    @Override
    public void withdraw(Activity activity, final WithdrawListener listener) {
        Logger.d("AuthPayco", "withdraw()");
        OnLogoutListener onLogoutListener = new OnLogoutListener() {
            @Override
            public void onLogout() {
                Logger.d("AuthPayco", "logout successful.");
            }

            @Override
            public void onFail(PaycoLoginError paycoLoginError) {
                Logger.d("AuthPayco", "logout failed: code(" + paycoLoginError.getErrorCode() + "), message(" + paycoLoginError.getErrorMessage() + "), displayMessage(" + paycoLoginError.getDisplayMessage() + ")");
            }
        };
        PaycoLoginManager.getInstance().logout(onLogoutListener);
        this.activity = null;
        this.profile = null;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Queries the SDK singleton on every call, so the value reflects the SDK's current session
     * rather than anything cached in this class.
     */
    @Override
    public String getAccessToken() {
        return PaycoLoginManager.getInstance().getAccessToken();
    }

    /**
     * Null until a login's profile fetch succeeds, and again after logout or withdraw.
     */
    @Override
    public String getProviderId() {
        if (profile == null) {
            return null;
        }
        return profile.getUserId();
    }

    @Override
    public boolean isLoggedIn() {
        return true;
    }

    @Override
    public AuthProviderProfile getProfile() {
        return profile;
    }

    /**
     * Uses the activity saved by authenticate rather than a passed-in one; before authenticate or
     * after logout or withdraw the result is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if( activity != null ) {
            PaycoLoginManager.getInstance().onActivityResult(activity, requestCode, responseCode, intent);
        }
    }

    /**
     * Returns the failure recorded by the latest initialize, or null if that call passed every
     * check or initialize never ran.
     */
    @Override
    public GamebaseException getLastError() {
        return error;
    }
}
