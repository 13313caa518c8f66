package com.pridalio.android.iap.onestore.client;

import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.iap.onestore.client.api.ApiPurchase;
import com.pridalio.android.iap.onestore.client.api.OneStoreResult;

import org.json.JSONException;

/**
 * PurchaseClient의 응답 Intent의 데이터를 추출하고 파싱하기 위한 클래스이다.
 */
public class ResultParser {
    private static final String RESPONSE_CODE = "responseCode";

    static final String LOGIN_INTENT_EXTRA = "loginIntent";
    static final String PURCHASE_INTENT_EXTRA = "purchaseIntent";


    /**
     * Intent에서 OneStoreResult 값을 추출하는 메소드
     * @param intent Intent
     * @return OneStoreResult
     */
    static OneStoreResult getResultFromIntent(Intent intent) {
        // A missing intent or missing extras count as an error.
        if (intent == null) {
            return OneStoreResult.RESULT_ERROR;
        }

        return getResultFromBundle(intent.getExtras());
    }

    static OneStoreResult getResultFromBundle(Bundle bundle) {
        if (bundle == null) {
            return OneStoreResult.RESULT_ERROR;
        }

        Object object = bundle.get(RESPONSE_CODE);
        // A bundle without a responseCode extra is treated as success. For example, an empty
        // extras Bundle yields RESULT_OK.
        if (object == null) {
            return OneStoreResult.RESULT_OK;
        }

        // A responseCode stored as any type other than Integer, such as a String, yields
        // RESULT_ERROR.
        if (object instanceof Integer) {
            return OneStoreResult.fromResponseCode((Integer) object);
        }

        return OneStoreResult.RESULT_ERROR;
    }

    /**
     * purchaseData와 purchaseSignature을 통해 ApiPurchase 객체를 생성하는 메소드
     * @param purchaseData String
     * @param purchaseSignature String
     * @return ApiPurchase
     */
    static ApiPurchase createPurchaseData(String purchaseData, String purchaseSignature) {
        ApiPurchase result = null;
        // 두 값이 모두 있을 때만 ApiPurchase 객체를 생성한다.
        if (purchaseData != null && purchaseSignature != null) {
            try {
                // Unparseable purchase JSON is only printed, and null is returned as when data is
                // missing.
                result = new ApiPurchase(purchaseData, purchaseSignature);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
