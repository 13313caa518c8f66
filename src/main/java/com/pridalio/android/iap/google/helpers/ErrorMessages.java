/*
 * Turns billing response codes into a fixed set of codes and readable English messages.
 * normalizeErrorCode keeps each code from -3 to 8 and folds every other value into 9999.
 * getErrorMessage then picks a message for the code, unless the caller passes its own non-empty
 * message, which always wins over the code's text. Both methods are static and keep no state.
 */
package com.pridalio.android.iap.google.helpers;

import com.pridalio.android.util.TextUtil;

public class ErrorMessages {

    /**
     * Keeps the known billing response codes (-3 to 8) and maps any other code to 9999.
     */
    public static int normalizeErrorCode(int responseCode) {
        int errorCode;
        switch (responseCode) {
            case 0:
                errorCode = 0;
                break;
            case -3:
                errorCode = -3;
                break;
            case -2:
                errorCode = -2;
                break;
            case -1:
                errorCode = -1;
                break;
            case 1:
                errorCode = 1;
                break;
            case 2:
                errorCode = 2;
                break;
            case 3:
                errorCode = 3;
                break;
            case 4:
                errorCode = 4;
                break;
            case 5:
                errorCode = 5;
                break;
            case 6:
                errorCode = 6;
                break;
            case 7:
                errorCode = 7;
                break;
            case 8:
                errorCode = 8;
                break;
            default:
                // Example: a response code of 12 or -4 lands here and becomes 9999, which
                // getErrorMessage then reports as "Unknown error.".
                errorCode = 9999;
                break;
        }
        return errorCode;
    }

    /**
     * Does not normalize its input, so a raw unmapped code goes to the default branch just as 9999
     * does.
     */
    public static String getErrorMessage(int errorCode, String extraMessage) {
        final String errorMessage;
        if (TextUtil.isEmpty(extraMessage)) {
            switch (errorCode) {
                case 0:
                    errorMessage = "Success.";
                    break;
                case 1:
                    errorMessage = "User canceled.";
                    break;
                case 3:
                    errorMessage = "API version is not supported.";
                    break;
                case 4:
                    errorMessage = "Requested product is unavailable.";
                    break;
                case 5:
                    errorMessage = "Developer error.";
                    break;
                case 6:
                    errorMessage = "Fatal error during the API action.";
                    break;
                case 7:
                    errorMessage = "Failure to purchase since product is already owned.";
                    break;
                case 8:
                    errorMessage = "Failure to consume since product is not owned.";
                    break;
                case -3:
                    errorMessage = "Timeout communicating with service.";
                    break;
                case -2:
                    errorMessage = "Requested feature is not supported.";
                    break;
                case -1:
                    errorMessage = "Store service is not connected.";
                    break;
                case 2:
                    errorMessage = "Service is unavailable.";
                    break;
                // Reached for 9999 and for any value outside -3 to 8, whether or not it was
                // normalized first.
                default:
                    errorMessage = "Unknown error.";
                    break;
            }
        } else {
            // The caller's text overrides the code, even for 0, so (0, "done") returns "done" and
            // not "Success.".
            errorMessage = extraMessage;
        }
        return errorMessage;
    }

}
