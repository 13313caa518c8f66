package com.pridalio.android.gamebase.auth.transfer.data;

/**
 * How a transfer account is renewed; the name is sent to the server.
 */
public enum RenewalModeType {
    /**
     * The constant name is the value sent, so renaming one changes the request.
     */
    AUTO,
    MANUAL
}
