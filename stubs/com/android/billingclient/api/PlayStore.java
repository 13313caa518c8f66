// Stand-in for Google Play Billing 3.x: the store behind the BillingClient stand-in. It holds the SKUs on
// sale and what the user owns, and answers every purchase unpaid (user canceled) unless a test's own call,
// payNextPurchase(), says the next one is paid. Purchases are signed Base64(SHA-256(purchase JSON)).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayStore {

    private static final Map<String, SkuDetails> catalog = new LinkedHashMap<>();
    /** Owned purchases by purchase token: their JSON, less once consumed. */
    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private static boolean payNext;
    private static int orders;

    private PlayStore() {
    }

    public static synchronized void reset() {
        catalog.clear();
        owned.clear();
        payNext = false;
    }

    public static synchronized void addSku(String sku, String skuType, String title, long priceAmountMicros,
                                           String currency) {
        catalog.put(sku, new SkuDetails(sku, skuType, title, priceAmountMicros, currency));
    }

    /** The test's own call: the next purchase flow is paid. */
    public static synchronized void payNextPurchase() {
        payNext = true;
    }

    /** The test's own call: the user owns a paid purchase of the SKU made outside any purchase flow. */
    public static synchronized Purchase grantPurchase(String packageName, String sku) {
        return buy(packageName, sku, null, null);
    }

    public static synchronized List<Purchase> getOwnedPurchases() {
        List<Purchase> purchases = new ArrayList<>();
        for (JSONObject json : owned.values()) {
            purchases.add(toPurchase(json));
        }
        return purchases;
    }

    private static Purchase buy(String packageName, String sku, String accountId, String profileId) {
        try {
            orders++;
            String orderId = "order-" + orders;
            JSONObject json = new JSONObject()
                    .put("orderId", orderId)
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", "token." + sign(orderId + sku).replace("/", "_"))
                    .put("acknowledged", false)
                    .putOpt("obfuscatedAccountId", accountId)
                    .putOpt("obfuscatedProfileId", profileId);
            owned.put(json.getString("purchaseToken"), json);
            return toPurchase(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Purchase toPurchase(JSONObject json) {
        try {
            return new Purchase(json.toString(), sign(json.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    /** The billing client the app connects with; answers arrive on the main thread. */
    static final class Client extends BillingClient {

        private final Context context;
        private final PurchasesUpdatedListener listener;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean connected;

        Client(Context context, PurchasesUpdatedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void startConnection(BillingClientStateListener stateListener) {
            connected = true;
            // Reports setup as OK at once, on the caller's thread, and never calls
            // onBillingServiceDisconnected; Play Billing reports setup later, after binding to its
            // service.
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        }

        @Override
        public void endConnection() {
            connected = false;
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
            if (!connected) {
                return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected.");
            }
            final String sku = params.skuDetails.getSku();
            // No purchase screen is shown: the outcome is decided in a task posted to the main
            // looper, from what is owned and from payNext, so OK is returned before
            // onPurchasesUpdated runs; Play Billing instead shows its own purchase screen and the
            // user decides.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BillingResult answer;
                    List<Purchase> purchases = null;
                    synchronized (PlayStore.class) {
                        if (isOwned(sku) && SkuType.INAPP.equals(params.skuDetails.type)) {
                            answer = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
                        } else if (payNext) {
                            payNext = false;
                            purchases = new ArrayList<>();
                            purchases.add(buy(context.getPackageName(), sku, params.obfuscatedAccountId,
                                    params.obfuscatedProfileId));
                            answer = result(BillingResponseCode.OK, "");
                        } else {
                            answer = result(BillingResponseCode.USER_CANCELED, "User canceled.");
                        }
                    }
                    listener.onPurchasesUpdated(answer, purchases);
                }
            });
            return result(BillingResponseCode.OK, "");
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
            List<SkuDetails> details = new ArrayList<>();
            synchronized (PlayStore.class) {
                for (String sku : params.skus) {
                    SkuDetails skuDetails = catalog.get(sku);
                    if (skuDetails != null && skuDetails.type.equals(params.type)) {
                        details.add(skuDetails);
                    }
                }
            }
            // Answers at once on the caller's thread, before querySkuDetailsAsync returns, where
            // Play Billing calls the listener later on the main thread.
            responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details);
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            List<Purchase> purchases = new ArrayList<>();
            synchronized (PlayStore.class) {
                for (JSONObject json : owned.values()) {
                    SkuDetails details = catalog.get(json.optString("productId"));
                    if (details != null && details.type.equals(skuType)) {
                        purchases.add(toPurchase(json));
                    }
                }
            }
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), purchases);
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
            boolean removed;
            synchronized (PlayStore.class) {
                removed = owned.remove(params.getPurchaseToken()) != null;
            }
            // Answers on the caller's thread before consumeAsync returns, where Play Billing
            // answers later on the main thread; any owned token is consumed, whether acknowledged
            // or not.
            responseListener.onConsumeResponse(removed ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned."), params.getPurchaseToken());
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                        AcknowledgePurchaseResponseListener responseListener) {
            JSONObject json;
            synchronized (PlayStore.class) {
                json = owned.get(params.getPurchaseToken());
                if (json != null) {
                    try {
                        json.put("acknowledged", true);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            // Answers on the caller's thread before acknowledgePurchase returns, where Play
            // Billing answers later on the main thread.
            responseListener.onAcknowledgePurchaseResponse(json != null ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned."));
        }

        private static boolean isOwned(String sku) {
            for (JSONObject json : owned.values()) {
                if (sku.equals(json.optString("productId"))) {
                    return true;
                }
            }
            return false;
        }
    }
}
