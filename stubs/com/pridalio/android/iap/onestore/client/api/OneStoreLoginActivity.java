// Stand-in for the ONE store app's login screen: the user logs in and it answers OK.
package com.pridalio.android.iap.onestore.client.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class OneStoreLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OneStoreApp.setLoggedIn(true);
        setResult(RESULT_OK, new Intent().putExtra("responseCode", OneStoreResult.RESULT_OK.getResponseCode()));
        finish();
    }
}
