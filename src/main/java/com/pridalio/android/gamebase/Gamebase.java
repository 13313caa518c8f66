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
import com.pridalio.android.gamebase.base.PermissionsUtil;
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
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.imagenotice.ImageNoticeConfiguration;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration;
import com.pridalio.android.gamebase.toastlogger.data.CrashListener;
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
        GamebaseCore.getInstance().initialize(activity, configuration, callback);
    }

    /**
     * This function gets the value of whether initialize() has been successfully called or not.
     *
     * @return true(success) / false(fail)
     */
    public static boolean isInitialized() {
        return GamebaseCore.getInstance().isInitialized();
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
        return GamebaseCore.PrivacyFlagApi.isFlagEnabled();
    }

    /**
     * Set whether debug mode is enabled. Also applied to the Toast SDK.
     *
     * @param debugMode true(debug mode) / false(no debug mode)
     */
    public static void setDebugMode(boolean debugMode) {
        // Sets the Gamebase flag first, then the Toast SDK, so both change together.
        GamebaseCore.PrivacyFlagApi.setFlagEnabled(debugMode);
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
        return LaunchManager.getInstance().isSandbox();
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
        GamebaseCore.AuthApi.loginWithCredentials(activity, argument, callback);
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
        GamebaseCore.AuthApi.login(activity, providerName, credentialsMap, callback);
    }

    /**
     * Log in with the IdP that was logged in last.
     *
     * @param activity The Activity where the game is rendered
     * @param callback Result callback
     */
    public static void loginForLastLoggedInProvider(final Activity activity, final GamebaseDataCallback<AuthToken> callback) {
        GamebaseCore.AuthApi.loginForLastLoggedInProvider(activity, callback);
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
        GamebaseCore.AuthApi.addMappingWithCredentials(activity, argument, callback);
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
        GamebaseCore.AuthApi.addMappingForProvider(activity, providerName, argument, callback);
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
        GamebaseCore.AuthApi.addMappingForcibly(activity, providerName, mappingPlayerId, argument, callback);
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
        GamebaseCore.AuthApi.addMappingForciblyWithCredentials(activity, argument, manuallyMappedUserId, callback);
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
        GamebaseCore.AuthApi.removeMapping(activity, providerName, callback);
    }





    //Logout and Withdraw


    /**
     * Log the player out.
     *
     * @param activity The Activity where the game is rendered
     * @param callback Result callback
     */
    public static void logout(final Activity activity, final GamebaseCallback callback) {
        GamebaseCore.AuthApi.logout(activity, callback);
    }

    /**
     * Withdraw the player from the game.
     *
     * @param activity The Activity where the game is rendered
     * @param callback Result callback
     */
    public static void withdraw(final Activity activity, final GamebaseCallback callback) {
        GamebaseCore.AuthApi.withdraw(activity, callback);
    }





    //Transfer account


    /**
     * Get information on issued account transfer code.
     *
     * @param callback Result callback
     */
    public static void queryTransferAccount(final GamebaseDataCallback<TransferAccountInfo> callback) {
        GamebaseCore.AuthApi.queryTransferAccount(callback);
    }

    /**
     * Issue an account transfer code.
     *
     * @param callback Result callback
     */
    public static void issueTransferAccount(final GamebaseDataCallback<TransferAccountInfo> callback) {
        GamebaseCore.AuthApi.issueTransferAccount(callback);
    }

    /**
     * Reissue the account transfer code.
     *
     * @param configuration Information required for reissuing the account transfer code
     * @param callback      Result callback
     */
    public static void renewTransferAccount(final TransferAccountRenewConfiguration configuration, final GamebaseDataCallback<TransferAccountInfo> callback) {
        GamebaseCore.AuthApi.renewTransferAccount(configuration, callback);
    }

    /**
     * Transfer an account with an IdP login.
     *
     * @param newProviderName       First value for the transfer
     * @param newProviderToken Second value for the transfer
     * @param callback          Result callback
     */
    public static void transferAccountWithIdPLogin(final String newProviderName, final String newProviderToken, final GamebaseDataCallback<AuthToken> callback) {
        GamebaseCore.AuthApi.transferAccountWithIdPLogin(newProviderName, newProviderToken, callback);
    }





    //API to get information


    /**
     * Get the user ID.
     *
     * @return user ID
     */
    public static String getUserID() {
        return GamebaseCore.AuthApi.getUserId();
    }

    /**
     * Get the access token.
     *
     * @return access token
     */
    public static String getAccessToken() {
        return GamebaseCore.AuthApi.getAccessToken();
    }

    /**
     * Returns the provider who was logged in last.
     *
     * @return IdP type that was previously logged in
     */
    public static String getLastLoggedInProvider() {
        return GamebaseCore.AuthApi.getLastLoggedInProvider();
    }

    /**
     * Returns the list of mapped IdPs.
     *
     * @return List of mapped IdP
     */
    public static List<String> getAuthMappingList() {
        return GamebaseCore.AuthApi.getAuthMappingList();
    }

    /**
     * Returns the user ID of the account that logged in to IdP.
     *
     * @param providerName Provider name to get userId.
     * @return user ID
     */
    public static String getAuthProviderUserID(final String providerName) {
        return GamebaseCore.AuthApi.getAuthProviderUserId(providerName);
    }

    /**
     * Return a user access token which logged into an IdP.
     *
     * @param providerName Provider name to get access token.
     * @return access token
     */
    public static String getAuthProviderAccessToken(final String providerName) {
        return GamebaseCore.AuthApi.getAuthProviderAccessToken(providerName);
    }

    /**
     * Return the profile of an IdP that an access account has logged in to.
     *
     * @param providerName Provider name to get the profile.
     * @return ProviderProfile object
     */
    public static AuthProviderProfile getAuthProviderProfile(final String providerName) {
        return GamebaseCore.AuthApi.getAuthProviderProfile(providerName);
    }

    /**
     * Return banning information of user account.
     *
     * @return Banned information
     */
    public static BanInfo getBanInfo() {
        return GamebaseCore.AuthApi.getBanInfo();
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
        return GamebaseCore.LanguageApi.getDisplayLanguageCode();
    }

    /**
     * Set display language of game.
     *
     * @param languageCode Display language
     */
    public static void setDisplayLanguageCode(final String languageCode) {
        GamebaseCore.LanguageApi.setDisplayLanguageCode(languageCode);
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
        GamebaseCore.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    public static void addEventHandler(final GamebaseEventHandler handler) {
        GamebaseEventHandlerManager.addHandler(handler);
    }

    public static void removeEventHandler(final GamebaseEventHandler handler) {
        GamebaseEventHandlerManager.removeHandler(handler);
    }

    public static void removeAllEventHandler() {
        GamebaseEventHandlerManager.clearHandlers();
    }


    public static void addServerPushEvent(ServerPushEvent event) {
        ServerPushEventManager.getInstance().addEvent(event);
    }

    public static void removeServerPushEvent(ServerPushEvent event) {
        ServerPushEventManager.getInstance().removeEvent(event);
    }

    public static void removeAllServerPushEvent() {
        ServerPushEventManager.getInstance().clearEvents();
    }

    /**
     * Kept for compatibility; it does nothing.
     */
    @Deprecated
    public static void activeApp(Context context) {
        // Deprecated
    }

    public static void addObserver(final Observer observer) {
        ObserverManager.getInstance().addObserver(observer);
    }

    public static void removeObserver(final Observer observer) {
        ObserverManager.getInstance().removeObserver(observer);
    }

    public static void removeAllObserver() {
        ObserverManager.getInstance().clearObservers();
    }


    public static final class Logger {


        public static void initialize(Context context, LoggerConfiguration configuration) {
            GamebaseCore.LoggerApi.initializeLogger(context, configuration);
        }

        /**
         * Reads the logger settings (app key, crash reporter, zone) from the manifest or resources.
         */
        @Deprecated
        public static void initialize(Context context, GamebaseCallback callback) {
            GamebaseCore.LoggerApi.initializeLogger(context, callback);
        }


        public static void debug(String message) {
            GamebaseCore.LoggerApi.log(LogLevel.DEBUG, message);
        }

        public static void info(String message) {
            GamebaseCore.LoggerApi.log(LogLevel.INFO, message);
        }

        public static void warn(String message) {
            GamebaseCore.LoggerApi.log(LogLevel.WARN, message);
        }

        public static void error(String message) {
            GamebaseCore.LoggerApi.log(LogLevel.ERROR, message);
        }

        public static void fatal(String message) {
            GamebaseCore.LoggerApi.log(LogLevel.FATAL, message);
        }


        /**
         * String.format throws IllegalFormatException when format and args do not match, before
         * anything is logged.
         */
        public static void debug(String format, Object... args) {
            GamebaseCore.LoggerApi.log(LogLevel.DEBUG, String.format(format, args));
        }

        public static void info(String format, Object... args) {
            GamebaseCore.LoggerApi.log(LogLevel.INFO, String.format(format, args));
        }

        public static void warn(String format, Object... args) {
            GamebaseCore.LoggerApi.log(LogLevel.WARN, String.format(format, args));
        }

        public static void error(String format, Object... args) {
            GamebaseCore.LoggerApi.log(LogLevel.ERROR, String.format(format, args));
        }

        public static void fatal(String format, Object... args) {
            GamebaseCore.LoggerApi.log(LogLevel.FATAL, String.format(format, args));
        }


        public static void debug(String message, Map<String, String> params) {
            GamebaseCore.LoggerApi.logWithParams(LogLevel.DEBUG, message, params);
        }

        public static void info(String message, Map<String, String> params) {
            GamebaseCore.LoggerApi.logWithParams(LogLevel.INFO, message, params);
        }

        public static void warn(String message, Map<String, String> params) {
            GamebaseCore.LoggerApi.logWithParams(LogLevel.WARN, message, params);
        }

        public static void error(String message, Map<String, String> params) {
            GamebaseCore.LoggerApi.logWithParams(LogLevel.ERROR, message, params);
        }

        public static void fatal(String message, Map<String, String> params) {
            GamebaseCore.LoggerApi.logWithParams(LogLevel.FATAL, message, params);
        }


        public static void setUserField(String key, Object description) {
            GamebaseCore.LoggerApi.setLoggerExtra(key, description);
        }


        public static void setLoggerListener(LoggerListener listener) {
            GamebaseCore.LoggerApi.addLoggerListener(listener);
        }

        public static void setCrashListener(CrashListener listener) {
            GamebaseCore.LoggerApi.addCrashListener(listener);
        }

    }


    public static final class Analytics {
        public static void traceLevelUp(final LevelUpData levelUpData) {
            GamebaseCore.UserDataApi.traceLevelUp(levelUpData);
        }

        public static void setGameUserData(final GameUserData userdata) {
            GamebaseCore.UserDataApi.setGameUserData(userdata);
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


        public static void requestPermissions(Context ctx, List<String> permissionList, PermissionsUtil.PermissionsCallback callback) {
            PermissionsUtil.requestPermissions(ctx, permissionList, callback);
        }

        public static boolean checkPermissions(Context ctx, List<String> permissionList) {
            return PermissionsUtil.checkPermissions(ctx, permissionList);
        }
    }

    public static final class Network {

        public static boolean isConnected() {
            return NetworkStatusManager.getInstance().isNetworkConnected();
        }

        public static int getType() {
            return NetworkStatusManager.getInstance().getNetworkType();
        }

        public static String getTypeName() {
            return NetworkStatusManager.getInstance().getNetworkTypeName();
        }

    }

    public static final class WebView {
        public static void openWebBrowser(Activity activity, String url) {
            WebViewLauncher.openExternalBrowser(activity, url);
        }

        public static void showWebView(Activity activity, String url) {
            // The null configuration, callbacks and scheme list go to the six-argument overload.
            showWebView(activity, url, null, null, null, null);
        }

        public static void showWebView(Activity activity, String url, GamebaseWebViewConfiguration configuration) {
            showWebView(activity, url, configuration, null, null, null);
        }

        public static void showWebView(Activity activity, String url, GamebaseWebViewConfiguration configuration, GamebaseCallback callback, List<String> registeredScheme, GamebaseDataCallback<String> gamebaseDataCallback) {
            WebViewLauncher.open(activity, url, configuration, callback, registeredScheme, gamebaseDataCallback);
        }

        public static void closeWebView(Activity activity) {
            WebViewLauncher.closeWebView(activity);
        }
    }

    public static final class Contact {

        public static void openContact(Activity activity, GamebaseCallback callback) {
            // Passing null uses no ContactConfiguration.
            GamebaseCore.ContactApi.showContact(activity, null, callback);
        }

        public static void openContact(Activity activity, ContactConfiguration configuration, GamebaseCallback callback) {
            GamebaseCore.ContactApi.showContact(activity, configuration, callback);
        }

        public static void requestContactURL(GamebaseDataCallback<String> callback) {
            GamebaseCore.ContactApi.requestContactUrl(null, callback);
        }

        public static void requestContactURL(ContactConfiguration configuration, GamebaseDataCallback<String> callback) {
            GamebaseCore.ContactApi.requestContactUrl(configuration, callback);
        }

    }

    public static final class Push {

        public static void registerPush(Activity activity, PushConfiguration entity, GamebaseCallback callback) {
            GamebaseCore.PushApi.registerPush(activity, entity, callback);
        }

        public static void registerPush(Activity activity, PushConfiguration entity, GamebaseNotificationOptions options, GamebaseCallback callback) {
            GamebaseCore.PushApi.registerPushWithOptions(activity, entity, options, callback);
        }

        public static void queryPush(Activity activity, GamebaseDataCallback<PushConfiguration> callback) {
            GamebaseCore.PushApi.getPushConfiguration(activity, callback);
        }

        public static void queryTokenInfo(Activity activity, GamebaseDataCallback<GamebasePushTokenInfo> callback) {
            GamebaseCore.PushApi.getPushToken(activity, callback);
        }

        public static GamebaseNotificationOptions getNotificationOptions(Context context) {
            return GamebaseCore.PushApi.getNotificationOptions(context);
        }
    }

    public static final class Purchase {


        public static void requestPurchase(Activity activity, String productID, final GamebaseDataCallback<PurchasableReceipt> callback) {
            GamebaseCore.ToastIapApi.purchase(activity, productID, callback);
        }

        public static void requestPurchase(final Activity activity, final String productID, final String payload, final GamebaseDataCallback<PurchasableReceipt> callback) {
            GamebaseCore.ToastIapApi.purchaseWithPayload(activity, productID, payload, callback);
        }

        public static void requestPurchase(final Activity activity, final long purchasableItemSeq, final GamebaseDataCallback<PurchasableReceipt> callback) {
            GamebaseCore.ToastIapApi.purchaseBySequence(activity, purchasableItemSeq, callback);
        }

        public static void requestItemListPurchasable(Activity activity, GamebaseDataCallback<List<PurchasableItem>> callback) {
            GamebaseCore.ToastIapApi.getPurchasableItems(activity, callback);
        }

        public static void requestItemListAtIAPConsole(Activity activity, GamebaseDataCallback<List<PurchasableItem>> callback) {
            GamebaseCore.ToastIapApi.getPurchasableItemsWithDetails(activity, callback);
        }

        public static void requestItemListOfNotConsumed(final Activity activity, final GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            GamebaseCore.ToastIapApi.getUnfinishedReceipts(activity, callback);
        }

        public static void requestActivatedPurchases(final Activity activity, final GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            GamebaseCore.ToastIapApi.getPurchaseReceipts(activity, callback);
        }

        @Deprecated
        public static void requestRetryTransaction(final Activity activity, final GamebaseDataCallback<PurchasableRetryTransactionResult> callback) {
            GamebaseCore.ToastIapApi.retryTransaction(activity, callback);
        }

        @Deprecated
        public static String getStoreCode() {
            return GamebaseSystemInfo.getInstance().getStoreCode();
        }

        @Deprecated
        public static void setStoreCode(String storeCode) {
            GamebaseSystemInfo.getInstance().setStoreCode(storeCode);
        }


    }

    public static final class ImageNotice {

        public static void showImageNotices(Activity activity, GamebaseCallback callback) {
            // No configuration and no data callback.
            showImageNotices(activity, null, callback, null);
        }

        public static void showImageNotices(Activity activity, ImageNoticeConfiguration configuration, GamebaseCallback callback, GamebaseDataCallback<String> dataCallback) {
            LaunchManager.getInstance().showImageNotice(activity, configuration, callback, dataCallback);
        }

        public static void closeImageNotices(Activity activity) {
            LaunchManager.getInstance().closeImageNotice(activity);
        }

    }

    public static final class Launching {
        public static LaunchingInfo getLaunchingInformations() {
            return LaunchManager.getInstance().getLaunchingInfo();
        }

        public static int getLaunchingStatus() {
            return LaunchManager.getInstance().getLaunchingStatusCode();
        }
    }

    public static final class TemporaryWithdrawal {
        /**
         * The activity is not used; only the callback is passed on.
         */
        public static void requestWithdrawal(Activity activity, GamebaseDataCallback<TemporaryWithdrawalInfo> callback) {
            GamebaseCore.AuthApi.requestTemporaryWithdrawal(callback);
        }

        /**
         * The activity is not used; only the callback is passed on.
         */
        public static void cancelWithdrawal(Activity activity, GamebaseCallback callback) {
            GamebaseCore.AuthApi.cancelTemporaryWithdrawal(callback);
        }

        /**
         * Same as Gamebase.withdraw.
         */
        public static void withdrawImmediately(Activity activity, GamebaseCallback callback) {
            Gamebase.withdraw(activity, callback);
        }
    }
}
