/*
 * Verifies a purchase whose payload carries only user-ID data. It checks the payload against the
 * expected user ID and fails with error code 6 on a mismatch. Then it asks the billing client to
 * verify the unreserved purchase, passing a price parsed from the payload's sequence value and the
 * user ID. It supplies the doVerify step of the shared verification flow.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.onestore.client.api.ApiPurchase;

import java.security.NoSuchAlgorithmException;

/**
 * 사용자 ID 인증을 위한 구매 검증 클래스
 * <p>사용자 ID 인증을 요하는 인앱 상품의 구매 검증을 수행한다.</p>
 */
class UserIdVerifyPurchaseTask extends VerifyPurchaseTask<NonReservedPurchasePayload> {

    UserIdVerifyPurchaseTask(OneStoreBillingClient service, ApiPurchase purchase,
                             String userId, NonReservedPurchasePayload payload) {
        super(service, purchase, userId, payload);
    }

    @Override
    IapPurchase doVerify(OneStoreBillingClient service, ApiPurchase purchase,
                         String expectedUserId, NonReservedPurchasePayload payload) throws IapException {
        checkUserId(expectedUserId, payload);
        // The price passed to the server comes from the payload's sequence value, parsed by
        // OneStoreBillingClient.parsePrice.
        return service.verifyUnreservedPurchase(
                purchase, OneStoreBillingClient.parsePrice(payload.getSequence()), expectedUserId);
    }

    /*
     * payload의 값과 사용자 ID를 통해 일치 여부를 확인한다.
     */
    private void checkUserId(String expectedUserId, NonReservedPurchasePayload payload) throws IapException {
        try {
            if (!payload.verify(expectedUserId)) {
                throw new IapException(6,
                        "Purchase made with another user ID.");
            }
        } catch (NoSuchAlgorithmException e) {
            // A missing hash algorithm is wrapped as an IapException so the shared flow reports it
            // like any other verification failure.
            throw IapExceptions.newNoSuchAlgorithmException(e);
        }
    }
}
