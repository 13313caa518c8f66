/*
 * Single-method callback that hands one boolean outcome back to the caller.
 */
package com.pridalio.android.gamebase.base.callback;

public interface BooleanCallback {
    
    void onResult(boolean result);
}
