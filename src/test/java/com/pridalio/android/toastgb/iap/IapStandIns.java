/*
 * Sets up the in-app purchase tests: the constructor fills the IapServer, PlayStore and
 * OneStoreApp catalogues and resets the static ToastGbIap state, and the methods act as the device
 * would by idling the main looper and running the activities the purchase code starts. purchase
 * and the into listener put two-element {result, payload} arrays into a BlockingQueue that await
 * drains, so a test takes the first answer and casts its elements. await and idle share
 * startedForResult across calls, so an activity started for a result is run only once.
 */
package com.pridalio.android.toastgb.iap;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.pridalio.android.ToastSdk;
import com.pridalio.android.iap.onestore.client.api.OneStoreApp;
import com.pridalio.android.stub.IapServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The stand-ins the IAP tests run against, and what a device would do for them: run the main looper while
 * waiting, and run the activities the code starts, handing their results back.
 */
public class IapStandIns {

    static final String APP_KEY = "iap-app-key";
    static final String USER_ID = "user-1";

    final IapServer server = new IapServer();
    final Activity activity;

    IapStandIns() throws Exception {
        server.start();
        // gem_100 is listed for both store codes GG and ONESTORE, while vip_month is listed only
        // for GG.
        server.addProduct("GG", "gem_100", "CONSUMABLE", "Gems 100", true);
        server.addProduct("GG", "vip_month", "AUTO_RENEWABLE", "VIP monthly", true);
        server.addProduct("ONESTORE", "gem_100", "CONSUMABLE", "Gems 100", true);
        // The store catalogues are static and are reset before products are added, so each
        // instance starts with only these entries.
        PlayStore.reset();
        PlayStore.addSku("gem_100", BillingClient.SkuType.INAPP, "100 Gems", 1200000, "USD");
        PlayStore.addSku("vip_month", BillingClient.SkuType.SUBS, "VIP", 9990000, "USD");
        OneStoreApp.reset();
        OneStoreApp.addProduct("gem_100", "100 Gems", 1000);
        ToastSdk.setUserId(USER_ID);
        // ToastGbIap keeps its purchase-in-progress flag and listener statically, and clearing
        // them keeps one test's purchase state out of the next.
        ToastGbIap.getPurchaseInProgress().set(false);
        ToastGbIap.setPurchaseResponseListener(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Initializes ToastGbIap for the stores, as PurchaseIAPAdapter.init does, and waits for setup. */
    void initialize(String... storeCodes) {
        ToastGbIap.initialize(ToastGbIapConfiguration.newBuilder(activity.getApplicationContext())
                .setAppKey(APP_KEY)
                .setServiceZone(ToastGbServiceZone.REAL)
                .addStores(Arrays.asList(storeCodes))
                .build());
        // Waits a fixed 300 ms, running the looper and started activities, rather than for a
        // signal, so setup must finish within that time.
        idle(300);
    }

    static ToastGbIapPurchaseFlowParams params(String productId) {
        // Example: params("gem_100") carries the gamebase payload
        // {"gamebaseProductId":"gb.gem_100"} and the developer payload dev-payload.
        return ToastGbIapPurchaseFlowParams.newBuilder()
                .setProductId(productId)
                .setGamebasePayload("{\"gamebaseProductId\":\"gb." + productId + "\"}")
                .setDeveloperPayload("dev-payload")
                .build();
    }

    /** Purchases as PurchaseIAPAdapter does and waits for the answer: {result, purchase}. */
    Object[] purchase(String storeCode, String productId) throws Exception {
        final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        ToastGbIap.purchase(activity, storeCode, params(productId), new ToastGbIapPurchaseResponseListener() {
            @Override
            public void onPurchaseResponse(String code, ToastGbIapResult result, ToastGbIapPurchase purchase) {
                // Both values go into one array, so the caller casts element 0 to the result and
                // element 1 to the purchase.
                answers.add(new Object[]{result, purchase});
            }
        });
        return await(answers);
    }

    /** {result, purchases} of a purchases query. */
    static ToastGbIapPurchasesResponseListener into(final BlockingQueue<Object[]> answers) {
        return new ToastGbIapPurchasesResponseListener() {
            @Override
            public void onPurchasesResponse(String code, ToastGbIapResult result, List<ToastGbIapPurchase> purchases) {
                answers.add(new Object[]{result, purchases});
            }
        };
    }

    /**
     * Waits for an answer while the main looper runs and the started activities run as the system would.
     */
    <T> T await(BlockingQueue<T> answers) throws Exception {
        // Each round idles the main looper, runs any started activities and then polls once; after
        // 15 seconds with no answer it fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedActivities(startedForResult);
            T answer = answers.poll();
            if (answer != null) {
                return answer;
            }
            if (System.currentTimeMillis() > end) {
                fail("No answer in time.");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Unlike await, this runs for the whole given time whether or not anything arrives.
     */
    void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedActivities(startedForResult);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A condition-based wait that idles only the main looper; it does not run started activities,
     * so a condition that depends on one is not reached and fails after 15 seconds.
     */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("Not reached in time.");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Starts each activity the code started; an activity that starts another for a result gets that
     * activity's result back (startedForResult keeps those, so that they are not started twice).
     */
    public static void runStartedActivities(List<Intent> startedForResult) {
        Intent intent;
        // Drains the application's started-activity queue; an intent that matches one already run
        // for a result is removed from startedForResult and skipped, because its result was
        // already handed back.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (startedForResult.removeIf(intent::filterEquals)) {
                continue;
            }
            // Each started activity is created and set up; if it started another for a result,
            // that screen is built too and its result code and intent are delivered back to the
            // starter.
            Activity proxy = buildActivity(intent);
            ShadowActivity.IntentForResult forResult = shadowOf(proxy).getNextStartedActivityForResult();
            if (forResult != null) {
                startedForResult.add(forResult.intent);
                Activity screen = buildActivity(forResult.intent);
                shadowOf(proxy).receiveResult(forResult.intent, shadowOf(screen).getResultCode(),
                        shadowOf(screen).getResultIntent());
            }
        }
    }

    /**
     * Declared after its users but initialized with the instance before the constructor body runs,
     * so await and idle always find a list.
     */
    private final List<Intent> startedForResult = new java.util.ArrayList<>();

    @SuppressWarnings("unchecked")
    private static Activity buildActivity(Intent intent) {
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only the IapServer stops here; the static store catalogues and ToastGbIap state are reset by
     * the next constructor.
     */
    void shutdown() throws Exception {
        server.shutdown();
    }
}
