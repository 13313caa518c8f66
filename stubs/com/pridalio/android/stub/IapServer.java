/*
 * Stand-in for the IAP server that com.pridalio.android.iap.mobill's client calls: REST on 127.0.0.1
 * (okhttp's MockWebServer), JSON answers {"header": {isSuccessful, resultCode, resultMessage}, "result"}.
 * It keeps the products of each store code, and the reservations and payments of the run: reserve, verify
 * (reserved by payment sequence, and unreserved), change status, consume, and the product, consumable and
 * activated lists. A receipt passes when its signature is Base64(SHA-256(receipt)), as the store stand-ins
 * sign. A test may make the next answer fail with a code of its own.
 */
package com.pridalio.android.stub;

import android.util.Base64;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves a local JSON endpoint that moves each payment through RESERVED, VERIFIED, COMPLETED and
 * CONSUMED; start installs the dispatcher and publishes the bound port in a system property, so
 * the URL exists only once start has run. Every request passes through the synchronized answer,
 * which first spends a pending failNext header, then picks a handler by URL path and the
 * X-Store-Code header, and answers code 9980 when the body is not JSON. The handlers share the
 * products and payments maps, find payments by payment sequence, receipt payment id or access
 * token, and derive new payment sequences from the map's size. changeStatus turns VERIFY_COMPLETED
 * into COMPLETED, consume takes only COMPLETED payments, and the purchase lists keep the user's
 * completed payments of that store, with subscriptions listed only until their expiry one month
 * after purchase.
 */
public final class IapServer {

    /** The system property that the IAP client reads for the server's base URL. */
    public static final String IAP_URL_PROPERTY = "toast.iap.url";

    private static final long MONTH_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private final MockWebServer server = new MockWebServer();
    /** Products by store code. */
    private final Map<String, List<JSONObject>> products = new ConcurrentHashMap<>();
    /** Reservations and payments by payment sequence. */
    private final Map<String, JSONObject> payments = new ConcurrentHashMap<>();
    private volatile JSONObject nextFailure;
    private int sequence;

    /** Starts on 127.0.0.1 and points the IAP client at this server. */
    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty(IAP_URL_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** Registers a product of the IAP console for a store; its sequence is given in order. */
    public synchronized void addProduct(String storeCode, String productId, String productType, String productName,
                                        boolean activated) throws JSONException {
        sequence++;
        List<JSONObject> list = products.get(storeCode);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            products.put(storeCode, list);
        }
        list.add(new JSONObject().put("productSeq", String.valueOf(1000 + sequence)).put("productId", productId)
                .put("productType", productType).put("productName", productName).put("activated", activated));
    }

    /** The next request is answered with this failure. */
    public void failNext(int resultCode, String resultMessage) throws JSONException {
        nextFailure = header(resultCode, resultMessage);
    }

    /** The payments of the run (reservations included), as the server keeps them. */
    public List<JSONObject> getPayments() {
        return new CopyOnWriteArrayList<>(payments.values());
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        try {
            if (nextFailure != null) {
                JSONObject failure = nextFailure;
                nextFailure = null;
                return respond(new JSONObject().put("header", failure));
            }
            String storeCode = request.getHeader("X-Store-Code");
            JSONObject body = new JSONObject(request.getBody().readUtf8());
            String path = request.getRequestUrl().encodedPath();
            if (path.startsWith("/sdk/v2.1/reserve/")) {
                return reserve(storeCode, body);
            } else if (path.startsWith("/sdk/v2.1/verify/")) {
                return verify(storeCode, body, payments.get(body.optString("paymentSeq")));
            } else if (path.startsWith("/sdk/v2.1/payment/")) {
                return verify(storeCode, body, null);
            } else if (path.equals("/sdk/v2.1/payments/change")) {
                return changeStatus(body);
            } else if (path.equals("/v1/service/consume")) {
                return consume(body);
            } else if (path.startsWith("/sdk/v2.1/products/")) {
                List<JSONObject> list = products.get(storeCode);
                return success(new JSONArray(list != null ? list : new CopyOnWriteArrayList<JSONObject>()));
            } else if (path.startsWith("/sdk/v2.1/purchases/consumable/")) {
                return purchases(storeCode, body.optString("userKey"), false);
            } else if (path.startsWith("/sdk/v2.1/purchases/activated/")) {
                return purchases(storeCode, body.optString("userKey"), true);
            }
            return failure(2112, "Unknown path " + path);
        } catch (JSONException e) {
            return respondQuietly(9980, "Could not parse the request: " + e.getMessage());
        }
    }

    private MockResponse reserve(String storeCode, JSONObject body) throws JSONException {
        JSONObject product = findProduct(storeCode, body.optString("productId"));
        if (product == null || !product.getBoolean("activated")) {
            return failure(1203, "Product " + body.optString("productId") + " is not on sale.");
        }
        String paymentSeq = String.valueOf(2026120000000L + payments.size() + 1);
        JSONObject extras = new JSONObject();
        for (String key : new java.util.ArrayList<>(toList(body.names()))) {
            if (!key.matches("userChannel|userKey|price|currency|productId|location|developerPayload")) {
                extras.put(key, body.get(key));
            }
        }
        JSONObject payment = newPayment(storeCode, paymentSeq, product, body)
                .put("status", "RESERVED")
                .putOpt("developerPayload", body.optString("developerPayload", null))
                .put("extras", extras);
        payments.put(paymentSeq, payment);
        return success(new JSONObject().put("productId", payment.get("productId"))
                .put("paymentSeq", paymentSeq).put("accessToken", payment.get("accessToken")));
    }

    /** A payment of the request's user and price for the product, as reserve and unreserved verify make it. */
    private JSONObject newPayment(String storeCode, String paymentSeq, JSONObject product, JSONObject body)
            throws JSONException {
        return new JSONObject()
                .put("storeCode", storeCode)
                .put("paymentSequence", paymentSeq)
                .put("productId", product.getString("productId"))
                .put("productSeq", product.getString("productSeq"))
                .put("productType", product.getString("productType"))
                .put("userId", body.getString("userKey"))
                .put("price", body.getDouble("price"))
                .put("priceCurrencyCode", body.getString("currency"))
                .put("accessToken", sign(paymentSeq + storeCode).replace("/", "_"));
    }

    /**
     * Verifies a receipt: for the reservation given, or else (unreserved) as a new payment of the request's
     * user and price. A receipt already verified answers its payment again, until it is consumed.
     */
    private MockResponse verify(String storeCode, JSONObject body, JSONObject reservation) throws JSONException {
        String receipt = body.getString("receipt");
        if (!sign(receipt).equals(body.optString("signature"))) {
            return failure(1119, "The receipt's signature is not valid.");
        }
        JSONObject receiptJson = new JSONObject(receipt);
        String productId = body.getString("productId");
        if (!productId.equals(receiptJson.optString("productId"))) {
            return failure(1106, "The receipt is not for product " + productId + ".");
        }
        String paymentId = receiptJson.has("orderId") && "GG".equals(storeCode)
                ? receiptJson.getString("orderId") : receiptJson.optString("purchaseId");
        for (JSONObject payment : payments.values()) {
            if (paymentId.equals(payment.optString("paymentId"))) {
                if ("CONSUMED".equals(payment.getString("status"))) {
                    return failure(5024, "The payment is already consumed.");
                }
                return success(payment);
            }
        }
        JSONObject payment = reservation;
        if (body.has("paymentSeq")) {
            if (payment == null || !productId.equals(payment.getString("productId"))) {
                return failure(1100, "No reservation " + body.optString("paymentSeq") + " of " + productId + ".");
            }
        } else {
            JSONObject product = findProduct(storeCode, productId);
            if (product == null) {
                return failure(1203, "Product " + productId + " is not registered.");
            }
            String paymentSeq = String.valueOf(2026120000000L + payments.size() + 1);
            payment = newPayment(storeCode, paymentSeq, product, body)
                    // Bought in the store, outside any flow of the app: a promotion.
                    .put("purchaseType", "Promo");
            payments.put(paymentSeq, payment);
        }
        long purchaseTime = receiptJson.optLong("purchaseTime", System.currentTimeMillis());
        payment.put("status", "VERIFIED")
                .put("paymentId", paymentId)
                .put("purchaseTime", purchaseTime);
        if (payment.getString("productType").endsWith("AUTO_RENEWABLE")) {
            payment.put("expiryTime", purchaseTime + MONTH_MILLIS);
        }
        return success(payment);
    }

    private MockResponse changeStatus(JSONObject body) throws JSONException {
        JSONObject payment = findByAccessToken(body.optString("accessToken"));
        if (payment == null) {
            return failure(1100, "Unknown access token.");
        }
        if ("CONSUMED".equals(payment.getString("status"))) {
            return failure(5024, "The payment is already consumed.");
        }
        String status = body.getString("status");
        payment.put("status", "VERIFY_COMPLETED".equals(status) ? "COMPLETED" : status);
        return success(new JSONObject());
    }

    private MockResponse consume(JSONObject body) throws JSONException {
        JSONObject payment = payments.get(body.optString("paymentSeq"));
        if (payment == null || !payment.getString("accessToken").equals(body.optString("accessToken"))) {
            return failure(1100, "Unknown payment.");
        }
        if (!"COMPLETED".equals(payment.getString("status"))) {
            return failure(5024, "The payment is not consumable (" + payment.getString("status") + ").");
        }
        payment.put("status", "CONSUMED");
        return success(new JSONObject());
    }

    /**
     * The user's completed payments: consumables not yet consumed, or subscriptions not yet expired.
     */
    private MockResponse purchases(String storeCode, String userId, boolean activated) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject payment : payments.values()) {
            boolean subscription = payment.getString("productType").endsWith("AUTO_RENEWABLE");
            if (storeCode.equals(payment.getString("storeCode")) && userId.equals(payment.getString("userId"))
                    && "COMPLETED".equals(payment.getString("status")) && subscription == activated
                    && (!activated || payment.getLong("expiryTime") > System.currentTimeMillis())) {
                list.put(payment);
            }
        }
        return success(list);
    }

    private JSONObject findProduct(String storeCode, String productId) throws JSONException {
        List<JSONObject> list = products.get(storeCode);
        if (list != null) {
            for (JSONObject product : list) {
                if (product.getString("productId").equals(productId)) {
                    return product;
                }
            }
        }
        return null;
    }

    private JSONObject findByAccessToken(String accessToken) throws JSONException {
        for (JSONObject payment : payments.values()) {
            if (payment.getString("accessToken").equals(accessToken)) {
                return payment;
            }
        }
        return null;
    }

    private static List<String> toList(JSONArray names) throws JSONException {
        List<String> list = new CopyOnWriteArrayList<>();
        for (int i = 0; names != null && i < names.length(); i++) {
            list.add(names.getString(i));
        }
        return list;
    }

    private static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject header(int code, String message) throws JSONException {
        return new JSONObject().put("isSuccessful", code == 0).put("resultCode", code).put("resultMessage", message);
    }

    private static MockResponse success(Object result) throws JSONException {
        return respond(new JSONObject().put("header", header(0, "SUCCESS")).put("result", result));
    }

    private static MockResponse failure(int code, String message) throws JSONException {
        return respond(new JSONObject().put("header", header(code, message)));
    }

    private static MockResponse respondQuietly(int code, String message) {
        try {
            return failure(code, message);
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private static MockResponse respond(JSONObject json) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(json.toString());
    }
}
