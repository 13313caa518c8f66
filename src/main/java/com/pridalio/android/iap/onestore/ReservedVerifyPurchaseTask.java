/*
 * Verifies a purchase whose developer payload holds a hash of the app key plus the user ID. It
 * recomputes that hash from the billing client's app key and the expected user ID, and rejects a
 * mismatch with error code 6. Only after that does it ask the billing client to verify the
 * reserved purchase, passing the payload's inner string. It supplies the doVerify step of the
 * shared verification flow.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.onestore.client.api.ApiPurchase;

import java.security.NoSuchAlgorithmException;

/**
 * 키인증과 사용자 ID 인증이 같이 필요한 구매 검증 클래스
 * <p>앱 키와 사용자 인증을 같이 요하는 인앱 상품의 구매 검증을 수행한다.</p>
 */
class ReservedVerifyPurchaseTask extends VerifyPurchaseTask<ReservedPurchasePayload> {

    ReservedVerifyPurchaseTask(OneStoreBillingClient service, ApiPurchase purchase,
                               String userId, ReservedPurchasePayload payload) {
        super(service, purchase, userId, payload);
    }

    @Override
    IapPurchase doVerify(OneStoreBillingClient service, ApiPurchase purchase,
                         String expectedUserId, ReservedPurchasePayload payload) throws IapException {
        // Runs before the server call, so a purchase tied to another app key or user ID fails here
        // and the server is never asked.
        checkAppAndUser(service, expectedUserId, payload);

        return service.verifyReservedPurchase(purchase, payload.getPayload());
    }

    /*
     * payload의 값과 앱키와 사용자 ID를 통해 일치 여부를 확인한다.
     */
    private void checkAppAndUser(OneStoreBillingClient service, String expectedUserId,
                                 ReservedPurchasePayload payload) throws IapException {
        String appKey = service.getAppKey();

        try {
            // verify hashes appKey + expectedUserId with MD5 and compares the result as a string
            // with the hash stored in the payload.
            if (!payload.verify(appKey, expectedUserId)) {
                throw new IapException(6,
                        "Purchase made with another app or user ID.");
            }
        } catch (NoSuchAlgorithmException e) {
            // A missing hash algorithm is turned into an IapException, so callers only have to
            // handle one exception type.
            throw IapExceptions.newNoSuchAlgorithmException(e);
        }
    }
}
