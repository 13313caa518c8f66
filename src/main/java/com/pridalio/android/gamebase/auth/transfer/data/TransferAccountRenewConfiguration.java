package com.pridalio.android.gamebase.auth.transfer.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Transfer account renewal settings
 *
 * ID and password settings for automatic and manual renewal modes
 *
 * @see RenewalModeType
 */

public final class TransferAccountRenewConfiguration extends ValueObject {

    private final RenewalModeType renewalModeType;
    private final RenewalTargetType renewalTargetType;
    private String accountId;
    private String accountPassword;


    /**
     * Note the parameter order: the password comes before the ID. The factory methods rely on this
     * order.
     */
    private TransferAccountRenewConfiguration(RenewalModeType renewalModeType,
                                             RenewalTargetType renewalTargetType,
                                             String accountPassword,
                                             String accountId
                                             ) {
        this.renewalModeType = renewalModeType;
        this.renewalTargetType = renewalTargetType;
        this.accountPassword = accountPassword;
        this.accountId = accountId;
    }

    /**
     *  Create Configuration object for Manual Renewal Mode with password
     *
     * @param accountPassword Gamebase Account password for Renew user's Transfer Account
     * @return TransferAccountRenewConfiguration Object
     */
    public static TransferAccountRenewConfiguration newManualRenewConfiguration(String accountPassword) {
        // Password-only manual renewal, so accountId stays null.
        return new TransferAccountRenewConfiguration(RenewalModeType.MANUAL, RenewalTargetType.PASSWORD, accountPassword, null);
    }

    /**
     * Create Configuration object for Manual Renewal Mode with ID and password
     *
     * @param accountId Gamebase Account Id for Renew user's Transfer Account
     * @param accountPassword Gamebase Account password for Renew user's Transfer Account
     * @return TransferAccountRenewConfiguration Object
     */
    public static TransferAccountRenewConfiguration newManualRenewConfiguration(String accountId, String accountPassword) {
        return new TransferAccountRenewConfiguration(RenewalModeType.MANUAL, RenewalTargetType.ID_PASSWORD, accountPassword, accountId);
    }

    /**
     * Create Configuration object for Auto Renewal Mode
     *
     * @param renewalTargetType target to generate new account
     *                          PASSWORD or ID_PASSWORD
     * @return TransferAccountRenewConfiguration Object
     */
    public static TransferAccountRenewConfiguration newAutoRenewConfiguration(RenewalTargetType renewalTargetType) {
        // Auto mode carries no ID or password. isRenewConfigurationValid accepts it as long as the
        // password stays null.
        return new TransferAccountRenewConfiguration(RenewalModeType.AUTO, renewalTargetType, null, null);
    }


    public RenewalModeType getRenewalModeType() {
        return renewalModeType;
    }

    public RenewalTargetType getRenewalTargetType() {
        return renewalTargetType;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountPassword() {
        return accountPassword;
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
