package com.pridalio.android.gamebase.base.account;

/**
 * These strings name account operations; changing one changes the name every caller sees for that
 * operation.
 */
public class AccountMethods {

    /**
     * Token login.
     */
    public static final String tokenLoginMethod = "tokenLogin";

    /**
     * IdP login.
     */
    public static final String idPLoginMethod = "idPLogin";



    /**
     * Logout.
     */
    public static final String logoutMethod = "logout";

    /**
     * Add mapping.
     */
    public static final String addMappingMethod = "addMapping";

    /**
     * Remove mapping.
     */
    public static final String removeMappingMethod = "removeMapping";


    /**
     * Withdraw.
     */
    public static final String withdrawMethod = "withdraw";



    /**
     * Get transfer account.
     */
    public static final String getTransferAccountMethod = "getTransferAccount";

    /**
     * Issue transfer account.
     */
    public static final String issueTransferAccountMethod = "issueTransferAccount";

    /**
     * Renew transfer account.
     */
    public static final String renewTransferAccountMethod = "renewTransferAccount";

    /**
     * Transfer account with IdP login.
     */
    public static final String transferAccountWithIdPLoginMethod = "transferAccountWithIdPLogin";


    /**
     * Temporary withdrawal.
     */
    public static final String temporaryWithdrawalMethod = "temporaryWithdrawal";

    /**
     * Cancel temporary withdrawal.
     */
    public static final String cancelTemporaryWithdrawalMethod = "cancelTemporaryWithdrawal";

    public static final String issueShortTermTicketMethod = "issueShortTermTicket";
}
