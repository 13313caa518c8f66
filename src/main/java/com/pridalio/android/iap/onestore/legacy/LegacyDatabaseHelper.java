/*
 * Reads purchase records from an existing SQLite database file and deletes them one at a time by
 * payment sequence. The helper's create and upgrade hooks only log, so no table is created here,
 * and both queries need a table that is already in the file. getPurchaseRecords parses each
 * complete row into a PurchaseRecord. The payment sequence of a record is the key a caller passes
 * to deleteByPaymentSeq once that record is handled.
 */
package com.pridalio.android.iap.onestore.legacy;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.pridalio.android.ToastLog;
import com.pridalio.android.iap.onestore.client.api.ApiPurchase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LegacyDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "LegacyOneStoreDatabase";

    private static final String DATABASE_NAME = "nhn_iap_onestore";
    private static final String TABLE_NAME = DATABASE_NAME + "_v17";
    private static final int DATABASE_VERSION = 1;

    private static final String COLUMN_PURCHASE_DATA = "purchaseData";
    private static final String COLUMN_PURCHASE_SIGNATURE = "purchaseSignature";
    private static final String COLUMN_PAYMENT_SEQ = "paymentSeq";

    private final Context context;

    public LegacyDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        logInfo("[" + TAG + "] onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logInfo("[" + TAG + "] onUpgrade(" + oldVersion + ", " + newVersion + ")");
    }

    @SuppressWarnings("PMD.LoggerIsNotStaticFinal")
    private void logInfo(String message) {
        ToastLog.i(TAG, message);
    }

    @SuppressWarnings("PMD.LoggerIsNotStaticFinal")
    private void logDebug(String message) {
        ToastLog.d(TAG, message);
    }

    @SuppressWarnings("PMD.AvoidPrintStackTrace")
    public List<PurchaseRecord> getPurchaseRecords() {
        // The file is checked before getReadableDatabase because opening through the helper would
        // create an empty database when none exists. A null result means there is no database; an
        // empty list means there are no usable rows.
        File file = context.getDatabasePath(DATABASE_NAME);
        if (file == null || !file.exists()) {
            logDebug("Database file not exists.");
            return null;
        }

        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder
                .append("SELECT * FROM ")
                .append(TABLE_NAME);

        logDebug(String.format("QUERY=%s", queryBuilder.toString()));

        List<PurchaseRecord> purchaseDataList = new ArrayList<>();

        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (db == null) {
                return null;
            }

            cursor = db.rawQuery(queryBuilder.toString(), null);
            if (cursor == null) {
                return null;
            }

            while (cursor.moveToNext()) {
                try {
                    // Column indexes are looked up on every row, so a table lacking any of the
                    // three columns yields no records.
                    int dataIndex = cursor.getColumnIndex(COLUMN_PURCHASE_DATA);
                    int seqIndex = cursor.getColumnIndex(COLUMN_PAYMENT_SEQ);
                    int signatureIndex = cursor.getColumnIndex(COLUMN_PURCHASE_SIGNATURE);

                    if (dataIndex == -1 || seqIndex == -1 || signatureIndex == -1) {
                        continue;
                    }

                    String data = cursor.getString(dataIndex);
                    String seq = cursor.getString(seqIndex);
                    String signature = cursor.getString(signatureIndex);

                    // Rows with any empty value are skipped. A row whose data ApiPurchase cannot
                    // parse is dropped in the catch below without stopping the loop.
                    if (TextUtils.isEmpty(seq) || TextUtils.isEmpty(data) ||
                            TextUtils.isEmpty(signature)) {
                        continue;
                    }

                    ApiPurchase purchaseData = new ApiPurchase(data, signature);
                    purchaseDataList.add(new PurchaseRecord(seq, purchaseData));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return purchaseDataList;
    }

    /**
     * Deletes each row with the given payment sequence, which is bound as a query argument rather
     * than joined into the SQL. Returns false only when the database cannot be opened or the
     * statement throws, so a sequence that matches nothing still returns true.
     */
    @SuppressWarnings("PMD.AvoidPrintStackTrace")
    public boolean deleteByPaymentSeq(String paymentSeq) {
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder
                .append("DELETE FROM").append(" ").append(TABLE_NAME)
                .append(" ").append("WHERE ")
                .append(COLUMN_PAYMENT_SEQ)
                .append("=").append("?");

        logDebug(String.format("QUERY=%s", queryBuilder.toString()));

        boolean result = true;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            if (db == null) {
                return false;
            }

            // endTransaction in the finally block commits only after setTransactionSuccessful has
            // run, so a failing delete is rolled back.
            db.beginTransaction();
            db.execSQL(queryBuilder.toString(), new Object[]{paymentSeq});
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }

        return result;
    }

    /**
     * getPurchaseRecords creates these only from rows whose sequence, data and signature are all
     * non-empty.
     */
    public static class PurchaseRecord {
        private final String paymentSeq;
        private final ApiPurchase purchaseData;

        PurchaseRecord(String paymentSeq, ApiPurchase purchaseData) {
            this.paymentSeq = paymentSeq;
            this.purchaseData = purchaseData;
        }

        public String getPaymentSeq() {
            return paymentSeq;
        }

        public ApiPurchase getPurchaseData() {
            return purchaseData;
        }
    }
}
