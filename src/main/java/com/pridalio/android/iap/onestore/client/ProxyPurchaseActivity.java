/*
 * Runs the purchase Intent passed in under ResultParser.PURCHASE_INTENT_EXTRA and reports its
 * outcome as a local broadcast on ACTION_RESPONSE, with a response code plus the purchase data and
 * signature strings. onActivityResult parses the result, copies the two strings from the returned
 * Intent, sends the broadcast and sets resultReceived before finishing. If the activity is
 * destroyed before that flag is set, onDestroy sends a user-cancel result with both strings null.
 * The receiving side builds a purchase object only when both strings are non-null.
 */
package com.pridalio.android.iap.onestore.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.LocalBroadcastManager;
import com.pridalio.android.iap.onestore.client.api.OneStoreResult;

/**
 * PurchaseClient API의 Purchase Intent를 실행하고 결과를 수신하는 Activity 이다.<br/>
 * PurchaseClientWrapper에서 내부적으로 사용되는 클래스이다.
 */
public class ProxyPurchaseActivity extends Activity {
    static final String ACTION_RESPONSE = "proxy_one_store_purchase_activity_response_intent_action";
    static final String RESPONSE_CODE_KEY = "response_code_key";
    /**
     * Null in the broadcast whenever the purchase screen returned no data or the flow was
     * cancelled.
     */
    static final String RESPONSE_PURCHASE_DATA_KEY = "response_purchase_data_key";
    static final String RESPONSE_PURCHASE_SIGNATURE_KEY = "response_purchase_signature_key";

    /**
     * Extra names read from the Intent returned by the purchase screen, not from the broadcast.
     */
    private static final String PURCHASE_DATA_EXTRA = "purchaseData";
    private static final String PURCHASE_SIGNATURE_EXTRA = "purchaseSignature";

    private static final int REQUEST_CODE = 100;

    private boolean resultReceived = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 넘겨 받은 Intent로 Activity를 실행한다.
        Intent intent = getIntent().getParcelableExtra(ResultParser.PURCHASE_INTENT_EXTRA);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!resultReceived) {
            // Destroyed before any answer arrived, so no purchase data exists to send.
            sendResult(OneStoreResult.RESULT_USER_CANCELED, null, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            OneStoreResult result;
            String purchaseData = null;
            String signature = null;

            // A cancel leaves purchaseData and signature null, so the receiver gets no purchase
            // object.
            if (resultCode == Activity.RESULT_CANCELED) {
                result = OneStoreResult.RESULT_USER_CANCELED;
            } else {
                result = ResultParser.getResultFromIntent(data);
                // A null data Intent is already mapped to RESULT_ERROR above; this guard keeps the
                // two getStringExtra calls from running on null.
                if (data != null) {
                    purchaseData = data.getStringExtra(PURCHASE_DATA_EXTRA);
                    signature = data.getStringExtra(PURCHASE_SIGNATURE_EXTRA);
                }
            }
            sendResult(result, purchaseData, signature);
        }
        resultReceived = true;
        finish();
    }

    private void sendResult(OneStoreResult result, String purchaseData, String signature) {
        Intent responseIntent = new Intent(ACTION_RESPONSE);
        responseIntent.putExtra(RESPONSE_CODE_KEY, result.getResponseCode());
        responseIntent.putExtra(RESPONSE_PURCHASE_DATA_KEY, purchaseData);
        responseIntent.putExtra(RESPONSE_PURCHASE_SIGNATURE_KEY, signature);

        LocalBroadcastManager.getInstance(this).sendBroadcast(responseIntent);
    }

}
