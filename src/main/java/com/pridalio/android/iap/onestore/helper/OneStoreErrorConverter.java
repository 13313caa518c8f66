/*
 * Translates OneStore failures into IapResult or IapException values. Both entry points, one
 * taking a OneStoreResult and one taking a OneStoreException, lead into the switch in
 * toIapResult(OneStoreException). That switch picks an integer code, looks up its message through
 * IapResult.getResultMessages and keeps the original exception in the result.
 */
package com.pridalio.android.iap.onestore.helper;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.onestore.client.api.OneStoreException;
import com.pridalio.android.iap.onestore.client.api.OneStoreResult;

public class OneStoreErrorConverter {

    /**
     * Same as toIapResult(exception) wrapped in a new IapException.
     */
    public static IapException toIapException(OneStoreException exception) {
        return new IapException(toIapResult(exception));
    }

    /**
     * Wraps the result in a OneStoreException only to reuse the mapping.
     */
    public static IapResult toIapResult(OneStoreResult result) {
        return toIapResult(new OneStoreException(result));
    }

    public static IapResult toIapResult(OneStoreException exception) {
        // Starts at 5 because the developer-error, data-parsing, signature-verification and
        // illegal-argument cases share it and break without assigning.
        int resultCode = 5;

        switch (exception.getResult()) {
            case RESULT_SERVICE_DISCONNECTED:
                resultCode = -1;
                break;

            case RESULT_OK:
                resultCode = 0;
                break;

            case RESULT_USER_CANCELED:
                resultCode = 1;
                break;

            case RESULT_SERVICE_UNAVAILABLE:
                resultCode = 2;
                break;

            case RESULT_BILLING_UNAVAILABLE:
                resultCode = 3;
                break;

            case RESULT_ITEM_UNAVAILABLE:
                resultCode = 4;
                break;

            case RESULT_DEVELOPER_ERROR:
            case IAP_ERROR_DATA_PARSING:
            case IAP_ERROR_SIGNATURE_VERIFICATION:
            case IAP_ERROR_ILLEGAL_ARGUMENT:
                // keeps the initial code 5
                break;

            case RESULT_ERROR:
                resultCode = 6;
                break;

            case RESULT_ITEM_ALREADY_OWNED:
                resultCode = 7;
                break;

            case RESULT_ITEM_NOT_OWNED:
                resultCode = 8;
                break;

            case RESULT_FAIL:
                resultCode = 304;
                break;

            case RESULT_NEED_LOGIN:
                resultCode = 301;
                break;

            case RESULT_NEED_UPDATE:
                resultCode = 302;
                break;

            case RESULT_SECURITY_ERROR:
                resultCode = 303;
                break;

            // Any enum value not listed above maps to 9999.
            default:
                resultCode = 9999;
                break;
        }

        // The message is looked up from the final code, so a RESULT_NEED_LOGIN exception yields
        // code 301 with whatever message getResultMessages holds for 301.
        return new IapResult(resultCode, IapResult.getResultMessages(resultCode), exception);
    }
}
