/*
 * Checks that stability records reach the log collector that GamebaseRun starts. Some records come
 * from login, purchase and initialize results of the running SDK. Others come from direct calls on
 * a GamebaseInternalReport built with its own stability settings. Records are matched by
 * projectName and by body, which holds the stability code, and each lookup waits until a match
 * arrives.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStability;
import com.pridalio.android.stub.IapServer;

import kotlin.Unit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The internal stability report: its records reach the collector stand-in through the logger. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseInternalReportTest {

    private final GamebaseRun run = new GamebaseRun();

    @Before
    public void start() throws Exception {
        GamebaseRun.newProcess();
        run.start();
    }

    @After
    public void stop() throws Exception {
        run.stop();
    }

    /** The first record of the project with the stability code, waited for. */
    private JSONObject record(String projectName, String stabilityCode) {
        JSONObject[] found = new JSONObject[1];
        GamebaseRun.await(() -> {
            for (JSONObject record : run.collector.getRecords()) {
                if (projectName.equals(record.optString("projectName")) && stabilityCode.equals(record.optString("body"))) {
                    found[0] = record;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void loginResultsAreReportedWithTheLaunchingStability() throws Exception {
        run.initialize("GG");
        run.login("guest");

        // Login success is logged at INFO, with the IdP and the store code that was passed to
        // initialize.
        JSONObject login = record("stability-app-key", "GB_AUTH_LOGIN_SUCCESS");
        assertEquals("Auth", login.getString("logType"));
        assertEquals("INFO", login.getString("logLevel"));
        assertEquals("guest", login.getString("GBLoginIDP"));
        assertEquals("Login", login.getString("GBSubCategory1"));
        assertEquals("DinoArmy", login.getString("GBProjectAppID"));
        assertEquals("GG", login.getString("GBStoreCode"));

        // An unknown IdP name makes the login fail, and the failure must be reported at ERROR with
        // an error code.
        run.login("nosuchidp");
        JSONObject failed = record("stability-app-key", "GB_AUTH_LOGIN_FAILED");
        assertEquals("ERROR", failed.getString("logLevel"));
        assertNotNull(failed.optString("GBErrorCode", null));
    }

    @Test
    public void purchaseResultsAreReported() throws Exception {
        IapServer iapServer = new IapServer();
        iapServer.start();
        try {
            // The product must exist both on the IAP server and in PlayStore's SKU list for the
            // purchase to reach the store.
            iapServer.addProduct("GG", "gem_100", "CONSUMABLE", "Gems 100", true);
            PlayStore.reset();
            PlayStore.addSku("gem_100", BillingClient.SkuType.INAPP, "100 Gems", 1200000, "USD");
            run.initialize("GG");
            run.login("guest");

            // Without payNextPurchase the first purchase ends unpaid. It is reported as canceled
            // at INFO, with the code of the error the callback returned.
            GamebaseRun.Result<PurchasableReceipt> unpaid = purchase("gb.gem.100");
            JSONObject canceled = record("stability-app-key", "GB_IAP_PURCHASE_CANCELED");
            assertEquals("INFO", canceled.getString("logLevel"));
            assertEquals("Purchase", canceled.getString("logType"));
            assertEquals("gb.gem.100", canceled.getString("GBGamebaseProductId"));
            assertEquals(String.valueOf(unpaid.error.getCode()), canceled.getString("GBErrorCode"));

            // The next purchase is paid, and its success record must carry the receipt's
            // paymentSeq and the IAP app key.
            PlayStore.payNextPurchase();
            GamebaseRun.Result<PurchasableReceipt> paid = purchase("gb.gem.100");
            JSONObject success = record("stability-app-key", "GB_IAP_PURCHASE_SUCCESS");
            assertEquals(paid.data.paymentSeq, success.getString("GBPaymentSeq"));
            assertEquals("iap-app-key", success.getString("GBTCIapAppKey"));
        } finally {
            iapServer.shutdown();
        }
    }

    /**
     * Starts a purchase and blocks until the callback has run; the result holds the data and error
     * exactly as the callback delivered them.
     */
    private GamebaseRun.Result<PurchasableReceipt> purchase(String gamebaseProductId) {
        GamebaseRun.Result<PurchasableReceipt> result = new GamebaseRun.Result<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        Gamebase.Purchase.requestPurchase(run.activity, gamebaseProductId, (data, error) -> {
            result.data = data;
            result.error = error;
            done.set(true);
        });
        GamebaseRun.await(done);
        return result;
    }

    @Test
    public void initializeFailuresAreReportedAfterTheCountOfDefaultStability() throws Exception {
        // A new install that cannot reach the gateway: no stability but the bundled one.
        run.gateway.shutdown();

        // Two failed initializes, each awaited until the stored failure counter equals i, so the
        // counter reads 2 before the third call.
        for (int i = 1; i <= 2; i++) {
            GamebaseRun.Result<LaunchingInfo> init = run.initialize("GG");
            assertNotNull(init.error);
            int failures = i;
            GamebaseRun.await(() -> PreferencesUtil.getEncryptedInt("init_failed_initialize_count", 0) == failures);
        }
        // The third failed call triggers the report. The count check below shows that exactly one
        // record reached that project.
        run.initialize("GG");

        JSONObject report = record("gamebase-stability-real", "GB_INIT_FAILED_MULTIPLE_TIMES");
        assertEquals("WARN", report.getString("logLevel"));
        assertEquals("Init", report.getString("logType"));
        assertEquals(1, run.collector.getRecords().stream()
                .filter(record -> "gamebase-stability-real".equals(record.optString("projectName"))).count());
        // This record carries no GBSubCategory1, unlike the login and withdraw records.
        assertNull(report.optString("GBSubCategory1", null));
    }

    @Test
    public void stabilityCodesCarryTheResultAndLevelsBelowTheStabilitysAreDropped() throws Exception {
        run.initialize("GG");
        // Stability with logLevel INFO and appKeyVersion 2; the version comes back as
        // GBInternalReportVersion "2" on each record.
        LaunchingStability stability = JsonUtil.fromJson("{\"useFlag\": true, \"appKey\": \"rules-stability\", "
                + "\"logLevel\": \"INFO\", \"initFailCount\": 1, \"appKeyVersion\": 2}", LaunchingStability.class);
        GamebaseInternalReport report = new GamebaseInternalReport(run.activity, stability, "real");
        AtomicReference<Boolean> ready = new AtomicReference<>(false);
        // The callback given to post sets ready, and the reports below are made only after await
        // sees it.
        report.post(initialized -> {
            ready.set(true);
            return Unit.INSTANCE;
        });
        GamebaseRun.await(ready);

        // onResult is expected to send nothing: no code for it appears in the list asserted below.
        report.onResult(3, new GameUserData(3), null);
        report.reportLogout(null);
        report.reportWithdraw(GamebaseError.newError("test", GamebaseError.AUTH_USER_CANCELED));
        report.reportLogin("google", null, GamebaseError.newError("test", GamebaseError.AUTH_IDP_LOGIN_FAILED));
        report.onPurchase("iap-app-key", "GG", 7L, "gb.gem.100", null, null, 3,
                GamebaseError.newError("test", GamebaseError.PURCHASE_USER_CANCELED));
        report.reportWrongUsage("Gamebase.login", "activity is null", null, null);
        // Waits for the last report before all records are read at once, so the list below is
        // complete.
        record("rules-stability", "GB_COMMON_WRONG_USAGE");

        List<String> codes = new ArrayList<>();
        for (JSONObject record : run.collector.getRecords()) {
            if ("rules-stability".equals(record.getString("projectName"))) {
                codes.add(record.getString("logLevel") + " " + record.getString("body"));
            }
        }
        // Records arrive in call order. A user cancel is logged at INFO, while the IdP login
        // failure and the wrong usage are logged at ERROR.
        assertEquals(List.of("INFO GB_AUTH_LOGOUT_SUCCESS", "INFO GB_AUTH_WITHDRAW_CANCELED", "ERROR GB_AUTH_LOGIN_FAILED",
                "INFO GB_IAP_PURCHASE_CANCELED", "ERROR GB_COMMON_WRONG_USAGE"), codes);
        JSONObject withdraw = record("rules-stability", "GB_AUTH_WITHDRAW_CANCELED");
        assertEquals("Y", withdraw.getString("GBIsUserCanceled"));
        assertEquals("Withdraw", withdraw.getString("GBSubCategory1"));
        assertEquals("2", withdraw.getString("GBInternalReportVersion"));
        assertEquals("google", record("rules-stability", "GB_AUTH_LOGIN_FAILED").getString("GBLoginIDP"));
    }
}
