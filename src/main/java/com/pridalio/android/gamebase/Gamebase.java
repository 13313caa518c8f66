package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.pridalio.android.ToastSdk;
import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.analytics.data.LevelUpData;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.j;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.event.GamebaseEventHandler;
import com.pridalio.android.gamebase.event.a_2;
import com.pridalio.android.gamebase.imagenotice.ImageNoticeConfiguration;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;
import com.pridalio.android.logger.LogLevel;

import java.util.List;
import java.util.Map;

/**
 * Gamebase SDK
 */
public final class Gamebase {

    /**
     * Initialize Gamebase SDK
     *
     * @param activity      The Activity who called the initialize() API
     * @param configuration Gamebase initialization configuration information
     * @param callback      SDK initialization result callback
     */
    public static void initialize(final Activity activity, final GamebaseConfiguration configuration, final GamebaseDataCallback<LaunchingInfo> callback) {
        h.a().a(activity, configuration, callback);
    }

    /**
     * This function gets the value of whether initialize() has been successfully called or not.
     *
     * @return true(success) / false(fail)
     */
    public static boolean isInitialized() {
        return h.a().b();
    }

    /**
     * This function checks whether a error reported in a callback function of Gamebase APIs means success or not.
     *
     * @param error error
     * @return true(success) / false(fail)
     */
    public static boolean isSuccess(GamebaseException error) {
        return GamebaseError.isSuccess(error);
    }

    /**
     * Get the value of whether debug mode is enabled.
     *
     * @return true(debug mode) / false(no debug mode)
     */
    public static boolean isDebugMode() {
        return h.d.a();
    }

    /**
     * Set whether debug mode is enabled. Also applied to the Toast SDK.
     *
     * @param debugMode true(debug mode) / false(no debug mode)
     */
    public static void setDebugMode(boolean debugMode) {
        // Sets the Gamebase flag first, then the Toast SDK, so both change together.
        h.d.a(debugMode);
        ToastSdk.setDebugMode(debugMode);
    }

    /**
     * Get the Gamebase SDK version
     *
     * @return Gamebase SDK version
     */
    public static String getSDKVersion() {
        return GamebaseSystemInfo.getInstance().getSDKVersion();
    }


    //Sandbox


    /**
     * Whether it is the Sandbox mode.
     *
     * @return true (Sandbox) / false (Not Sandbox)
     */
    public static boolean isSandbox() {
        return n.d().i();
    }





    //Login


    /**
     * Log in with the arguments given in the map.
     *
     * @param activity The Activity where the game is rendered
     * @param argument Arguments for authentication
     * @param callback Result callback
     */
    public static void login(final Activity activity, final Map<String, Object> argument, final GamebaseDataCallback<AuthToken> callback) {
        h.b.a(activity, argument, callback);
    }

    /**
     * Log in with the given IdP.
     *
     * @param activity The Activity where the game is rendered
     * @param providerName Type of IdP
     * @param callback Result callback
     */
    public static void login(final Activity activity, final String providerName, final GamebaseDataCallback<AuthToken> callback) {
        // Passes null credentials; the four-argument overload handles the call.
        login(activity, providerName, null, callback);
    }

    /**
     * Log in with the given IdP.
     *
     * @param activity The Activity where the game is rendered
     * @param providerName      Type of IdP
     * @param credentialsMap Additional values for the IdP login
     * @param callback Result callback
     */
    public static void login(final Activity activity, final String providerName, final Map<String, Object> credentialsMap, final GamebaseDataCallback<AuthToken> callback) {
        h.b.a(activity, providerName, credentialsMap, callback);
    }

    /**
     * Log in with the IdP that was logged in last.
     *
     * @param activity The Activity where the game is rendered
     * @param callback Result callback
     */
    public static void loginForLastLoggedInProvider(final Activity activity, final GamebaseDataCallback<AuthToken> callback) {
        h.b.a(activity, callback);
    }





    //Add mapping (Link ID Provider)


    /**
     * Add a mapping with the arguments given in the map.
     *
     * @param activity The Activity where the game is rendered
     * @param argument Arguments for authentication
     * @param callback Result callback
     */
    public static void addMapping(final Activity activity, final Map<String, Object> argument, final GamebaseDataCallback<AuthToken> callback) {
        h.b.b(activity, argument, callback);
    }

    /**
     * Add a mapping for the given IdP.
     *
     * @param activity The Activity where the game is rendered
     * @param providerName      Type of IdP to attempt mapping
     * @param callback Result callback
     */
    public static void addMapping(final Activity activity, final String providerName, final GamebaseDataCallback<AuthToken> callback) {
        // Passes null as the extra argument map.
        addMapping(activity, providerName, null, callback);
    }

    /**
     * Add a mapping for the given IdP.
     *
     * @param activity The Activity where the game is rendered
     * @param providerName      Type of IdP to attempt mapping
     * @param argument   Additional values for the IdP login
     * @param callback Result callback
     */
    public static void addMapping(final Activity activity, final String providerName, final Map<String, Object> argument, final GamebaseDataCallback<AuthToken> callback) {
        h.b.b(activity, providerName, argument, callback);
    }

    /**
     * Forcibly add the selected mapping.
     *
     * @param activity The Activity where the game is rendered
     * @param providerName      Type of IdP to map
     * @param mappingPlayerId       Value used for the forced mapping
     * @param callback Result callback
     */
    public static void addMappingForcibly(final Activity activity, final String providerName, final String mappingPlayerId, final GamebaseDataCallback<AuthToken> callback) {
        // Passes null as the extra argument map.
        addMappingForcibly(activity, providerName, mappingPlayerId, null, callback);
    }

    /**
     * Forcibly add the selected mapping.
     *
     * @param activity                   The Activity where the game is rendered
     * @param providerName                    Type of IdP to map
     * @param mappingPlayerId                     Value used for the forced mapping
     * @param argument Additional values for the IdP login
     * @param callback                 Result callback
     */
    public static void addMappingForcibly(final Activity activity, final String providerName, final String mappingPlayerId, final Map<String, Object> argument, final GamebaseDataCallback<AuthToken> callback) {
        h.b.a(activity, providerName, mappingPlayerId, argument, callback);
    }

    /**
     * Forcibly add the selected mapping.
     *
     * @param activity             The Activity where the game is rendered
     * @param argument          Arguments for authentication
     * @param manuallyMappedUserId Value used for the forced mapping
     * @param callback           Result callback
     */
    public static void addMappingForcibly(final Activity activity, final Map<String, Object> argument, final String manuallyMappedUserId, final GamebaseDataCallback<AuthToken> callback) {
        h.b.a(activity, argument, manuallyMappedUserId, callback);
    }





    //Remove mapping (Unlink IdP)


    /**
     * Remove mapping of the given IdP.
     *
     * @param activity     The Activity where the game is rendered
     * @param providerName Type of IdP to unlink
     * @param callback     Result callback
     */
    public static void removeMapping(final Activity activity, final String providerName, final GamebaseCallback callback) {
        h.b.a(activity, providerName, callback);
    }





    //Logout and Withdraw


    /**
     * Log the player out.
     *
     * @param activity The Activity where the game is rendered
     * @param callback Result callback
     */
    public static void logout(final Activity activity, final GamebaseCallback callback) {
        h.b.a(activity, callback);
    }

    /**
     * Withdraw the player from the game.
     *
     * @param activity The Activity where the game is rendered
     * @param callback Result callback
     */
    public static void withdraw(final Activity activity, final GamebaseCallback callback) {
        h.b.b(activity, callback);
    }





    //Transfer account


    /**
     * Get information on issued account transfer code.
     *
     * @param callback Result callback
     */
    public static void queryTransferAccount(final GamebaseDataCallback<TransferAccountInfo> callback) {
        h.b.a(callback);
    }

    /**
     * Issue an account transfer code.
     *
     * @param callback Result callback
     */
    public static void issueTransferAccount(final GamebaseDataCallback<TransferAccountInfo> callback) {
        h.b.b(callback);
    }

    /**
     * Reissue the account transfer code.
     *
     * @param configuration Information required for reissuing the account transfer code
     * @param callback      Result callback
     */
    public static void renewTransferAccount(final TransferAccountRenewConfiguration configuration, final GamebaseDataCallback<TransferAccountInfo> callback) {
        h.b.a(configuration, callback);
    }

    /**
     * Transfer an account with an IdP login.
     *
     * @param newProviderName       First value for the transfer
     * @param newProviderToken Second value for the transfer
     * @param callback          Result callback
     */
    public static void transferAccountWithIdPLogin(final String newProviderName, final String newProviderToken, final GamebaseDataCallback<AuthToken> callback) {
        h.b.a(newProviderName, newProviderToken, callback);
    }





    //API to get information


    /**
     * Get the user ID.
     *
     * @return user ID
     */
    public static String getUserID() {
        return h.b.a();
    }

    /**
     * Get the access token.
     *
     * @return access token
     */
    public static String getAccessToken() {
        return h.b.b();
    }

    /**
     * Returns the provider who was logged in last.
     *
     * @return IdP type that was previously logged in
     */
    public static String getLastLoggedInProvider() {
        return h.b.c();
    }

    /**
     * Returns the list of mapped IdPs.
     *
     * @return List of mapped IdP
     */
    public static List<String> getAuthMappingList() {
        return h.b.d();
    }

    /**
     * Returns the user ID of the account that logged in to IdP.
     *
     * @param providerName Provider name to get userId.
     * @return user ID
     */
    public static String getAuthProviderUserID(final String providerName) {
        return h.b.a(providerName);
    }

    /**
     * Return a user access token which logged into an IdP.
     *
     * @param providerName Provider name to get access token.
     * @return access token
     */
    public static String getAuthProviderAccessToken(final String providerName) {
        return h.b.b(providerName);
    }

    /**
     * Return the profile of an IdP that an access account has logged in to.
     *
     * @param providerName Provider name to get the profile.
     * @return ProviderProfile object
     */
    public static AuthProviderProfile getAuthProviderProfile(final String providerName) {
        return h.b.c(providerName);
    }

    /**
     * Return banning information of user account.
     *
     * @return Banned information
     */
    public static BanInfo getBanInfo() {
        return h.b.e();
    }

    /**
     * Return the language of device operating system.
     *
     * @return Language code
     */
    public static String getDeviceLanguageCode() {
        return GamebaseSystemInfo.getInstance().getDeviceLanguageCode();
    }

    /**
     * Return the display language of game.
     *
     * @return Display language
     */
    public static String getDisplayLanguageCode() {
        return h.f.a();
    }

    /**
     * Set display language of game.
     *
     * @param languageCode Display language
     */
    public static void setDisplayLanguageCode(final String languageCode) {
        h.f.a(languageCode);
    }

    /**
     * Return the carrier code.
     *
     * @return Carrier code
     */
    public static String getCarrierCode() {
        return GamebaseSystemInfo.getInstance().getCarrierCode();
    }

    /**
     * Return the carrier name.
     *
     * @return Carrier name
     */
    public static String getCarrierName() {
        return GamebaseSystemInfo.getInstance().getCarrierName();
    }

    /**
     * Return the country code.
     *
     * @return Country code
     */
    public static String getCountryCode() {
        return GamebaseSystemInfo.getInstance().getCountryCode();
    }

    /**
     * Return country code of the USIM.
     *
     * @return Country Code of the USIM
     */
    public static String getCountryCodeOfUSIM() {
        return GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM();
    }

    /**
     * Return the country code of the device.
     *
     * @return Device Country code
     */
    public static String getCountryCodeOfDevice() {
        return GamebaseSystemInfo.getInstance().getCountryCodeOfDevice();
    }






    //Event Handlers


    /**
     * Passes an activity result on to Gamebase.
     *
     * @param requestCode onActivityResult()'s request code parameter
     * @param resultCode  onActivityResult()'s result code parameter
     * @param intent      onActivityResult()'s intent parameter
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        h.a().a(requestCode, resultCode, intent);
    }

    public static void addEventHandler(final GamebaseEventHandler handler) {
        a_2.a(handler);
    }

    public static void removeEventHandler(final GamebaseEventHandler handler) {
        a_2.b(handler);
    }

    public static void removeAllEventHandler() {
        a_2.a();
    }


    public static void addServerPushEvent(ServerPushEvent event) {
        u.a().a(event);
    }

    public static void removeServerPushEvent(ServerPushEvent event) {
        u.a().b(event);
    }

    public static void removeAllServerPushEvent() {
        u.a().b();
    }

    /**
     * Kept for compatibility; it does nothing.
     */
    @Deprecated
    public static void activeApp(Context context) {
        // Deprecated
    }

    public static void addObserver(final Observer observer) {
        s.a().a(observer);
    }

    public static void removeObserver(final Observer observer) {
        s.a().b(observer);
    }

    public static void removeAllObserver() {
        s.a().b();
    }


    public static final class Logger {


        public static void initialize(Context context, LoggerConfiguration configuration) {
            h.j.a(context, configuration);
        }

        /**
         * Kept for compatibility; it ignores its arguments and never calls the callback.
         */
        @Deprecated
        public static void initialize(Context context, GamebaseCallback callback) {
        }


        public static void debug(String message) {
            h.j.a(LogLevel.DEBUG, message);
        }

        public static void info(String message) {
            h.j.a(LogLevel.INFO, message);
        }

        public static void warn(String message) {
            h.j.a(LogLevel.WARN, message);
        }

        public static void error(String message) {
            h.j.a(LogLevel.ERROR, message);
        }

        public static void fatal(String message) {
            h.j.a(LogLevel.FATAL, message);
        }


        /**
         * String.format throws IllegalFormatException when format and args do not match, before
         * anything is logged.
         */
        public static void debug(String format, Object... args) {
            h.j.a(LogLevel.DEBUG, String.format(format, args));
        }

        public static void info(String format, Object... args) {
            h.j.a(LogLevel.INFO, String.format(format, args));
        }

        public static void warn(String format, Object... args) {
            h.j.a(LogLevel.WARN, String.format(format, args));
        }

        public static void error(String format, Object... args) {
            h.j.a(LogLevel.ERROR, String.format(format, args));
        }

        public static void fatal(String format, Object... args) {
            h.j.a(LogLevel.FATAL, String.format(format, args));
        }


        public static void debug(String message, Map<String, String> params) {
            h.j.a(LogLevel.DEBUG, message, params);
        }

        public static void info(String message, Map<String, String> params) {
            h.j.a(LogLevel.INFO, message, params);
        }

        public static void warn(String message, Map<String, String> params) {
            h.j.a(LogLevel.WARN, message, params);
        }

        public static void error(String message, Map<String, String> params) {
            h.j.a(LogLevel.ERROR, message, params);
        }

        public static void fatal(String message, Map<String, String> params) {
            h.j.a(LogLevel.FATAL, message, params);
        }


        public static void setUserField(String key, Object description) {
            h.j.a(key, description);
        }


        public static void setLoggerListener(LoggerListener listener) {
            h.j.a(listener);
        }

    }


    public static final class Analytics {
        public static void traceLevelUp(final LevelUpData levelUpData) {
            h.a_2.a(levelUpData);
        }

        public static void setGameUserData(final GameUserData userdata) {
            h.a_2.a(userdata);
        }
    }

    public static final class Util {
        public static void showToast(Context ctx, String message, int duration) {
            SimpleToast.showToast(ctx, message, duration);
        }

        public static void showAlert(Context ctx, String title, String message) {
            // The final false argument is the same in every overload here.
            SimpleAlertDialog.show(ctx, title, message, null, false);
        }

        public static void showAlert(Context ctx, String title, String message, DialogInterface.OnClickListener clickListener) {
            SimpleAlertDialog.show(ctx, title, message, clickListener, false);
        }


        public static void requestPermissions(Context ctx, List<String> permissionList, j.a_2 callback) {
            j.a(ctx, permissionList, callback);
        }

        public static boolean checkPermissions(Context ctx, List<String> permissionList) {
            return j.a(ctx, permissionList);
        }
    }

    public static final class Network {

        public static boolean isConnected() {
            return q.a().b();
        }

        public static int getType() {
            return q.a().c();
        }

        public static String getTypeName() {
            return q.a().d();
        }

    }

    public static final class WebView {
        public static void openWebBrowser(Activity activity, String url) {
            x.a(activity, url);
        }

        public static void showWebView(Activity activity, String url) {
            // The null configuration, callbacks and scheme list go to the six-argument overload.
            showWebView(activity, url, null, null, null, null);
        }

        public static void showWebView(Activity activity, String url, GamebaseWebViewConfiguration configuration) {
            showWebView(activity, url, configuration, null, null, null);
        }

        public static void showWebView(Activity activity, String url, GamebaseWebViewConfiguration configuration, GamebaseCallback callback, List<String> registeredScheme, GamebaseDataCallback<String> gamebaseDataCallback) {
            x.a(activity, url, configuration, callback, registeredScheme, gamebaseDataCallback);
        }

        public static void closeWebView(Activity activity) {
            x.a(activity);
        }
    }

    public static final class Contact {

        public static void openContact(Activity activity, GamebaseCallback callback) {
            // Passing null uses no ContactConfiguration.
            h.c.a(activity, null, callback);
        }

        public static void openContact(Activity activity, ContactConfiguration configuration, GamebaseCallback callback) {
            h.c.a(activity, configuration, callback);
        }

        public static void requestContactURL(GamebaseDataCallback<String> callback) {
            h.c.a(null, callback);
        }

        public static void requestContactURL(ContactConfiguration configuration, GamebaseDataCallback<String> callback) {
            h.c.a(configuration, callback);
        }

    }

    public static final class Push {

        public static void registerPush(Activity activity, PushConfiguration entity, GamebaseCallback callback) {
            h.h_2.a(activity, entity, callback);
        }

        public static void registerPush(Activity activity, PushConfiguration entity, GamebaseNotificationOptions options, GamebaseCallback callback) {
            h.h_2.a(activity, entity, options, callback);
        }

        public static void queryPush(Activity activity, GamebaseDataCallback<PushConfiguration> callback) {
            h.h_2.a(activity, callback);
        }

        public static void queryTokenInfo(Activity activity, GamebaseDataCallback<GamebasePushTokenInfo> callback) {
            h.h_2.b(activity, callback);
        }

        public static GamebaseNotificationOptions getNotificationOptions(Context context) {
            return h.h_2.a(context);
        }
    }

    public static final class Purchase {


        public static void requestPurchase(Activity activity, String productID, final GamebaseDataCallback<PurchasableReceipt> callback) {
            h.g.a(activity, productID, callback);
        }

        public static void requestPurchase(final Activity activity, final String productID, final String payload, final GamebaseDataCallback<PurchasableReceipt> callback) {
            h.g.a(activity, productID, payload, callback);
        }

        public static void requestPurchase(final Activity activity, final long purchasableItemSeq, final GamebaseDataCallback<PurchasableReceipt> callback) {
            h.g.a(activity, purchasableItemSeq, callback);
        }

        public static void requestItemListPurchasable(Activity activity, GamebaseDataCallback<List<PurchasableItem>> callback) {
            h.g.a(activity, callback);
        }

        public static void requestItemListAtIAPConsole(Activity activity, GamebaseDataCallback<List<PurchasableItem>> callback) {
            h.g.b(activity, callback);
        }

        public static void requestItemListOfNotConsumed(final Activity activity, final GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            h.g.c(activity, callback);
        }

        public static void requestActivatedPurchases(final Activity activity, final GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            h.g.d(activity, callback);
        }

        @Deprecated
        public static void requestRetryTransaction(final Activity activity, final GamebaseDataCallback<PurchasableRetryTransactionResult> callback) {
            h.g.e(activity, callback);
        }

        @Deprecated
        public static String getStoreCode() {
            return GamebaseSystemInfo.getInstance().getStoreCode();
        }

        @Deprecated
        public static void setStoreCode(String storeCode) {
            GamebaseSystemInfo.getInstance().f(storeCode);
        }


    }

    public static final class ImageNotice {

        public static void showImageNotices(Activity activity, GamebaseCallback callback) {
            // No configuration and no data callback.
            showImageNotices(activity, null, callback, null);
        }

        public static void showImageNotices(Activity activity, ImageNoticeConfiguration configuration, GamebaseCallback callback, GamebaseDataCallback<String> dataCallback) {
            n.d().a(activity, configuration, callback, dataCallback);
        }

        public static void closeImageNotices(Activity activity) {
            n.d().a(activity);
        }

    }

    public static final class Launching {
        public static LaunchingInfo getLaunchingInformations() {
            return n.d().f();
        }

        public static int getLaunchingStatus() {
            return n.d().h();
        }
    }

    public static final class TemporaryWithdrawal {
        /**
         * The activity is not used; only the callback is passed on.
         */
        public static void requestWithdrawal(Activity activity, GamebaseDataCallback<TemporaryWithdrawalInfo> callback) {
            h.b.c(callback);
        }

        /**
         * The activity is not used; only the callback is passed on.
         */
        public static void cancelWithdrawal(Activity activity, GamebaseCallback callback) {
            h.b.a(callback);
        }

        /**
         * Same as Gamebase.withdraw.
         */
        public static void withdrawImmediately(Activity activity, GamebaseCallback callback) {
            Gamebase.withdraw(activity, callback);
        }
    }
}
