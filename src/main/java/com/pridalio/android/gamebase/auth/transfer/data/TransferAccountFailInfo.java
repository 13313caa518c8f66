/*
 * Extracts transfer-failure details from a GamebaseException. from() takes the JSON string stored
 * in the exception's extras under the failTransferAccount key and parses it into the public
 * fields. It returns null when the extra is missing or unparseable, or when anything else throws,
 * including a null exception argument.
 */
package com.pridalio.android.gamebase.auth.transfer.data;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;

public final class TransferAccountFailInfo extends ValueObject {

    /**
     *  Key of the transfer account failure info in the error extras
     */
    private static final String ERROR_EXTRAS_KEY = "failTransferAccount";

    public String id;
    public String appId;
    public int failCount;
    public String status;
    public long blockEndDate;
    public long regDate;

    public static TransferAccountFailInfo from(GamebaseException e) {
        try {
            String json = e.getExtraString(getErrorExtrasKey());
            return ValueObject.fromJson(json, TransferAccountFailInfo.class);
        } catch (Exception ex) {
        }

        return null;
    }

    private TransferAccountFailInfo() {
    }

    private static String getErrorExtrasKey() {
        return ERROR_EXTRAS_KEY;
    }

}
