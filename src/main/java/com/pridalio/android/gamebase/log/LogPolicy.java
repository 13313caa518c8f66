package com.pridalio.android.gamebase.log;

/**
 * The log policy the launching data forces: debug logs on, off, or as the SDK's debug mode says.
 */
public enum LogPolicy {
    ON, OFF, SDK
}
