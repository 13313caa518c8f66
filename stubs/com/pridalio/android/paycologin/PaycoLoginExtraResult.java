package com.pridalio.android.paycologin;

/**
 * Stand-in for the Payco login SDK's extra login result (see PaycoLoginManager); it carries nothing.
 */
public final class PaycoLoginExtraResult {
}
