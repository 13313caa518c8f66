package com.pridalio.android.gamebase.auth.transfer;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthCredential;

/**
 * Asynchronous transfer account operations. Results arrive only through the nested callback
 * interfaces.
 */
public interface TransferAccountService {

    /**
     * Ask Transfer Account async
     *
     * @param transferKey transferKey
     * @param accessToken accessToken
     * @param callback Callback which will be called when Ask Transfer Account finish.
     */
    void askTransferAccount(String transferKey, String accessToken, AskCallback callback);

    /**
     * Ask Transfer Account callback
     */
    public interface AskCallback {

        /**
         * Callback when ask transfer account success
         *
         * @param info information on the transfer account
         */
        void onSuccess(TransferAccountInfo info);

        /**
         * Callback when ask transfer account failed
         *
         * @param info transfer account information, if any
         * @param error A gamebaseException object generated through the error processes
         */
        void onFailure(TransferAccountInfo info, GamebaseException error);
    }

    /**
     * Issue Transfer Account async
     *
     * @param transferKey transferKey
     * @param accessToken accessToken
     * @param callback Callback which will be called when Issue Transfer Account finish.
     */
    void issueTransferAccount(String transferKey, String accessToken, IssueCallback callback);

    /**
     * Issue Transfer Account callback
     */
    public interface IssueCallback {

        /**
         * Callback when issue transfer account success
         *
         * @param info information on the issued transfer account
         */
        void onSuccess(TransferAccountInfo info);

        /**
         * Callback when issue transfer account failed
         *
         * @param info transfer account information, if any
         * @param error A gamebaseException object generated through the error processes
         */
        void onFailure(TransferAccountInfo info, GamebaseException error);
    }

    /**
     * Renew Transfer Account async
     *
     * @param transferKey transferKey
     * @param accessToken accessToken
     * @param configuration Configuration Object for Renewing transfer account.
     * @param callback Callback which will be called when Renew Transfer Account finish.
     */
    void renewTransferAccount(String transferKey, String accessToken, TransferAccountRenewConfiguration configuration, RenewCallback callback);

    /**
     * Renew Transfer Account callback
     */
    public interface RenewCallback {

        /**
         * Callback when renew transfer account success
         *
         * @param info information on the renewed transfer account
         */
        void onSuccess(TransferAccountInfo info);

        /**
         * Callback when renew transfer account failed
         *
         * @param info transfer account information, if any
         * @param error A gamebaseException object generated through the error processes
         */
        void onFailure(TransferAccountInfo info, GamebaseException error);
    }

    /**
     * Request transfer account with IDP login async
     *
     * @param transferKey transferKey
     * @param accessToken accessToken
     * @param idpConfiguration IdP configuration info
     * @param idpCredential IdP credential
     * @param callback Callback which will be called when Request transfer account with IDP login finish.
     */
    void requestTransferAccountWithIdpLogin(String transferKey, String accessToken, AuthProviderConfiguration idpConfiguration, AuthCredential idpCredential, TokenCallback callback);

    /**
     * Callback for transfer with IdP login
     */
    public interface TokenCallback {

        /**
         * Callback when transfer account with IdP login success
         *
         * @param authToken AuthToken returned by the transfer
         */
        void onSuccess(AuthToken authToken);

        /**
         * Callback when transfer account failed
         *
         * @param authToken AuthToken, if any
         * @param error A gamebaseException object generated through the error processes
         */
        void onFailure(AuthToken authToken, GamebaseException error);
    }


}
