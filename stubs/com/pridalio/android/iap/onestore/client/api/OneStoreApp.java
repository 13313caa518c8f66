// Stand-in for the ONE store app on the device: its login, the products on sale and the purchases the user
// owns. Every purchase answers unpaid (the user closes the purchase screen) unless a test's own call,
// payNextPurchase(), says the next one is paid. Purchases are signed Base64(SHA-256(purchase data)).
package com.pridalio.android.iap.onestore.client.api;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class OneStoreApp {

    /** Products on sale: productId -> {productId, type, title, price}. */
    static final Map<String, JSONObject> catalog = new LinkedHashMap<>();
    /** Owned purchases: purchaseToken -> purchase data. */
    static final Map<String, String> owned = new LinkedHashMap<>();
    static boolean loggedIn = true;
    private static boolean payNext;
    private static int orders;

    private OneStoreApp() {
    }

    public static synchronized void reset() {
        catalog.clear();
        owned.clear();
        loggedIn = true;
        payNext = false;
    }

    public static synchronized void setLoggedIn(boolean loggedIn) {
        OneStoreApp.loggedIn = loggedIn;
    }

    public static synchronized void addProduct(String productId, String title, int price) {
        try {
            catalog.put(productId, new JSONObject().put("productId", productId).put("type", "inapp")
                    .put("title", title).put("price", String.valueOf(price)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The test's own call: the next purchase screen is paid. */
    public static synchronized void payNextPurchase() {
        payNext = true;
    }

    static synchronized boolean takePaid() {
        boolean paid = payNext;
        payNext = false;
        return paid;
    }

    /** The test's own call: the user owns a paid purchase made outside any purchase flow. */
    public static synchronized ApiPurchase grantPurchase(String packageName, String productId,
                                                         String developerPayload) {
        try {
            String data = buy(packageName, productId, developerPayload);
            return new ApiPurchase(data, sign(data));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized Map<String, String> getOwnedPurchases() {
        return new LinkedHashMap<>(owned);
    }

    static synchronized String buy(String packageName, String productId, String developerPayload)
            throws JSONException {
        orders++;
        String purchaseId = "purchase-" + orders;
        String data = new JSONObject()
                .put("orderId", "order-" + orders)
                .put("packageName", packageName)
                .put("productId", productId)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseId", purchaseId)
                .put("purchaseToken", sign(purchaseId).replace("/", "_"))
                .put("purchaseState", 0)
                .putOpt("developerPayload", developerPayload)
                .toString();
        owned.put(new JSONObject(data).getString("purchaseToken"), data);
        return data;
    }

    public static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
