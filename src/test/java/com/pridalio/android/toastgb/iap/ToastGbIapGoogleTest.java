/*
 * Each test gets a fresh IapStandIns initialized for the "GG" store code and shuts it down
 * afterwards, so no store or server state carries over between tests. ToastGbIap answers through
 * listeners, so each asynchronous answer is put into a BlockingQueue by IapStandIns.into and read
 * back with standIns.await. Store state is set up through PlayStore and server failures through
 * standIns.server before the ToastGbIap call under test.
 */
package com.pridalio.android.toastgb.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.billingclient.api.PlayStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The Google Play rules through ToastGbIap, as PurchaseIAPAdapter calls it, that the Gamebase purchase tests do
 * not reach (activated subscriptions, the server's failure codes, one purchase at a time), with the Play Billing
 * and IAP server stand-ins.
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
    public void activatedPurchasesListThePaidSubscription() throws Exception {
        // Without this call PlayStore answers the next purchase flow as user canceled, so no
        // subscription would be owned.
        PlayStore.payNextPurchase();
        // standIns.purchase answers with an array holding the result at index 0 and the purchase
        // at index 1.
        ToastGbIapPurchase bought = (ToastGbIapPurchase) standIns.purchase("GG", "vip_month")[1];

        BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        ToastGbIap.requestActivatedPurchases(standIns.activity, "GG", IapStandIns.into(answers));
        Object[] answer = standIns.await(answers);

        List<?> purchases = (List<?>) answer[1];
        assertEquals(1, purchases.size());
        ToastGbIapPurchase subscription = (ToastGbIapPurchase) purchases.get(0);
        // The activated subscription must be the one just bought, matched by its payment sequence.
        assertEquals(bought.getPaymentSequence(), subscription.getPaymentSequence());
        assertTrue(subscription.getExpiryTime() > subscription.getPurchaseTime());
        // PlayStore marks a purchase acknowledged only inside acknowledgePurchase, so this passes
        // only if ToastGbIap acknowledged the paid subscription.
        assertTrue(PlayStore.getOwnedPurchases().get(0).isAcknowledged());
    }

    @Test
    public void serverFailureCodesAreConvertedToResultCodes() throws Exception {
        // Each pair is a server failure code and the ToastGbIapResult code it must come back as;
        // for example, server code 1100 must give result code 5.
        int[][] codes = {{1, 102}, {8, 101}, {1100, 5}, {1119, 103}, {5025, 105}, {3301, 6}};
        for (int[] code : codes) {
            standIns.server.failNext(code[0], "failure " + code[0]);
            // A new queue each round means an answer from one round cannot be read as the answer
            // of the next.
            BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
            ToastGbIap.requestConsumablePurchases(standIns.activity, "GG", IapStandIns.into(answers));
            ToastGbIapResult result = (ToastGbIapResult) standIns.await(answers)[0];

            assertEquals(code[1], result.getCode());
            // The server's message must reach the caller unchanged.
            assertEquals("failure " + code[0], result.getMessage());
        }
    }

    @Test
    public void purchaseIsRefusedWhileOneIsInProgressOrBeforeInitialize() throws Exception {
        // This purchase is left running, with a listener that ignores its answer, so the
        // in-progress flag is still set when the second call comes.
        ToastGbIap.purchase(standIns.activity, "GG", IapStandIns.params("gem_100"), (code, result, purchase) -> {
        });
        try {
            ToastGbIap.purchase(standIns.activity, "GG", IapStandIns.params("gem_100"), (code, result, p) -> {
            });
            fail("A second purchase was accepted.");
        } catch (ToastGbInProgressException expected) {
            // refused
        }
        // Wait for the first purchase to end; otherwise the next call could be refused as in
        // progress and never reach the initialize check.
        IapStandIns.until(() -> !ToastGbIap.getPurchaseInProgress().get());

        // With no module container, ToastGbIap counts as not initialized.
        ToastGbIap.moduleContainer = null;
        try {
            ToastGbIap.purchase(standIns.activity, "GG", IapStandIns.params("gem_100"), (code, result, p) -> {
            });
            fail("A purchase before initialize was accepted.");
        } catch (IllegalStateException expected) {
            // A refused purchase must not leave the in-progress flag set, or every later purchase
            // would be refused with ToastGbInProgressException.
            assertFalse(ToastGbIap.getPurchaseInProgress().get());
        }
    }
}
