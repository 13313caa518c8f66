package com.pridalio.android.gamebase.base;

import com.pridalio.android.gamebase.base.f.StringHelper;

/**
 * Error codes and messages used across the SDK. Codes are grouped by range: 0-99 system and
 * platform, 101-999 socket, 2xxx launching, 3xxx auth, 4xxx purchase, 5xxx push, 6xxx logger and
 * UI, 7xxx webview, 8xxx server. Codes must stay unique, because newErrorMessage and
 * newClientErrorCode switch on them.
 */
public class GamebaseError {
    // common error

    /*
     * System error
     */

    /** Success */
    public static final int SUCCESS = 0;

    /** The Gamebase SDK must be initialized */
    public static final int NOT_INITIALIZED = 1;

    /** Call this API after login */
    public static final int NOT_LOGGED_IN = 2;

    /** Invalid parameter */
    public static final int INVALID_PARAMETER = 3;

    /** JSON format is invalid */
    public static final int INVALID_JSON_FORMAT = 4;

    /** Permission error */
    public static final int USER_PERMISSION = 5;

    /** Invalid user */
    public static final int INVALID_MEMBER = 6;

    /** Banned user */
    public static final int BANNED_MEMBER = 7;

    /** it is same requester */
    public static final int SAME_REQUESTOR = 8;

    /** user is guest or user has others (cancel) */
    public static final int NOT_GUEST_OR_HAS_OTHERS = 9;

    /** Not supported */
    public static final int NOT_SUPPORTED = 10;

    /** Not supported on Android */
    public static final int NOT_SUPPORTED_ANDROID = 11;

    /** Not supported on iOS */
    public static final int NOT_SUPPORTED_IOS = 12;

    /** Not supported on Unity Editor */
    public static final int NOT_SUPPORTED_UNITY_EDITOR = 13;

    /** Not supported on Unity Standalone */
    public static final int NOT_SUPPORTED_UNITY_STANDALONE = 14;

    /** Not supported on Unity WebGL */
    public static final int NOT_SUPPORTED_UNITY_WEBGL = 15;

    /** The Android activity was destroyed */
    public static final int ANDROID_ACTIVITY_DESTROYED = 31;

    /** Android activeApp was not called */
    public static final int ANDROID_ACTIVEAPP_NOT_CALLED = 32;

    /*
     * Socket connecting error
     */

    /** Server event timeout */
    public static final int SOCKET_RESPONSE_TIMEOUT = 101;

    /** Server event error */
    public static final int SOCKET_ERROR = 110;

    /** Unknown socket error */
    public static final int SOCKET_UNKNOWN_ERROR = 999;

    /*
     * Launching error
     */

    /** Launching server error */
    public static final int LAUNCHING_SERVER_ERROR = 2001;

    /** Client id is invalid */
    public static final int LAUNCHING_NOT_EXIST_CLIENT_ID = 2002;

    /** This app is not registered */
    public static final int LAUNCHING_UNREGISTERED_APP = 2003;

    /** This client is not registered */
    public static final int LAUNCHING_UNREGISTERED_CLIENT = 2004;

    /*
     * Auth error
     */

    /** User cancel */
    public static final int AUTH_USER_CANCELED = 3001;

    /** Auth not supported provider */
    public static final int AUTH_NOT_SUPPORTED_PROVIDER = 3002;

    /** Not exist member */
    public static final int AUTH_NOT_EXIST_MEMBER = 3003;

    /** An external library's error during auth */
    public static final int AUTH_EXTERNAL_LIBRARY_ERROR = 3009;

    /** Login in progress error */
    public static final int AUTH_ALREADY_IN_PROGRESS_ERROR = 3010;

    /** Failed to initialize the external library */
    public static final int AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR = 3006;

    /** Login failed */
    public static final int AUTH_TOKEN_LOGIN_FAILED = 3101;

    /** Invalid token information */
    public static final int AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO = 3102;

    /** Invalid last logged in provider */
    public static final int AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP = 3103;

    /** IdP login failed */
    public static final int AUTH_IDP_LOGIN_FAILED = 3201;

    /** Invalid IDP information */
    public static final int AUTH_IDP_LOGIN_INVALID_IDP_INFO = 3202;

    /** add mapping failed */
    public static final int AUTH_ADD_MAPPING_FAILED = 3301;

    /** Already mapped to other member */
    public static final int AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER = 3302;

    /** Already has same idp */
    public static final int AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP = 3303;

    /** Invalid IDP information */
    public static final int AUTH_ADD_MAPPING_INVALID_IDP_INFO = 3304;

    /** Mapping with guest IdP is unavailable */
    public static final int AUTH_ADD_MAPPING_CANNOT_ADD_GUEST_IDP = 3305;

    /** The forcingMappingKey does not exist */
    public static final int AUTH_ADD_MAPPING_FORCIBLY_NOT_EXIST_KEY = 3311;

    /** The forcingMappingKey was already used */
    public static final int AUTH_ADD_MAPPING_FORCIBLY_ALREADY_USED_KEY = 3312;

    /** The forcingMappingKey has expired */
    public static final int AUTH_ADD_MAPPING_FORCIBLY_EXPIRED_KEY = 3313;

    /** Try to forcibly mapping with different idP */
    public static final int AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_IDP = 3314;

    /** Try to forcibly mapping with different authKey */
    public static final int AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_AUTHKEY = 3315;

    /** An unexpired TransferAccount for the ID already exists  */
    public static final int AUTH_TRANSFERACCOUNT_ALREADY_EXIST_ID = 3047;

    /** The transfer account was already used */
    public static final int AUTH_TRANSFERACCOUNT_ALREADY_USED = 3048;

    /** The TransferAccount is blocked due to too many invalid id/password input */
    public static final int AUTH_TRANSFERACCOUNT_BLOCK = 3042;

    /** The TransferAccount configuration is not set in the TOAST console */
    public static final int AUTH_TRANSFERACCOUNT_CONSOLE_NO_CONDITION = 3045;

    /** TransferAccount credential is expired */
    public static final int AUTH_TRANSFERACCOUNT_EXPIRED = 3041;

    /** TransferAccount ID is invalid */
    public static final int AUTH_TRANSFERACCOUNT_INVALID_ID = 3043;

    /** TransferAccount password is invalid */
    public static final int AUTH_TRANSFERACCOUNT_INVALID_PASSWORD = 3044;

    /** No issued TransferAccount exists */
    public static final int AUTH_TRANSFERACCOUNT_NOT_EXIST = 3046;

    /** Remove mapping failed */
    public static final int AUTH_REMOVE_MAPPING_FAILED = 3401;

    /** Remove mapping failed because this provider is last mapped idP */
    public static final int AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP = 3402;

    /** Currently logged-in idP cannot be removed */
    public static final int AUTH_REMOVE_MAPPING_LOGGED_IN_IDP = 3403;

    /** Logout failed */
    public static final int AUTH_LOGOUT_FAILED = 3501;

    /** Withdraw failed */
    public static final int AUTH_WITHDRAW_FAILED = 3601;

    /** You are already applying for withdrawal */
    public static final int AUTH_WITHDRAW_ALREADY_TEMPORARY_WITHDRAW = 3602;

    /** You have never asked for a withdraw */
    public static final int AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW = 3603;

    /** Not playable */
    public static final int AUTH_NOT_PLAYABLE = 3701;

    /** The auth unknown error */
    public static final int AUTH_UNKNOWN_ERROR = 3999;

    /*
     * Purchase error
     */

    /** Purchase not initialized */
    public static final int PURCHASE_NOT_INITIALIZED = 4001;

    /** User canceled purchase */
    public static final int PURCHASE_USER_CANCELED = 4002;

    /** Not finished previous purchasing yet */
    public static final int PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING = 4003;

    /** Not enough cash */
    @Deprecated
    public static final int PURCHASE_NOT_ENOUGH_CASH = 4004;

    /** It is not Active */
    public static final int PURCHASE_INACTIVE_PRODUCT_ID = 4005;

    /** It is not Exist */
    public static final int PURCHASE_NOT_EXIST_PRODUCT_ID = 4006;

    /** The store code is invalid. */
    public static final int PURCHASE_NOT_SUPPORTED_MARKET = 4010;

    /** An external library's error during purchase */
    public static final int PURCHASE_EXTERNAL_LIBRARY_ERROR = 4201;

    /** The purchase unknown error */
    public static final int PURCHASE_UNKNOWN_ERROR = 4999;

    /*
     * Push error
     */

    /** External library error */
    public static final int PUSH_EXTERNAL_LIBRARY_ERROR = 5101;

    /** Push API already in progress */
    public static final int PUSH_ALREADY_IN_PROGRESS_ERROR = 5102;

    /** The push unknown error */
    public static final int PUSH_UNKNOWN_ERROR = 5999;

    /*
     * WebView error
     */

    /** The url is invalid. Please check it first */
    public static final int WEBVIEW_INVALID_URL = 7001;

    /** The webview unknown error */
    public static final int WEBVIEW_UNKNOWN_ERROR = 7999;

    /*
     * Server error
     */

    /** Gamebase server internal error */
    public static final int SERVER_INTERNAL_ERROR = 8001;

    /** Gamebase server remote system error */
    public static final int SERVER_REMOTE_SYSTEM_ERROR = 8002;

    /** Gamebase server unknown error */
    public static final int SERVER_UNKNOWN_ERROR = 8999;

    /*
     * Logger error
     */

    /** Logger was not initialized */
    public static final int LOGGER_NOT_INITIALIZED = 6001;

    /** An external library's error in the logger */
    public static final int LOGGER_EXTERNAL_LIBRARY_ERROR = 6048;

    /** The logger unknown error */
    public static final int LOGGER_UNKNOWN_ERROR = 6049;

    /*
     * UI error
     */

    /** Timeout occurred while displaying image notices. */
    public static final int UI_IMAGE_NOTICE_TIMEOUT = 6901;

    /** Service center URL generation failed. */
    public static final int UI_CONTACT_FAIL_INVALID_URL = 6911;

    /** Failed to create ShortTermTicket. */
    public static final int UI_CONTACT_FAIL_ISSUE_SHORT_TERM_TICKET = 6912;

    /** Service center is already open. */
    public static final int UI_CONTACT_FAIL_ANDROID_DUPLICATED_VIEW = 6913;

    /** The UI unknown error */
    public static final int UI_UNKNOWN_ERROR = 6999;

    /*
     * iOS Specific error
     */

    /** Game Center access was denied. */
    public static final int IOS_GAMECENTER_DENIED = 51;

    /**
     * Whether the error means success.
     * 
     * @param error the error
     * @return true if the error is null or its code is SUCCESS
     */
    public static boolean isSuccess(GamebaseException error) {
        // A null error counts as success, so callers may pass a result's error straight through
        // without a null check.
        if (error == null) {
            return true;
        }

        return error.getCode() == SUCCESS;
    }

    /**
     * Whether the operation was canceled
     * 
     * @param error the error
     * @return true if canceled
     */
    public static boolean isCanceled(GamebaseException error) {
        // A null error means nothing happened, so it is never a cancellation.
        if (error == null) {
            return false;
        }

        // Only the auth and purchase user-cancel codes count as cancellation.
        return error.getCode() == AUTH_USER_CANCELED
                || error.getCode() == PURCHASE_USER_CANCELED;
    }

    /**
     * Whether the error came from an external library
     *
     * @param error the error
     * @return true if the code is one of the external library errors
     */
    public static boolean isExternalLibraryError(GamebaseException error) {
        // A null error carries no code, so it is never an external library error.
        if (error == null) {
            return false;
        }

        // AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR is not in this list and returns false.
        return error.getCode() == LOGGER_EXTERNAL_LIBRARY_ERROR
                || error.getCode() == AUTH_EXTERNAL_LIBRARY_ERROR
                || error.getCode() == PURCHASE_EXTERNAL_LIBRARY_ERROR
                || error.getCode() == PUSH_EXTERNAL_LIBRARY_ERROR;
    }

    /**
     * Creates an exception whose message is the standard text for the code from newErrorMessage.
     */
    public static GamebaseException newError(String domain, int code) {
        return newErrorWithAppendMessage(domain, code, null, null);
    }

    public static GamebaseException newError(String domain, int code, Throwable cause) {
        return newErrorWithAppendMessage(domain, code, null, cause);
    }

    public static GamebaseException newErrorWithAppendMessage(String domain, int code, String appendMessage) {
        return newErrorWithAppendMessage(domain, code, appendMessage, null);
    }

    /**
     * Builds the standard message for the code. A non-empty appendMessage is added in parentheses.
     * For example, INVALID_PARAMETER with "userId" gives "Invalid parameter (userId)". A null or
     * empty appendMessage leaves the message unchanged.
     */
    public static GamebaseException newErrorWithAppendMessage(String domain, int code, String appendMessage, Throwable cause) {
        String message = newErrorMessage(code);
        if (!StringHelper.isNullOrEmpty(appendMessage)) {
            message = message + " (" + appendMessage + ")";
        }
        return new GamebaseException(domain, code, message, cause);
    }

    /**
     * Maps a negative server result code to a client GamebaseError code. Any server code not
     * listed maps to SERVER_UNKNOWN_ERROR. The action string is read only for -4000404, where it
     * must not be null.
     */
    public static int newClientErrorCode(int httpCode, String action) {
        switch (httpCode) {
            // These server codes all map to SERVER_INTERNAL_ERROR.
            case -5110920:
            case -5110201:
            case -5040202:
            case -5040201:
            case -5000202:
            case -5000101:
            case -5000001:
            case -4000924:
            case -4000923:
            case -4000922:
            case -4000921:
            case -4000920:
                return SERVER_INTERNAL_ERROR;

            // This is the only server code that maps to LAUNCHING_SERVER_ERROR.
            case -5100201:
                return LAUNCHING_SERVER_ERROR;

            case -5000002:
                return SERVER_REMOTE_SYSTEM_ERROR;

            case -4150101:
            case -4000201:
                return INVALID_JSON_FORMAT;

            case -4130404:
                return AUTH_WITHDRAW_ALREADY_TEMPORARY_WITHDRAW;

            case -4130402:
                return AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW;

            case -4120405:
                return AUTH_ADD_MAPPING_CANNOT_ADD_GUEST_IDP;

            case -4120404:
                return NOT_GUEST_OR_HAS_OTHERS;

            case -4120402:
                return AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP;

            case -4120401:
                return AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER;

            case -4100405:
                return AUTH_ADD_MAPPING_FORCIBLY_EXPIRED_KEY;

            case -4100404:
                return AUTH_ADD_MAPPING_FORCIBLY_ALREADY_USED_KEY;

            case -4100403:
                return AUTH_TRANSFERACCOUNT_EXPIRED;

            case -4100402:
                return AUTH_TRANSFERACCOUNT_ALREADY_USED;

            case -4100401:
                return AUTH_WITHDRAW_FAILED;

            case -4060401:
                return AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP;

            case -4050201:
                return AUTH_REMOVE_MAPPING_LOGGED_IN_IDP;

            case -4041001:
                return PURCHASE_NOT_EXIST_PRODUCT_ID;

            case -4040920:
                return AUTH_TRANSFERACCOUNT_INVALID_ID;

            case -4040901:
                return AUTH_TRANSFERACCOUNT_CONSOLE_NO_CONDITION;

            case -4040404:
                return AUTH_ADD_MAPPING_FORCIBLY_NOT_EXIST_KEY;

            case -4040403:
                return AUTH_TRANSFERACCOUNT_NOT_EXIST;

            case -4040401:
                return AUTH_NOT_EXIST_MEMBER;

            case -4040303:
                return LAUNCHING_UNREGISTERED_CLIENT;

            case -4040302:
                return LAUNCHING_UNREGISTERED_APP;

            case -4040301:
                return LAUNCHING_NOT_EXIST_CLIENT_ID;

            case -4040202:
            case -4040101:
                return NOT_SUPPORTED;

            // These server codes all map to INVALID_PARAMETER.
            case -4040201:
            case -4010202:
            case -4010004:
            case -4010002:
            case -4010001:
            case -4000401:
            case -4000202:
            case -4000006:
            case -4000005:
            case -4000004:
            case -4000003:
            case -4000002:
            case -4000001:
                return INVALID_PARAMETER;

            // These server codes all map to BANNED_MEMBER.
            case -4010205:
            case -4000406:
            case -4000405:
                return BANNED_MEMBER;

            // These server codes all map to INVALID_MEMBER.
            case -4010204:
            case -4000403:
            case -4000402:
                return INVALID_MEMBER;

            case -4010203:
                return AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO;

            case -4010101:
            case -4010003:
                return NOT_LOGGED_IN;

            case -4001001:
                return PURCHASE_INACTIVE_PRODUCT_ID;

            case -4000927:
                return AUTH_TRANSFERACCOUNT_INVALID_PASSWORD;

            case -4000925:
                return AUTH_TRANSFERACCOUNT_ALREADY_EXIST_ID;

            case -4000901:
                return AUTH_TRANSFERACCOUNT_BLOCK;

            case -4000411:
                return AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_AUTHKEY;

            case -4000410:
                return AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_IDP;

            case -4000409:
                return SAME_REQUESTOR;

            // The action is compared without regard to case. For example, "TOKENLOGIN" matches
            // "tokenLogin". An action not listed here gives AUTH_UNKNOWN_ERROR.
            case -4000404:
                // the resulting code depends on the API that failed
                if (action.equalsIgnoreCase("tokenLogin")) {
                    return AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO;
                } else if (action.equalsIgnoreCase("idPLogin")) {
                    return AUTH_IDP_LOGIN_FAILED;
                } else if (action.equalsIgnoreCase("addMapping")) {
                    return AUTH_ADD_MAPPING_FAILED;
                } else if (action.equalsIgnoreCase("removeMapping")) {
                    return AUTH_REMOVE_MAPPING_FAILED;
                } else if (action.equalsIgnoreCase("withdraw")) {
                    return AUTH_WITHDRAW_FAILED;
                } else if (action.equalsIgnoreCase("logout")) {
                    return AUTH_LOGOUT_FAILED;
                } else {
                    return AUTH_UNKNOWN_ERROR;
                }

            // Any server code not listed above falls through to here.
            default:
                return SERVER_UNKNOWN_ERROR;
        }
    }

    /**
     * Returns the display text for a client error code. Codes with no case, such as SUCCESS, the
     * platform "not supported" variants, SOCKET codes other than the three shown, and
     * IOS_GAMECENTER_DENIED, return "Unknown error".
     */
    public static String newErrorMessage(int errorCode) {
        switch (errorCode) {
            // System error
            case NOT_INITIALIZED:
                return "The Gamebase SDK must be initialized";
            case NOT_LOGGED_IN:
                return "Call this API after log in";
            case INVALID_PARAMETER:
                return "Invalid parameter";
            case INVALID_JSON_FORMAT:
                return "Invalid JSON format";
            case USER_PERMISSION:
                return "Permission error";
            case INVALID_MEMBER:
                return "This user is invalid";
            case BANNED_MEMBER:
                return "This user is banned";
            case AUTH_USER_CANCELED:
                return "User cancel";
            case NOT_SUPPORTED:
                return "Not supported";

            // Socket error
            case SOCKET_RESPONSE_TIMEOUT:
                return "Socket response timeout";
            case SOCKET_ERROR:
                return "Socket error";
            case SOCKET_UNKNOWN_ERROR:
                return "Socket unknown error";

            // Launching error
            case LAUNCHING_SERVER_ERROR:
                return "Launching server error";
            case LAUNCHING_NOT_EXIST_CLIENT_ID:
                return "The client ID does not exist.";
            case LAUNCHING_UNREGISTERED_APP:
                return "This app is not registered.";
            case LAUNCHING_UNREGISTERED_CLIENT:
                return "This client is not registered.";

            // Auth error
            case AUTH_NOT_SUPPORTED_PROVIDER:
                return "Not supported provider";
            case AUTH_NOT_EXIST_MEMBER:
                return "Not exist member";
            case AUTH_EXTERNAL_LIBRARY_ERROR:
                return "External library error";
            case AUTH_ALREADY_IN_PROGRESS_ERROR:
                return "Previous authentication process is not finished yet.";
            case AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR:
                return "Failed to initialize external library.";
            case AUTH_UNKNOWN_ERROR:
                return "Auth unknown error";

            // Token login failure and IdP login failure share the same text.
            case AUTH_TOKEN_LOGIN_FAILED:
            case AUTH_IDP_LOGIN_FAILED:
                return "Login failed";
            case AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO:
                return "Invalid token info";
            case AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP:
                return "Invalid last logged in provider";
            // The IdP login and add-mapping "invalid IDP info" codes give identical text.
            case AUTH_IDP_LOGIN_INVALID_IDP_INFO:
                return "Invalid IDP information";

            case AUTH_ADD_MAPPING_FAILED:
                return "Mapping failed";
            case AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER:
                return "Already mapped to other member";
            case AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP:
                return "Already has same IDP";
            case AUTH_ADD_MAPPING_INVALID_IDP_INFO:
                return "Invalid IDP information";
            case AUTH_ADD_MAPPING_CANNOT_ADD_GUEST_IDP:
                return "Mapping with guest IdP is unavailable";
            case AUTH_ADD_MAPPING_FORCIBLY_NOT_EXIST_KEY:
                return "The forcingMappingKey does not exist.";
            case AUTH_ADD_MAPPING_FORCIBLY_ALREADY_USED_KEY:
                return "This forcingMappingKey was already used.";
            case AUTH_ADD_MAPPING_FORCIBLY_EXPIRED_KEY:
                return "This forcingMappingKey has expired.";
            case AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_IDP:
                return "Failed as trying to mapping with different idP.";
            case AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_AUTHKEY:
                return "Failed as trying to mapping with different authKey(account).";

            case AUTH_TRANSFERACCOUNT_ALREADY_EXIST_ID:
                return "Transfer Account already exists.";
            case AUTH_TRANSFERACCOUNT_ALREADY_USED:
                return "This transfer account was already used.";
            case AUTH_TRANSFERACCOUNT_BLOCK:
                return "The transfer account has been blocked due to multiple trials of invalid id and password.";
            case AUTH_TRANSFERACCOUNT_CONSOLE_NO_CONDITION:
                return "The transfer account configuration is not set in TOAST console.";
            case AUTH_TRANSFERACCOUNT_EXPIRED:
                return "The transfer account has expired.";
            case AUTH_TRANSFERACCOUNT_INVALID_ID:
                return "Invalid ID";
            case AUTH_TRANSFERACCOUNT_INVALID_PASSWORD:
                return "Invalid Password";
            case AUTH_TRANSFERACCOUNT_NOT_EXIST:
                return "There does not exist issued transfer account. Please issue it first.";

            case AUTH_REMOVE_MAPPING_FAILED:
                return "Remove mapping failed";
            case AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP:
                return "Remove mapping failed because this provider is last mapped IDP";
            case AUTH_REMOVE_MAPPING_LOGGED_IN_IDP:
                return "Currently logged-in provider can not be remove mapping";
            case AUTH_LOGOUT_FAILED:
                return "Logout failed";
            case AUTH_WITHDRAW_FAILED:
                return "Withdraw failed";
            case AUTH_WITHDRAW_ALREADY_TEMPORARY_WITHDRAW:
                return "You are already applying for withdrawal.";
            case AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW:
                return "You have never asked withdraw.";
            case AUTH_NOT_PLAYABLE:
                return "Not playable";

            // Purchase error
            case PURCHASE_NOT_INITIALIZED:
                return "Purchase not initialized";
            case PURCHASE_USER_CANCELED:
                return "User canceled purchase";
            case PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING:
                return "Not finished previous purchasing yet";
            case PURCHASE_NOT_ENOUGH_CASH:
                return "Not enough cash";
            case PURCHASE_INACTIVE_PRODUCT_ID:
                return "GamebaseProductID is not activated.";
            case PURCHASE_NOT_EXIST_PRODUCT_ID:
                return "GamebaseProductID is not exist.";
            case PURCHASE_NOT_SUPPORTED_MARKET:
                return "Store code is invalid";
            // The auth, purchase and push external-library codes all return the same text, so the
            // code and not the message tells them apart.
            case PURCHASE_EXTERNAL_LIBRARY_ERROR:
                return "External library error";
            case PURCHASE_UNKNOWN_ERROR:
                return "Purchase unknown error";

            // Push error
            case PUSH_EXTERNAL_LIBRARY_ERROR:
                return "External library error";
            case PUSH_ALREADY_IN_PROGRESS_ERROR:
                return "Push API already in progress";
            case PUSH_UNKNOWN_ERROR:
                return "Push unknown error";

            // WebView error
            case WEBVIEW_INVALID_URL:
                return "The url is invalid. Please check it first.";

            // UI error
            case UI_IMAGE_NOTICE_TIMEOUT:
                return "Timeout occurred while displaying image notices.";
            case UI_CONTACT_FAIL_INVALID_URL:
                return "Service center URL generation failed.";
            case UI_CONTACT_FAIL_ISSUE_SHORT_TERM_TICKET:
                return "Failed to create ShortTermTicket.";
            case UI_CONTACT_FAIL_ANDROID_DUPLICATED_VIEW:
                return "Service center is already open.";
            case UI_UNKNOWN_ERROR:
                return "UI unknown error";

            // Server error
            case SERVER_INTERNAL_ERROR:
                return "Gamebase Server internal error";
            case SERVER_REMOTE_SYSTEM_ERROR:
                return "Gamebase Server remote system error";
            case SERVER_UNKNOWN_ERROR:
                return "Gamebase Server unknown error";

            // Logger error
            case LOGGER_NOT_INITIALIZED:
                return "Logger not initialized.";
            case LOGGER_EXTERNAL_LIBRARY_ERROR:
                return "Logger external library error";
            case LOGGER_UNKNOWN_ERROR:
                return "Logger unknown error";
        }

        // This is reached for any code without a case above, including 0.
        return "Unknown error";
    }
}
