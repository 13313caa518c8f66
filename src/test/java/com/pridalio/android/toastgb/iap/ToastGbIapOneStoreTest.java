/*
 * Each test gets a fresh IapStandIns initialized for the "ONESTORE" store code and shut down
 * afterwards. Store state is arranged with OneStoreApp calls, such as logging out, paying the next
 * purchase or granting a purchase, before the ToastGbIap call under test. Asynchronous answers
 * pass through a BlockingQueue read by standIns.await. One test also writes a SQLite table under
 * the app's database path, then initializes again, and expects both that table's row and a granted
 * store purchase to be sent to the server as completed payments.
 */
package com.pridalio.android.toastgb.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.pridalio.android.ToastSdk;
import com.pridalio.android.iap.onestore.client.api.OneStoreApp;
import com.pridalio.android.security.HashAlgorithm;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The ONE store jobs through ToastGbIap, as PurchaseIAPAdapter calls it, with the ONE store and IAP server
 * stand-ins; the store's screens run as the system would run them.
 */
@RunWith(RobolectricTestRunner.class)
public class ToastGbIapOneStoreTest {

    private IapStandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = new IapStandIns();
        standIns.initialize("ONESTORE");
    }

    @After
    public void tearDown() throws Exception {
        standIns.shutdown();
    }

    @Test
    public void productDetailsHaveTheStorePricesInWon() throws Exception {
        // Declared final so the anonymous listener below can add to it.
        final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        ToastGbIap.requestProductDetails(standIns.activity, "ONESTORE", new ToastGbIapProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(String storeCode, ToastGbIapResult result,
                                                 List<ToastGbIapProduct> products, List<ToastGbIapProduct> subs) {
                // Packed as result, products, subscriptions, the order the indexes below read them
                // in.
                answers.add(new Object[]{result, products, subs});
            }
        });
        Object[] answer = standIns.await(answers);

        assertTrue(((ToastGbIapResult) answer[0]).isSuccess());
        ToastGbIapProduct gems = (ToastGbIapProduct) ((List<?>) answer[1]).get(0);
        assertEquals("gem_100", gems.getProductId());
        // A delta of 0 means the price must be exactly 1000, as a float.
        assertEquals(1000f, gems.getPrice(), 0f);
        assertEquals("KRW", gems.getCurrency());
        // No subscriptions are expected from ONE store, only the one-time product.
        assertTrue(((List<?>) answer[2]).isEmpty());
    }

    @Test
    public void purchaseLogsInToTheStoreFirstWhenItNeedsLogin() throws Exception {
        // The store starts logged out, so the purchase can succeed only if ToastGbIap gets the
        // store logged in before buying.
        OneStoreApp.setLoggedIn(false);
        OneStoreApp.payNextPurchase();

        assertTrue(((ToastGbIapResult) standIns.purchase("ONESTORE", "gem_100")[0]).isSuccess());
    }

    @Test
    public void unpaidPurchaseAnswersUserCanceled() throws Exception {
        // No payNextPurchase call, so this purchase is left unpaid.
        Object[] answer = standIns.purchase("ONESTORE", "gem_100");

        assertEquals(ToastGbIapResult.USER_CANCELED, ((ToastGbIapResult) answer[0]).getCode());
        assertNull(answer[1]);
        // A canceled purchase must clear the in-progress flag, or the next purchase would be
        // refused.
        assertFalse(ToastGbIap.getPurchaseInProgress().get());
    }

    @Test
    public void consumablePurchasesListThePaidPurchasesNotYetConsumed() throws Exception {
        OneStoreApp.payNextPurchase();
        // Paid but never consumed, so it must be the only consumable purchase listed.
        ToastGbIapPurchase bought = (ToastGbIapPurchase) standIns.purchase("ONESTORE", "gem_100")[1];

        BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        ToastGbIap.requestConsumablePurchases(standIns.activity, "ONESTORE", IapStandIns.into(answers));
        // Index 1 of the answer holds the purchase list, as in the other tests.
        List<?> purchases = (List<?>) standIns.await(answers)[1];

        assertEquals(1, purchases.size());
        assertEquals(bought.getPaymentSequence(), ((ToastGbIapPurchase) purchases.get(0)).getPaymentSequence());
    }

    @Test
    public void unfinishedAndLegacyPurchasesAreReprocessedAfterSetup() throws Exception {
        String packageName = standIns.activity.getPackageName();
        // A paid purchase the store holds without any purchase flow having run, so ToastGbIap has
        // not yet completed it.
        OneStoreApp.grantPurchase(packageName, "gem_100", null);
        // The developer payload carries the MD5 hash of IapStandIns.USER_ID, so the row belongs to
        // the user the tests log in with.
        String legacyData = new JSONObject().put("productId", "gem_100").put("purchaseId", "LEGACY-1")
                .put("developerPayload", new JSONObject().put("pS", "3e8").put("p", "3e8")
                        .put("uId", HashAlgorithm.md5().hash(IapStandIns.USER_ID)).toString())
                .toString();
        // The row is placed in the database named nhn_iap_onestore under the app's database path.
        File legacyFile = standIns.activity.getDatabasePath("nhn_iap_onestore");
        // In a fresh test the databases folder may not exist yet, and openOrCreateDatabase needs
        // its parent folder to exist.
        legacyFile.getParentFile().mkdirs();
        SQLiteDatabase legacy = SQLiteDatabase.openOrCreateDatabase(legacyFile, null);
        legacy.execSQL("CREATE TABLE nhn_iap_onestore_v17 (purchaseData TEXT, purchaseSignature TEXT, paymentSeq TEXT)");
        // The signature comes from OneStoreApp.sign over the same JSON, so the row carries a store
        // signature for exactly this data.
        legacy.execSQL("INSERT INTO nhn_iap_onestore_v17 VALUES (?, ?, ?)",
                new Object[]{legacyData, OneStoreApp.sign(legacyData), "2019000001"});
        legacy.close();

        // Initializing a second time makes setup run with both the granted purchase and the legacy
        // row present.
        standIns.initialize("ONESTORE");
        // Flags 0 is SQLiteDatabase.OPEN_READWRITE; the table is polled until it is empty, which
        // shows the row was processed and removed.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(legacyFile.getPath(), null, 0);
        IapStandIns.until(() -> DatabaseUtils.queryNumEntries(database, "nhn_iap_onestore_v17") == 0);
        database.close();

        List<JSONObject> payments = standIns.server.getPayments();
        // Two payments are expected: one for the granted purchase and one for the legacy row, each
        // completed at a price of 1000.
        assertEquals(2, payments.size());
        for (JSONObject payment : payments) {
            assertEquals("COMPLETED", payment.getString("status"));
            assertEquals(1000, payment.getDouble("price"), 0);
        }
        // The store owns nothing afterwards, so both purchases were consumed at the store as well
        // as reported.
        assertTrue(OneStoreApp.getOwnedPurchases().isEmpty());
    }

    @Test
    public void withoutAUserIdTheStoreRefuses() throws Exception {
        // With no user id, the request must fail with USER_ID_NOT_REGISTERED before any store
        // answer is used.
        ToastSdk.setUserId(null);
        BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        ToastGbIap.requestConsumablePurchases(standIns.activity, "ONESTORE", IapStandIns.into(answers));

        assertEquals(ToastGbIapResult.USER_ID_NOT_REGISTERED, ((ToastGbIapResult) standIns.await(answers)[0]).getCode());
    }
}
