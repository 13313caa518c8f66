/*
 * Sends account withdrawal requests over the shared WebSocketManager: a permanent withdrawal, a
 * temporary withdrawal, and the cancelling of a temporary withdrawal. Each request is built with
 * the stored app id and app key. Each request answers asynchronously through its ResponseCallback.
 * The callback passes a transport exception or a GamebaseException built from an unsuccessful
 * response to the caller's onError, and otherwise calls onSuccess. Only the temporary withdrawal
 * reads data back: it parses the raw response as an AuthToken and returns its
 * TemporaryWithdrawalInfo.
 */
package com.pridalio.android.gamebase.auth.withdraw;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.WebSocketManager;
import com.pridalio.android.gamebase.auth.AuthErrorManager;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.request.CancelTemporaryWithdrawalRequest;
import com.pridalio.android.gamebase.auth.request.TemporaryWithdrawalRequest;
import com.pridalio.android.gamebase.auth.request.WithdrawRequest;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.handler.TaskHandler;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.websocket.ResponseCallback;
import com.pridalio.android.gamebase.websocket.WebSocketResponse;

public class AuthWithdrawImpl implements WithdrawApi, BasicWithdrawApi {
    public static final String LOG_TAG = "AuthWithdraw";
    public static final String WITHDRAW_CLASS_NAME = "com.pridalio.android.gamebase.auth.withdrawal." + LOG_TAG;

    /**
     * Fixed at construction and shared by all three requests.
     */
    private final WebSocketManager gamebaseClient;
    private final String appId;
    private final String appKey;

    public AuthWithdrawImpl(WebSocketManager gamebaseClient, String appId, String appKey) {
        this.gamebaseClient = gamebaseClient;
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public void requestWithdraw(final String userId, final String reason, final BasicWithdrawCallback callback) {
        Logger.d(LOG_TAG, "requestWithdraw()");
        // userId is checked before the request is built; the other two methods pass their
        // arguments on without this check.
        Validate.checkNotEmpty(userId, "userId");

        final WithdrawRequest request = new WithdrawRequest(userId, reason, appId, appKey);
        // The caller's callback is invoked on every response path without a null check.
        gamebaseClient.request(request, new ResponseCallback() {
            @Override
            public void onResponse(TaskHandler t, WebSocketResponse response, GamebaseException ge) {
                // This method tests the exception for null directly, while the other two methods
                // use Gamebase.isSuccess.
                if (ge != null) {
                    callback.onError(ge);
                    return;
                }

                Validate.checkNotNull(response, "response");

                // Result code -4100401 is treated as a successful withdrawal.
                if (!response.isSuccessful() && response.getResultCode() != -4100401) {
                    Logger.v(LOG_TAG, "Request withdraw failed (" + response.getRawJson() + ")");
                    // AuthErrorManager converts failure responses under the "withdraw" label,
                    // which all three methods share.
                    GamebaseException exception = AuthErrorManager.newError(WITHDRAW_CLASS_NAME, "withdraw", response);
                    callback.onError(exception);
                    return;
                }

                Logger.d(LOG_TAG, "Request withdraw successful");
                callback.onSuccess();
            }
        });
    }

    @Override
    public void requestTemporaryWithdrawal(String userId, String reason, final TemporaryWithdrawalCallback callback) {
        Logger.d(LOG_TAG, "requestTemporaryWithdrawal()");
        TemporaryWithdrawalRequest request = new TemporaryWithdrawalRequest(userId, reason, appId, appKey);
        gamebaseClient.request(request, new ResponseCallback() {
            @Override
            public void onResponse(TaskHandler t, WebSocketResponse response, GamebaseException ge) {
                if (Gamebase.isSuccess(ge) == false) {
                    callback.onError(ge);
                    return;
                }

                // A null response with no exception is reported as an unknown auth error instead
                // of being dereferenced.
                if (response == null) {
                    callback.onError(GamebaseError.newErrorWithAppendMessage(WITHDRAW_CLASS_NAME, GamebaseError.AUTH_UNKNOWN_ERROR, "'response' is null!"));
                    return;
                }

                if (response.isSuccessful() == false) {
                    Logger.w(LOG_TAG, "Request temporary withdrawal failed (" + response.getRawJson() + ")");
                    GamebaseException exception = AuthErrorManager.newError(WITHDRAW_CLASS_NAME, "withdraw", response);
                    callback.onError(exception);
                    return;
                }

                // A success status alone is not enough. The body must parse into an AuthToken
                // whose member part holds temporary withdrawal info; otherwise the caller gets an
                // unknown auth error naming the response. Parse exceptions are only logged, so
                // they fall through to that same error.
                AuthToken authToken = null;
                try {
                    authToken = ValueObject.fromJson(response.getRawJson(), AuthToken.class);
                } catch (Exception e) {
                    Logger.v(LOG_TAG, e.getMessage());
                }

                if ((authToken == null) || (authToken.getTemporaryWithdrawalInfo() == null)) {
                    callback.onError(GamebaseError.newErrorWithAppendMessage(WITHDRAW_CLASS_NAME, GamebaseError.AUTH_UNKNOWN_ERROR,
                            "Failed to get TemporaryWithdrawalInfo from response : " + response.toString()));
                    return;
                }

                Logger.d(LOG_TAG, "Request temporary withdrawal successful");
                callback.onSuccess(authToken.getTemporaryWithdrawalInfo());
            }
        });
    }

    @Override
    public void cancelTemporaryWithdrawal(final String userId, final String reason, final WithdrawCallback callback) {
        Logger.d(LOG_TAG, "cancelTemporaryWithdrawal()");

        // Uses the same checks as the temporary withdrawal request, but reads nothing from a
        // successful body.
        CancelTemporaryWithdrawalRequest request = new CancelTemporaryWithdrawalRequest(userId, reason, appId, appKey);
        gamebaseClient.request(request, new ResponseCallback() {
            @Override
            public void onResponse(TaskHandler t, WebSocketResponse response, GamebaseException ge) {
                if (Gamebase.isSuccess(ge) == false) {
                    callback.onError(ge);
                    return;
                }

                if (response == null) {
                    callback.onError(GamebaseError.newErrorWithAppendMessage(WITHDRAW_CLASS_NAME, GamebaseError.AUTH_UNKNOWN_ERROR, "'response' is null!"));
                    return;
                }

                if (response.isSuccessful() == false) {
                    Logger.w(LOG_TAG, "Cancel temporary withdrawal failed (" + response.getRawJson() + ")");
                    GamebaseException exception = AuthErrorManager.newError(WITHDRAW_CLASS_NAME, "withdraw", response);
                    callback.onError(exception);
                    return;
                }

                Logger.d(LOG_TAG, "Cancel temporary withdrawal successful");
                callback.onSuccess();
            }
        });
    }
}
