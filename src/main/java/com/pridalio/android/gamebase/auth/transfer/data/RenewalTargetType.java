package com.pridalio.android.gamebase.auth.transfer.data;

/**
 * What of a transfer account is renewed; the name is sent to the server.
 */
public enum RenewalTargetType {
    /**
     * The constant name is the value sent, so renaming one changes the request.
     */
    PASSWORD,
    ID_PASSWORD
}
