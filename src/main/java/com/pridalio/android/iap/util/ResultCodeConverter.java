/*
 * Maps an integer error code from outside the library onto this library's result codes through a
 * fixed switch table.
 */
package com.pridalio.android.iap.util;

public class ResultCodeConverter {

    /**
     * Converts an external error code to an Iap result code.
     *
     * @param errorCode external error code
     * @return Iap result code
     */
    public static int toResultCode(final int errorCode) {
        int resultCode;
        // Several inputs share an output: 9 and 1100 both give 5, and 1106 and 1119 both give 103.
        switch (errorCode) {
            case 0:
                resultCode = 0;
                break;
            case 1:
                resultCode = 102;
                break;
            case 8:
                resultCode = 101;
                break;
            case 9:
            case 1100:
                resultCode = 5;
                break;
            case 5024:
                resultCode = 104;
                break;
            case 5025:
                resultCode = 105;
                break;
            case 5042:
                resultCode = 405;
                break;
            case 1106:
                resultCode = 103;
                break;
            case 1119:
                resultCode = 103;
                break;
            // Every unlisted code, including negative ones, becomes 6. For example, 5042 gives 405
            // but 5043 gives 6.
            default:
                resultCode = 6;
        }
        return resultCode;
    }
}
