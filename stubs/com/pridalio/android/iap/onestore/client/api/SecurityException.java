// Stand-in for the ONE store purchase service (the ONE store app the client binds to): only the members the IAP library calls.
package com.pridalio.android.iap.onestore.client.api;

/**
 * The ONE store service refused an abnormal request.
 */
public class SecurityException extends Exception {
}
