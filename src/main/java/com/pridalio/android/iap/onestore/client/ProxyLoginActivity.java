/*
 * Runs the login Intent passed in under ResultParser.LOGIN_INTENT_EXTRA and reports its outcome as
 * a local broadcast on ACTION_RESPONSE, carrying a response code under RESPONSE_CODE_KEY.
 * onActivityResult sends the parsed result and sets resultReceived before finishing. If the
 * activity is destroyed before that flag is set, onDestroy sends a user-cancel result instead.
 */
package com.pridalio.android.iap.onestore.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.LocalBroadcastManager;
import com.pridalio.android.iap.onestore.client.api.OneStoreResult;

/**
 * PurchaseClient API의 Login Intent를 실행하고 결과를 수신하는 Activity 이다.<br/>
 * PurchaseClientWrapper에서 내부적으로 사용되는 클래스이다.
 */
public class ProxyLoginActivity extends Activity {
    static final String ACTION_RESPONSE = "proxy_one_store_login_activity_response_intent_action";
    static final String RESPONSE_CODE_KEY = "response_code_key";

    /**
     * Matched in onActivityResult to pick out the answer from the login screen.
     */
    private static final int REQUEST_CODE = 100;

    /**
     * Set by onActivityResult so that onDestroy does not send a second, cancel result.
     */
    private boolean resultReceived = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 넘겨 받은 Intent로 Activity를 실행한다.
        Intent intent = getIntent().getParcelableExtra(ResultParser.LOGIN_INTENT_EXTRA);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!resultReceived) {
            sendResult(OneStoreResult.RESULT_USER_CANCELED);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            OneStoreResult result;
            // A cancel code is never parsed; any other code is read from the extras, where a null
            // intent gives RESULT_ERROR and a missing response code gives RESULT_OK.
            if (resultCode == Activity.RESULT_CANCELED) {
                result = OneStoreResult.RESULT_USER_CANCELED;
            } else {
                result = ResultParser.getResultFromIntent(data);
                // 결과를 전달하기 전에 잠시 대기한다.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
            }
            sendResult(result);
        }
        resultReceived = true;
        finish();
    }

    private void sendResult(OneStoreResult result) {
        Intent responseIntent = new Intent(ACTION_RESPONSE);
        responseIntent.putExtra(RESPONSE_CODE_KEY, result.getResponseCode());

        LocalBroadcastManager.getInstance(this).sendBroadcast(responseIntent);
    }

}
