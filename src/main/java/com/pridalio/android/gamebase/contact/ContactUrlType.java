package com.pridalio.android.gamebase.contact;

/**
 * The customer-service types the launching data names (customerService.type), matched by exact name.
 */
public enum ContactUrlType {
    /**
     * Constant names must stay as spelled; renaming one stops that type matching.
     */
    NONE, CUSTOM, GAMEBASE, TOAST, NOT_DEFINED
}
