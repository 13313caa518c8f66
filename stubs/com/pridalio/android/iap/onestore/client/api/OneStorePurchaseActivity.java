// Stand-in for the ONE store app's purchase screen: the user closes it unpaid (RESULT_CANCELED) unless a
// test's own call said the next purchase is paid; then it answers the signed purchase data.
package com.pridalio.android.iap.onestore.client.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;

public class OneStorePurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        if (OneStoreApp.takePaid()) {
            try {
                String data = OneStoreApp.buy(getPackageName(), request.getStringExtra("productId"),
                        request.getStringExtra("developerPayload"));
                setResult(RESULT_OK, new Intent()
                        .putExtra("responseCode", OneStoreResult.RESULT_OK.getResponseCode())
                        .putExtra("purchaseData", data)
                        .putExtra("purchaseSignature", OneStoreApp.sign(data)));
            } catch (JSONException e) {
                setResult(RESULT_OK, new Intent()
                        .putExtra("responseCode", OneStoreResult.RESULT_ERROR.getResponseCode()));
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
