/*
 * Runs Gamebase.Purchase jobs end to end. setUp starts the run and IapServer, resets the IAP
 * library's static state, and seeds one consumable gem product in IapServer, PlayStore and
 * OneStoreApp. Each test initializes with a store code and logs in as guest, then calls a job
 * through call. While it waits, call idles the main looper and runs any activities started for
 * result through IapStandIns. The results are checked against IapServer's payments, the requests
 * the gateway received, and the stores' owned purchases.
 */
package com.pridalio.android.gamebase.toastiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseRun;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.iap.onestore.client.api.OneStoreApp;
import com.pridalio.android.stub.IapServer;
import com.pridalio.android.toastgb.iap.IapStandIns;
import com.pridalio.android.toastgb.iap.ToastGbIap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * Gamebase.Purchase from the started program: the gamebase products from the gateway stand-in, the store
 * details and payment from the Play Billing / ONE store stand-ins, verification by the IAP server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GamebasePurchaseTest {
    private final GamebaseRun run = new GamebaseRun();
    private final IapServer iapServer = new IapServer();
    /**
     * Passed to IapStandIns.runStartedActivities on every wait step; one list serves the whole
     * test.
     */
    private final List<Intent> startedForResult = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        run.start();
        // A new install: the IAP library starts with no store set up and no purchase under way.
        ToastGbIap.initialized = false;
        ToastGbIap.getPurchaseInProgress().set(false);
        iapServer.start();
        // gem_100 is on sale under both GG and ONESTORE, with matching store entries below.
        iapServer.addProduct("GG", "gem_100", "CONSUMABLE", "Gems 100", true);
        iapServer.addProduct("ONESTORE", "onestore_gem_100", "CONSUMABLE", "Gems 100", true);
        PlayStore.reset();
        // The price is in micros: 1200000 / 1000000 gives the 1.2 that the receipts and item lists
        // report.
        PlayStore.addSku("gem_100", BillingClient.SkuType.INAPP, "100 Gems", 1200000, "USD");
        OneStoreApp.reset();
        OneStoreApp.addProduct("onestore_gem_100", "100 Gems", 1000);
    }

    @After
    public void tearDown() throws Exception {
        iapServer.shutdown();
        run.stop();
    }

    private void startAs(String storeCode) {
        // Both initialize and the guest login must succeed before a purchase job is meaningful.
        assertNull(run.initialize(storeCode).error);
        assertNull(run.login("guest").error);
    }

    /** Calls the job and waits for its answer, running the store's screens as the system would. */
    private <T> GamebaseRun.Result<T> call(Consumer<GamebaseDataCallback<T>> job) throws Exception {
        // Unlike Calls.data, this wait drives the looper and the store's screens itself through
        // until.
        GamebaseRun.Result<T> result = new GamebaseRun.Result<>();
        boolean[] done = {false};
        job.accept((data, error) -> {
            result.data = data;
            result.error = error;
            done[0] = true;
        });
        until(() -> done[0]);
        return result;
    }

    private void until(Callable<Boolean> condition) throws Exception {
        // Deadline of 20000 ms; each pass idles the main looper, runs store activities started for
        // result, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached within 20 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            IapStandIns.runStartedActivities(startedForResult);
            Thread.sleep(10);
        }
    }

    @Test
    public void purchasableItemsJoinTheGamebaseProductsWithTheStoreDetails() throws Exception {
        // On sale beside gem_100: a subscription; registered in the IAP console but not activated: gem_500.
        iapServer.addProduct("GG", "vip_month", "AUTO_RENEWABLE", "VIP", true);
        iapServer.addProduct("GG", "gem_500", "CONSUMABLE", "Gems 500", false);
        PlayStore.addSku("vip_month", BillingClient.SkuType.SUBS, "VIP", 4990000, "USD");
        PlayStore.addSku("gem_500", BillingClient.SkuType.INAPP, "500 Gems", 5000000, "USD");
        // Gateway products tie a gamebase product id to a market item id and a name; gb.gem.100
        // for gem_100 is read back below without being added here.
        run.gateway.addProduct("GG", "gb.vip", "vip_month", "vip");
        run.gateway.addProduct("GG", "gb.gem.500", "gem_500", "500 gems");
        startAs("GG");

        GamebaseRun.Result<List<PurchasableItem>> items =
                call(cb -> Gamebase.Purchase.requestItemListPurchasable(run.activity, cb));

        assertNull(items.error);
        // gem_500 is left out because it is not activated, leaving gem_100 then vip_month.
        assertEquals(2, items.data.size());
        PurchasableItem item = items.data.get(0);
        assertEquals("gb.gem.100", item.gamebaseProductId);
        assertEquals("gem_100", item.marketItemId);
        assertEquals("100 gems", item.itemName);
        // 4990000 micros would likewise be 4.99 for vip_month.
        assertEquals(1.2f, item.price, 0f);
        assertEquals("USD", item.currency);
        assertTrue(item.isActive);
        assertEquals("vip_month", items.data.get(1).marketItemId);

        GamebaseRun.Result<List<PurchasableItem>> console =
                call(cb -> Gamebase.Purchase.requestItemListAtIAPConsole(run.activity, cb));
        // The console list also includes the inactive gem_500, as the third entry.
        assertEquals(3, console.data.size());
        assertEquals("gem_500", console.data.get(2).marketItemId);
        assertFalse(console.data.get(2).isActive);
    }

    @Test
    public void paidPurchaseByProductIdIsVerifiedAndCompletedAtTheGateway() throws Exception {
        startAs("GG");
        // Makes the next Play purchase pay; without it the purchase fails, as the unpaid test
        // shows.
        PlayStore.payNextPurchase();

        GamebaseRun.Result<PurchasableReceipt> receipt =
                call(cb -> Gamebase.Purchase.requestPurchase(run.activity, "gb.gem.100", "my-payload", cb));

        assertNull(receipt.error);
        JSONObject payment = iapServer.getPayments().get(0);
        // paymentSeq and purchaseToken come from the payment IapServer recorded, under
        // paymentSequence and accessToken.
        assertEquals(payment.getString("paymentSequence"), receipt.data.paymentSeq);
        assertEquals(payment.getString("accessToken"), receipt.data.purchaseToken);
        assertEquals("gb.gem.100", receipt.data.gamebaseProductId);
        assertEquals(1.2f, receipt.data.price, 0f);
        assertEquals("USD", receipt.data.currency);
        assertEquals("my-payload", receipt.data.payload);
        // Completion reaches the gateway after the callback, so the test waits for the presence
        // completePurchase request, whose payload JSON carries paySeq.
        until(() -> run.gateway.lastRequest("presence", "completePurchase") != null);
        JSONObject completion = new JSONObject(run.gateway.lastRequest("presence", "completePurchase").getString("payload"));
        assertEquals(receipt.data.paymentSeq, completion.getString("paySeq"));
        assertEquals("COMPLETED", iapServer.getPayments().get(0).getString("status"));
        // After completion IapServer marks the payment COMPLETED and PlayStore holds no owned
        // purchase.
        assertTrue(PlayStore.getOwnedPurchases().isEmpty());
    }

    @Test
    public void unpaidPurchaseIsTheUserCancelError() throws Exception {
        startAs("GG");

        // No payNextPurchase here, so the job answers with null data and error code 4002.
        GamebaseRun.Result<PurchasableReceipt> receipt =
                call(cb -> Gamebase.Purchase.requestPurchase(run.activity, "gb.gem.100", cb));

        assertNull(receipt.data);
        assertEquals(4002, receipt.error.getCode());
    }

    @Test
    public void notConsumedListsThePaidPurchase() throws Exception {
        startAs("GG");
        PlayStore.payNextPurchase();
        // The typed lambda parameter fixes T, so .data.paymentSeq can be chained on the result.
        String paymentSeq = call((GamebaseDataCallback<PurchasableReceipt> cb) ->
                Gamebase.Purchase.requestPurchase(run.activity, "gb.gem.100", cb)).data.paymentSeq;

        GamebaseRun.Result<List<PurchasableReceipt>> receipts =
                call(cb -> Gamebase.Purchase.requestItemListOfNotConsumed(run.activity, cb));

        assertNull(receipts.error);
        assertEquals(1, receipts.data.size());
        // The purchase just made is the one listed, matched by paymentSeq.
        assertEquals(paymentSeq, receipts.data.get(0).paymentSeq);
    }

    @Test
    public void oneStoreChosenBeforeLoginPurchasesByTheItemSeqOfTheConsoleList() throws Exception {
        assertNull(run.initialize("GG").error);
        // The store code is switched after initialize but before login, and the console list then
        // holds ONE store items.
        Gamebase.Purchase.setStoreCode("ONESTORE");
        assertEquals("ONESTORE", Gamebase.Purchase.getStoreCode());
        assertNull(run.login("guest").error);
        GamebaseRun.Result<List<PurchasableItem>> items =
                call(cb -> Gamebase.Purchase.requestItemListAtIAPConsole(run.activity, cb));
        assertEquals("onestore_gem_100", items.data.get(0).marketItemId);
        OneStoreApp.payNextPurchase();

        GamebaseRun.Result<PurchasableReceipt> receipt =
                call(cb -> Gamebase.Purchase.requestPurchase(run.activity, items.data.get(0).itemSeq, cb));

        assertNull(receipt.error);
        assertEquals(iapServer.getPayments().get(0).getString("paymentSequence"), receipt.data.paymentSeq);
        assertEquals("onestore_gem_100", receipt.data.marketItemId);
        // 1000 is the price given to OneStoreApp.addProduct, reported in KRW.
        assertEquals(1000f, receipt.data.price, 0f);
        assertEquals("KRW", receipt.data.currency);
        assertTrue(OneStoreApp.getOwnedPurchases().isEmpty());
    }

    @Test
    public void activatedPurchasesAreNotSupportedByOneStore() throws Exception {
        startAs("ONESTORE");

        GamebaseRun.Result<List<PurchasableReceipt>> receipts =
                call(cb -> Gamebase.Purchase.requestActivatedPurchases(run.activity, cb));

        assertNull(receipts.data);
        // Under ONESTORE, activated purchases answer error 4201 with null data.
        assertEquals(4201, receipts.error.getCode());
    }

    @Test
    public void retryTransactionAnswersEmptyLists() throws Exception {
        startAs("GG");

        GamebaseRun.Result<PurchasableRetryTransactionResult> result =
                call(cb -> Gamebase.Purchase.requestRetryTransaction(run.activity, cb));

        assertNull(result.error);
        // With no earlier purchases both lists are empty, and there is no error.
        assertTrue(result.data.successList.isEmpty());
        assertTrue(result.data.failList.isEmpty());
    }

    @Test
    public void promotionBoughtInTheStoreReachesTheEventHandlers() throws Exception {
        // The purchase exists in the store before initialize, and the handler is registered first,
        // so no event is missed.
        PlayStore.grantPurchase(run.activity.getPackageName(), "gem_100");
        List<GamebaseEventMessage> events = new ArrayList<>();
        Gamebase.addEventHandler(events::add);
        startAs("GG");
        // The store's purchase is verified when the billing service is set up.
        until(() -> !iapServer.getPayments().isEmpty());

        // The purchases-updated broadcast, scoped to this package, triggers the event handlers.
        run.activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED")
                .setPackage(run.activity.getPackageName()));

        until(() -> !events.isEmpty());
        // The event carries the receipt as JSON: purchaseType Promo and the paymentSeq IapServer
        // recorded.
        assertEquals("purchaseUpdated", events.get(0).category);
        JSONObject receipt = new JSONObject(events.get(0).data);
        assertEquals("Promo", receipt.getString("purchaseType"));
        assertEquals(iapServer.getPayments().get(0).getString("paymentSequence"), receipt.getString("paymentSeq"));
    }

    @Test
    public void purchaseBeforeLoginAndOfAnUnknownProductIsRefused() throws Exception {
        assertNull(run.initialize("GG").error);
        GamebaseRun.Result<PurchasableReceipt> beforeLogin =
                call(cb -> Gamebase.Purchase.requestPurchase(run.activity, "gb.gem.100", cb));
        // Before login the purchase fails with code 2; after login an unknown gamebase product id
        // fails with 4006.
        assertEquals(2, beforeLogin.error.getCode());

        assertNull(run.login("guest").error);
        GamebaseRun.Result<PurchasableReceipt> unknown =
                call(cb -> Gamebase.Purchase.requestPurchase(run.activity, "gb.no.such", cb));
        assertNull(unknown.data);
        assertEquals(4006, unknown.error.getCode());
    }

    @Test
    public void aStoreNotInTheBuildIsNeverInitialized() throws Exception {
        // GALAXY is a store code of the IAP library, but this build has no purchase.galaxy.PurchaseGalaxy.
        startAs("GALAXY");

        GamebaseRun.Result<List<PurchasableItem>> items =
                call(cb -> Gamebase.Purchase.requestItemListPurchasable(run.activity, cb));

        assertNull(items.data);
        // Initialize and login succeed under GALAXY, but the item list answers null data and error
        // code 1.
        assertEquals(1, items.error.getCode());
    }
}
