package com.pridalio.android.toastgb.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.billingclient.api.PlayStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The Google Play jobs through ToastGbIap, as PurchaseIAPAdapter calls it, with the Play Billing and IAP
 * server stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ToastGbIapGoogleTest {

    private IapStandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = new IapStandIns();
        standIns.initialize("GG");
    }

    @After
    public void tearDown() throws Exception {
        standIns.shutdown();
    }

    @Test
    public void productDetailsSplitProductsAndSubscriptionsWithTheStorePrices() throws Exception {
        assertTrue(ToastGbIap.isInitialized());
        final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        ToastGbIap.requestProductDetails(standIns.activity, "GG", new ToastGbIapProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(String storeCode, ToastGbIapResult result,
                                                 List<ToastGbIapProduct> products, List<ToastGbIapProduct> subs) {
                answers.add(new Object[]{result, products, subs});
            }
        });
        Object[] answer = standIns.await(answers);

        assertTrue(((ToastGbIapResult) answer[0]).isSuccess());
        List<?> products = (List<?>) answer[1];
        assertEquals(1, products.size());
        ToastGbIapProduct gems = (ToastGbIapProduct) products.get(0);
        assertEquals("gem_100", gems.getProductId());
        assertEquals("Gems 100", gems.getProductName());
        assertEquals("100 Gems", gems.getLocalizedTitle());
        assertEquals(1.2f, gems.getPrice(), 0.0001f);
        assertEquals("USD", gems.getCurrency());
        assertTrue(gems.isActive());
        assertEquals("vip_month", ((ToastGbIapProduct) ((List<?>) answer[2]).get(0)).getProductId());
    }

    @Test
    public void paidPurchaseIsVerifiedCompletedAndConsumed() throws Exception {
        PlayStore.payNextPurchase();
        Object[] answer = standIns.purchase("GG", "gem_100");

        assertTrue(((ToastGbIapResult) answer[0]).isSuccess());
        ToastGbIapPurchase purchase = (ToastGbIapPurchase) answer[1];
        JSONObject payment = standIns.server.getPayments().get(0);
        assertEquals(payment.getString("paymentSequence"), purchase.getPaymentSequence());
        assertEquals("COMPLETED", payment.getString("status"));
        assertEquals("gem_100", purchase.getProductId());
        assertEquals(IapStandIns.USER_ID, purchase.getUserId());
        assertEquals(1.2f, purchase.getPrice(), 0.0001f);
        assertEquals("{\"gamebaseProductId\":\"gb.gem_100\"}", purchase.getGamebasePayload());
        assertEquals("dev-payload", purchase.getDeveloperPayload());
        assertTrue(PlayStore.getOwnedPurchases().isEmpty());
        assertFalse(ToastGbIap.getPurchaseInProgress().get());
    }

    @Test
    public void unpaidPurchaseAnswersUserCanceled() throws Exception {
        Object[] answer = standIns.purchase("GG", "gem_100");

        assertEquals(ToastGbIapResult.USER_CANCELED, ((ToastGbIapResult) answer[0]).getCode());
        assertNull(answer[1]);
        assertEquals("RESERVED", standIns.server.getPayments().get(0).getString("status"));
        assertFalse(ToastGbIap.getPurchaseInProgress().get());
    }

    @Test
    public void consumablePurchasesListThePaidPurchasesNotYetConsumed() throws Exception {
        PlayStore.payNextPurchase();
        ToastGbIapPurchase bought = (ToastGbIapPurchase) standIns.purchase("GG", "gem_100")[1];

        BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        ToastGbIap.requestConsumablePurchases(standIns.activity, "GG", IapStandIns.into(answers));
        Object[] answer = standIns.await(answers);

        assertTrue(((ToastGbIapResult) answer[0]).isSuccess());
        List<?> purchases = (List<?>) answer[1];
        assertEquals(1, purchases.size());
        assertEquals(bought.getPaymentSequence(), ((ToastGbIapPurchase) purchases.get(0)).getPaymentSequence());
    }

    @Test
    public void activatedPurchasesListThePaidSubscription() throws Exception {
        PlayStore.payNextPurchase();
        ToastGbIapPurchase bought = (ToastGbIapPurchase) standIns.purchase("GG", "vip_month")[1];

        BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        ToastGbIap.requestActivatedPurchases(standIns.activity, "GG", IapStandIns.into(answers));
        Object[] answer = standIns.await(answers);

        List<?> purchases = (List<?>) answer[1];
        assertEquals(1, purchases.size());
        ToastGbIapPurchase subscription = (ToastGbIapPurchase) purchases.get(0);
        assertEquals(bought.getPaymentSequence(), subscription.getPaymentSequence());
        assertTrue(subscription.getExpiryTime() > subscription.getPurchaseTime());
        assertTrue(PlayStore.getOwnedPurchases().get(0).isAcknowledged());
    }

    @Test
    public void unfinishedPurchaseIsReprocessedAfterSetup() throws Exception {
        PlayStore.grantPurchase(standIns.activity.getPackageName(), "gem_100");

        standIns.initialize("GG");
        IapStandIns.until(() -> PlayStore.getOwnedPurchases().isEmpty());

        JSONObject payment = standIns.server.getPayments().get(0);
        assertEquals("COMPLETED", payment.getString("status"));
        assertEquals(IapStandIns.USER_ID, payment.getString("userId"));
        assertEquals(1.2, payment.getDouble("price"), 0.0001);
    }

    @Test
    public void reinitializedModulesAnswer() throws Exception {
        standIns.initialize("GG");
        PlayStore.payNextPurchase();

        assertTrue(((ToastGbIapResult) standIns.purchase("GG", "gem_100")[0]).isSuccess());
    }

    @Test
    public void serverFailureCodesAreConvertedToResultCodes() throws Exception {
        int[][] codes = {{1, 102}, {8, 101}, {1100, 5}, {1119, 103}, {5025, 105}, {3301, 6}};
        for (int[] code : codes) {
            standIns.server.failNext(code[0], "failure " + code[0]);
            BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
            ToastGbIap.requestConsumablePurchases(standIns.activity, "GG", IapStandIns.into(answers));
            ToastGbIapResult result = (ToastGbIapResult) standIns.await(answers)[0];

            assertEquals(code[1], result.getCode());
            assertEquals("failure " + code[0], result.getMessage());
        }
    }

    @Test
    public void purchaseIsRefusedWhileOneIsInProgressOrBeforeInitialize() throws Exception {
        ToastGbIap.purchase(standIns.activity, "GG", IapStandIns.params("gem_100"), (code, result, purchase) -> {
        });
        try {
            ToastGbIap.purchase(standIns.activity, "GG", IapStandIns.params("gem_100"), (code, result, p) -> {
            });
            fail("A second purchase was accepted.");
        } catch (ToastGbInProgressException expected) {
            // refused
        }
        IapStandIns.until(() -> !ToastGbIap.getPurchaseInProgress().get());

        ToastGbIap.moduleContainer = null;
        try {
            ToastGbIap.purchase(standIns.activity, "GG", IapStandIns.params("gem_100"), (code, result, p) -> {
            });
            fail("A purchase before initialize was accepted.");
        } catch (IllegalStateException expected) {
            assertFalse(ToastGbIap.getPurchaseInProgress().get());
        }
    }
}
