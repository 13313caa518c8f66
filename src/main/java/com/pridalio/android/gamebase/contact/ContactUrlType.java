package com.pridalio.android.gamebase.contact;

/**
 * Customer-service types of the launching information ("customerService.type").
 */
public enum ContactUrlType {
    NONE, CUSTOM, GAMEBASE, TOAST, NOT_DEFINED
}
