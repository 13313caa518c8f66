package com.pridalio.android.paycologin;

/**
 * Stand-in for the Payco login SDK's environment (see PaycoLoginManager).
 */
public enum EnvType {
    REAL,
    DEMO
}
