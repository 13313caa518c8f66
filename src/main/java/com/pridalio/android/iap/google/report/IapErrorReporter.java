/*
 * Reports one failed IAP operation as a map of audit fields, logged at ERROR level through
 * InternalLogger. Fields shared by the whole client come from the IapClient given to forClient.
 * The rest come from the arguments and from the exception's IapResult. When that result's cause is
 * a MobillException, the source changes from GOOGLE to MOBILL, and the server's own code and
 * message are added as detail fields.
 */
package com.pridalio.android.iap.google.report;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapClient;
import com.pridalio.android.iap.audit.IapAuditFields;
import com.pridalio.android.iap.audit.IapAuditSource;
import com.pridalio.android.iap.google.UserId;
import com.pridalio.android.iap.mobill.MobillException;
import com.pridalio.android.internal.InternalLogger;
import com.pridalio.android.logger.LogLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the failures of the Google IAP jobs to the internal log collector.
 */
public class IapErrorReporter {

    private static final String TAG = "toast-iap";

    private final IapClient client;

    private IapErrorReporter(IapClient client) {
        this.client = client;
    }

    public static IapErrorReporter forClient(IapClient client) {
        return new IapErrorReporter(client);
    }

    /**
     * The exception must not be null, because its result is always read. userId may be null, and
     * then the userID field is left out.
     */
    public void report(String action, String task, String message, UserId userId, IapException exception) {
        Map<String, Object> fields = new HashMap<>();
        fields.put(IapAuditFields.ACTION, action);
        fields.put(IapAuditFields.TASK, task);
        fields.put(IapAuditFields.APP_KEY, client.getAppKey());
        fields.put(IapAuditFields.SERVICE_ZONE, client.getServiceZone().name());
        fields.put(IapAuditFields.STORE_CODE, client.getStoreCode());
        fields.put(IapAuditFields.SOURCE, IapAuditSource.GOOGLE);
        if (userId != null) {
            fields.put("userID", userId.getId());
        }
        // ERROR_CODE and ERROR_MESSAGE always describe the outer IapResult, even when server
        // detail fields are added below.
        IapResult result = exception.getResult();
        fields.put(IapAuditFields.ERROR_CODE, result.getCode());
        fields.put(IapAuditFields.ERROR_MESSAGE, result.getMessage());
        if (result.getCause() instanceof MobillException) {
            MobillException cause = (MobillException) result.getCause();
            // This put overwrites the SOURCE set above, so the log names the server and not Google
            // as the origin.
            fields.put(IapAuditFields.SOURCE, IapAuditSource.MOBILL);
            fields.put(IapAuditFields.DETAIL_ERROR_CODE, cause.getResult().getCode());
            fields.put(IapAuditFields.DETAIL_ERROR_MESSAGE, cause.getResult().getMessage());
        }
        InternalLogger.getInstance(client.getContext()).log(TAG, LogLevel.ERROR, message, fields);
    }
}
