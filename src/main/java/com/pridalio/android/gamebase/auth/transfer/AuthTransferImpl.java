/*
 * Carries out the four account-transfer operations by building a request from the caller's
 * transfer key and access token plus the app id and key held here, then sending it through the
 * shared WebSocketManager. Each response handler checks things in the same order: a transport
 * exception is passed straight through; an unsuccessful response becomes an error tagged with a
 * server API name; a successful one is parsed into the result type, and a parse failure is
 * reported as INVALID_JSON_FORMAT. Every failure reaches the callback with null as its first
 * argument. Renewal alone checks its input locally and rejects a bad configuration before any
 * request is sent.
 */
package com.pridalio.android.gamebase.auth.transfer;

import com.pridalio.android.gamebase.WebSocketManager;
import com.pridalio.android.gamebase.auth.AuthErrorManager;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.request.GetTransferAccountRequest;
import com.pridalio.android.gamebase.auth.request.IssueTransferAccountRequest;
import com.pridalio.android.gamebase.auth.request.RenewTransferAccountRequest;
import com.pridalio.android.gamebase.auth.request.TransferAccountWithIdPLoginRequest;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalModeType;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthCredential;
import com.pridalio.android.gamebase.base.handler.TaskHandler;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.websocket.ResponseCallback;
import com.pridalio.android.gamebase.websocket.WebSocketResponse;

import java.util.regex.Pattern;

public final class AuthTransferImpl implements TransferAccountService {

    /**
     * TAG labels log lines. CLASS is the first argument of every error built here, so errors from
     * this class carry that fixed name.
     */
    private static final String TAG = "AuthTransfer";
    private static final String CLASS = "com.pridalio.android.gamebase.auth.transfer.AuthTransfer";

    /**
     * Each request built below gets the same app id and key, set once at construction.
     */
    private final WebSocketManager requester;
    private final String appId;
    private final String appKey;

    /**
     * Only a whole-string match counts. Letters, digits and the listed symbols are allowed,
     * including '~'. Because of the * quantifier, an empty password also matches.
     */
    public static final String ACCOUNT_PASSWORD_PATTERN = "[a-zA-Z0-9!@#$%^&*()_+\\-=~]*";

    public AuthTransferImpl(WebSocketManager requester, String appId, String appKey) {
        this.requester = requester;
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Sends a lookup request; on success the response's transfer part becomes a
     * TransferAccountInfo.
     */
    @Override
    public void askTransferAccount(String transferKey, String accessToken, final AskCallback callback) {
        Logger.d(TAG, "askTransferAccount()");

        GetTransferAccountRequest askRequest = new GetTransferAccountRequest(transferKey, accessToken, appId, appKey);
        requester.request(askRequest, new ResponseCallback() {
            @Override
            public void onResponse(TaskHandler taskHandler, WebSocketResponse response, GamebaseException e) {
                // A non-null exception means there is no usable response, so the response is not
                // read on this path.
                if (e != null) {
                    Logger.d(TAG, "askTransferAccount failed(" + e.toString() + ").");
                    callback.onFailure(null, e);
                    return;
                }

                if (!response.isSuccessful()) {
                    Logger.v(TAG, "Request askTransferAccount failed (" + response.getRawJson() + ")");

                    // The API name given here is "getTransferAccount", not the method name, and it
                    // goes into the built error.
                    GamebaseException exception = AuthErrorManager.newError(CLASS,
                            "getTransferAccount", response);
                    callback.onFailure(null, exception);
                    return;
                }

                try {
                    // The transfer part is written back to a JSON string and then parsed into the
                    // value class; any exception thrown here is reported as INVALID_JSON_FORMAT.
                    TransferAccountInfo info = ValueObject.fromJson(
                            JsonUtil.toJSONString(response.getTransfer()), TransferAccountInfo.class);
                    callback.onSuccess(info);
                } catch (Exception ex) {
                    Logger.e(TAG, "An exception occur when try to askTransferAccount : " + ex.getMessage());
                    GamebaseException exception = GamebaseError.newError(CLASS,
                            GamebaseError.INVALID_JSON_FORMAT, ex);
                    callback.onFailure(null, exception);
                }
            }
        });
    }

    /**
     * Same three-step flow as askTransferAccount, but with an issue request and the API name
     * "issueTransferAccount".
     */
    @Override
    public void issueTransferAccount(String transferKey, String accessToken, final IssueCallback callback) {
        Logger.d(TAG, "issueTransferAccount()");

        IssueTransferAccountRequest issueRequest = new IssueTransferAccountRequest(transferKey, accessToken, appId, appKey);
        requester.request(issueRequest, new ResponseCallback() {
            @Override
            public void onResponse(TaskHandler taskHandler, WebSocketResponse response, GamebaseException e) {
                if (e != null) {
                    Logger.d(TAG, "issueTransferAccount failed(" + e.toString() + ").");
                    callback.onFailure(null, e);
                    return;
                }

                if (!response.isSuccessful()) {
                    Logger.v(TAG, "Request issueTransferAccount failed (" + response.getRawJson() + ")");

                    GamebaseException exception = AuthErrorManager.newError(CLASS,
                            "issueTransferAccount", response);
                    callback.onFailure(null, exception);
                    return;
                }

                try {
                    TransferAccountInfo info = ValueObject.fromJson(
                            JsonUtil.toJSONString(response.getTransfer()), TransferAccountInfo.class);
                    callback.onSuccess(info);
                } catch (Exception ex) {
                    Logger.e(TAG, "An exception occur when try to issueTransferAccount : " + ex.getMessage());
                    GamebaseException exception = GamebaseError.newError(CLASS,
                            GamebaseError.INVALID_JSON_FORMAT, ex);
                    callback.onFailure(null, exception);
                }
            }
        });
    }

    /**
     * Reads all four configuration values before validating, so a null configuration throws
     * NullPointerException instead of reaching the callback.
     */
    @Override
    public void renewTransferAccount(String transferKey, String accessToken, TransferAccountRenewConfiguration configuration, final RenewCallback callback) {
        final RenewalModeType renewalModeType = configuration.getRenewalModeType();
        final RenewalTargetType renewalTargetType = configuration.getRenewalTargetType();
        final String accountId = configuration.getAccountId();
        final String accountPassword = configuration.getAccountPassword();

        Logger.d(TAG, "renewTransferAccount()");
        // A rejected configuration is reported synchronously on the caller's thread and no request
        // is made.
        if (!isRenewConfigurationValid(configuration)) {
            callback.onFailure(null, GamebaseError.newErrorWithAppendMessage(
                    CLASS,
                    GamebaseError.INVALID_PARAMETER,
                    "The Account Password should be alphabet or number or one of the !@#$%^&*()_+-=."));
            return;
        }

        RenewTransferAccountRequest renewRequest =
                new RenewTransferAccountRequest(transferKey, accessToken, renewalModeType, renewalTargetType, accountId, accountPassword, appId, appKey);
        requester.request(renewRequest, new ResponseCallback() {
            @Override
            public void onResponse(TaskHandler taskHandler, WebSocketResponse response, GamebaseException e) {
                if (e != null) {
                    Logger.d(TAG, "renewTransferAccount failed(" + e.toString() + ").");
                    callback.onFailure(null, e);
                    return;
                }

                if (!response.isSuccessful()) {
                    Logger.v(TAG, "renewTransferAccount failed.(" + response.getRawJson() + ").");

                    GamebaseException exception = AuthErrorManager.newError(CLASS,
                            "renewTransferAccount", response);
                    callback.onFailure(null, exception);
                    return;
                }

                try {
                    TransferAccountInfo info = ValueObject.fromJson(
                            JsonUtil.toJSONString(response.getTransfer()), TransferAccountInfo.class);
                    callback.onSuccess(info);
                } catch (Exception ex) {
                    Logger.e(TAG, "An exception occurred from renewTransferAccount : " + ex.getMessage());
                    GamebaseException exception = GamebaseError.newError(CLASS,
                            GamebaseError.INVALID_JSON_FORMAT, ex);
                    callback.onFailure(null, exception);
                }
            }
        });
    }

    /**
     * Unlike the other three operations, success parses the whole raw response JSON into an
     * AuthToken rather than just the transfer part.
     */
    @Override
    public void requestTransferAccountWithIdpLogin(String transferKey, String accessToken, AuthProviderConfiguration providerConfig, AuthCredential credential, final TokenCallback callback) {
        Logger.d(TAG, "requestTransferAccountWithIdpLogin()");

        TransferAccountWithIdPLoginRequest loginRequest = new TransferAccountWithIdPLoginRequest(transferKey, accessToken, providerConfig, credential, appId, appKey);
        requester.request(loginRequest, new ResponseCallback() {
            @Override
            public void onResponse(TaskHandler taskHandler, WebSocketResponse response, GamebaseException e) {
                if (e != null) {
                    Logger.d(TAG, "requestTransferAccountWithIdpLogin failed(" + e.toString() + ").");
                    callback.onFailure(null, e);
                    return;
                }

                if (!response.isSuccessful()) {
                    Logger.v(TAG, "requestTransferAccountWithIdpLogin failed.(" + response.getRawJson() + ").");

                    // The API name passed is "transferAccountWithIdPLogin".
                    GamebaseException exception = AuthErrorManager.newError(CLASS,
                            "transferAccountWithIdPLogin", response);
                    callback.onFailure(null, exception);
                    return;
                }

                try {
                    AuthToken token = ValueObject.fromJson(response.getRawJson(), AuthToken.class);
                    callback.onSuccess(token);
                } catch (Exception ex) {
                    Logger.e(TAG, "An exception occurred from requestTransferAccountWithIdpLogin : " + ex.getMessage());
                    GamebaseException exception = GamebaseError.newError(CLASS,
                            GamebaseError.INVALID_JSON_FORMAT, ex);
                    callback.onFailure(null, exception);
                }
            }
        });
    }

    /**
     * Accepts AUTO mode with a null password; every other case needs a non-null password matching
     * the pattern. For example, AUTO with null gives true, MANUAL with null gives false, and AUTO
     * with "a b" gives false because a space is not allowed.
     */
    public boolean isRenewConfigurationValid(TransferAccountRenewConfiguration pram) {

        if (pram.getAccountPassword() == null && pram.getRenewalModeType() == RenewalModeType.AUTO) {
            return true;
        }

        return pram.getAccountPassword() != null && isValidPassword(pram.getAccountPassword());
    }

    /**
     * The pattern is compiled on each call, and matches() needs the entire string to fit. For
     * example, "abc~1" gives true and "pass word" gives false.
     */
    public boolean isValidPassword(String password) {
        Pattern passwordPattern = Pattern.compile(ACCOUNT_PASSWORD_PATTERN);
        return passwordPattern.matcher(password).matches();
    }
}
