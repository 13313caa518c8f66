/*
 * Talks to the IAP server with HTTP POST requests that carry JSON bodies. Each operation comes as
 * a blocking method and as an Async variant; the Async variant runs the blocking method on a
 * shared thread pool and hands its result to a listener. Every call goes through send, which sets
 * the authorization, store code and package name headers, reads the answer, and throws unless the
 * answer's header reports RESULT_OK. List queries then read the body's "result" array into
 * MobillProductDetails or MobillPurchase objects. Errors from the URL, the JSON or the network
 * become MobillException with a MobillResult code, so the blocking methods declare only
 * MobillException.
 */
package com.pridalio.android.iap.mobill;

import com.pridalio.android.ServiceZone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IAP server client over HTTP: JSON POSTs authorized by the app key, the store code and package name
 * in headers. The server's base URL is the system property "toast.iap.url".
 */
class MobillClientImpl implements MobillClient {

    /**
     * getBaseUrl reads this property on every request, so changing it affects the next call
     * without building a new client.
     */
    private static final String BASE_URL_PROPERTY = "toast.iap.url";
    /**
     * Used only when the system property is not set.
     */
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080";
    /**
     * Applies to both connect and read. A SocketTimeoutException is an IOException, so it ends up
     * as NETWORK_ERROR.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    private final String appKey;
    private final String storeCode;
    private final String packageName;
    private final ServiceZone serviceZone;
    /**
     * In a cached pool each Async call reuses an idle thread or starts a new one, so calls do not
     * queue behind each other. Listeners run on these worker threads, not on the caller's thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Volatile, so a value set on one thread is seen by the others.
     */
    private volatile boolean enabledAccelerationDomain;

    MobillClientImpl(String appKey, String storeCode, String packageName, ServiceZone serviceZone) {
        this.appKey = appKey;
        this.storeCode = storeCode;
        this.packageName = packageName;
        this.serviceZone = serviceZone;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getStoreCode() {
        return storeCode;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    @Override
    public boolean isEnabledAccelerationDomain() {
        return enabledAccelerationDomain;
    }

    @Override
    public void setEnabledAccelerationDomain(boolean enabled) {
        this.enabledAccelerationDomain = enabled;
    }

    /**
     * The request body has one field, includeCancelledItems, and each array element is wrapped as
     * it is read. An empty array gives an empty list; an element that is not an object raises
     * JSONException, which becomes an UNKNOWN error.
     */
    @Override
    public List<MobillProductDetails> queryProductDetails(boolean includeCancelledItems) throws MobillException {
        try {
            JSONArray array = query("products", new JSONObject().put("includeCancelledItems", includeCancelledItems));
            List<MobillProductDetails> products = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                products.add(new MobillProductDetails(array.getJSONObject(i)));
            }
            return products;
        } catch (JSONException e) {
            throw parsingError(e);
        }
    }

    @Override
    public List<MobillPurchase> queryActivatedPurchases(String userId) throws MobillException {
        return queryPurchases("purchases/activated", userId);
    }

    @Override
    public List<MobillPurchase> queryConsumablePurchases(String userId) throws MobillException {
        return queryPurchases("purchases/consumable", userId);
    }

    /**
     * Shared by the activated and consumable queries, which differ only in the list path. The body
     * carries the user parameters from QueryRequest.userParameters.
     */
    private List<MobillPurchase> queryPurchases(String list, String userId) throws MobillException {
        try {
            JSONArray array = query(list, QueryRequest.userParameters(userId));
            List<MobillPurchase> purchases = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                purchases.add(new MobillPurchase(array.getJSONObject(i)));
            }
            return purchases;
        } catch (JSONException e) {
            throw parsingError(e);
        }
    }

    /**
     * Returns the "result" array of a successful answer. send has already thrown if the header
     * failed, so a missing array here means a malformed success answer; it surfaces as
     * JSONException for the caller to convert.
     */
    private JSONArray query(String list, JSONObject parameters) throws MobillException, JSONException {
        try {
            return new MobillResponse(send(new QueryRequest(getBaseUrl(), appKey, appKey, list, parameters))).getJsonBody()
                    .getJSONArray("result");
        } catch (MalformedURLException e) {
            throw urlError(e);
        }
    }

    /**
     * Reservation, both verifications and the two status calls share this shape: a
     * MalformedURLException from getBaseUrl becomes DEVELOPER_ERROR, and unreadable JSON becomes
     * UNKNOWN.
     */
    @Override
    public MobillReservation reservePurchase(ReservationParams params) throws MobillException {
        try {
            return new ReservationResponse(send(new ReservationRequest(getBaseUrl(), appKey, appKey, params)))
                    .getReservation();
        } catch (MalformedURLException e) {
            throw urlError(e);
        } catch (JSONException e) {
            throw parsingError(e);
        }
    }

    @Override
    public MobillPurchase verifyUnreservedPurchase(UnreservedVerificationParams params) throws MobillException {
        try {
            return new PurchaseResponse(send(new UnreservedVerificationRequest(getBaseUrl(), appKey, appKey, params)))
                    .getPurchase();
        } catch (MalformedURLException e) {
            throw urlError(e);
        } catch (JSONException e) {
            throw parsingError(e);
        }
    }

    @Override
    public MobillPurchase verifyReservedPurchase(ReservedVerificationParams params) throws MobillException {
        try {
            return new PurchaseResponse(send(new ReservedVerificationRequest(getBaseUrl(), appKey, appKey, params)))
                    .getPurchase();
        } catch (MalformedURLException e) {
            throw urlError(e);
        } catch (JSONException e) {
            throw parsingError(e);
        }
    }

    /**
     * The answer body is thrown away; success rests only on the header check inside send.
     */
    @Override
    public void consumePurchase(ConsumptionParams params) throws MobillException {
        try {
            send(new ConsumptionRequest(getBaseUrl(), appKey, params));
        } catch (MalformedURLException e) {
            throw urlError(e);
        } catch (JSONException e) {
            throw parsingError(e);
        }
    }

    @Override
    public void changePurchaseStatus(ChangeStatusParams params) throws MobillException {
        try {
            send(new ChangeStatusRequest(getBaseUrl(), appKey, params));
        } catch (MalformedURLException e) {
            throw urlError(e);
        } catch (JSONException e) {
            throw parsingError(e);
        }
    }

    /**
     * Runs the blocking query on the pool and calls the listener once: success() with the list, or
     * the exception's MobillResult with a null list.
     */
    @Override
    public void queryProductDetailsAsync(final ProductDetailsResponseListener listener,
                                         final boolean includeCancelledItems) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<MobillProductDetails> products = queryProductDetails(includeCancelledItems);
                    listener.onProductDetailsResponse(success(), products);
                } catch (MobillException e) {
                    listener.onProductDetailsResponse(e.getResult(), null);
                }
            }
        });
    }

    @Override
    public void queryActivatedPurchasesAsync(final String userId, final PurchasesResponseListener callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<MobillPurchase> purchases = queryActivatedPurchases(userId);
                    callback.onPurchasesResponse(success(), purchases);
                } catch (MobillException e) {
                    callback.onPurchasesResponse(e.getResult(), null);
                }
            }
        });
    }

    @Override
    public void queryConsumablePurchasesAsync(final String userId, final PurchasesResponseListener callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<MobillPurchase> purchases = queryConsumablePurchases(userId);
                    callback.onPurchasesResponse(success(), purchases);
                } catch (MobillException e) {
                    callback.onPurchasesResponse(e.getResult(), null);
                }
            }
        });
    }

    /**
     * As with the other Async methods, a failure passes a null reservation, so the listener has to
     * check the result before using it.
     */
    @Override
    public void reservePurchaseAsync(final ReservationParams params, final ReserveFinishedListener callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MobillReservation reservation = reservePurchase(params);
                    callback.onReserveFinished(success(), reservation);
                } catch (MobillException e) {
                    callback.onReserveFinished(e.getResult(), null);
                }
            }
        });
    }

    @Override
    public void verifyUnreservedPurchaseAsync(final UnreservedVerificationParams params,
                                              final VerifyResponseListener callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MobillPurchase purchase = verifyUnreservedPurchase(params);
                    callback.onVerifyResponse(success(), purchase);
                } catch (MobillException e) {
                    callback.onVerifyResponse(e.getResult(), null);
                }
            }
        });
    }

    @Override
    public void verifyReservedPurchaseAsync(final ReservedVerificationParams params,
                                            final VerifyResponseListener callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MobillPurchase purchase = verifyReservedPurchase(params);
                    callback.onVerifyResponse(success(), purchase);
                } catch (MobillException e) {
                    callback.onVerifyResponse(e.getResult(), null);
                }
            }
        });
    }

    /**
     * There is no payload, so the listener gets only the MobillResult.
     */
    @Override
    public void consumePurchaseAsync(final ConsumptionParams params, final ConsumeResponseListener callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    consumePurchase(params);
                    callback.onConsumeResponse(success());
                } catch (MobillException e) {
                    callback.onConsumeResponse(e.getResult());
                }
            }
        });
    }

    @Override
    public void changePurchaseStatusAsync(final ChangeStatusParams params,
                                          final ChangeStatusFinishedListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    changePurchaseStatus(params);
                    listener.onChangeStatusFinished(success());
                } catch (MobillException e) {
                    listener.onChangeStatusFinished(e.getResult());
                }
            }
        });
    }

    /**
     * A value that is not a valid URL throws MalformedURLException, and each public caller maps it
     * to DEVELOPER_ERROR.
     */
    private URL getBaseUrl() throws MalformedURLException {
        return new URL(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL));
    }

    /**
     * POSTs the request and returns the body of its answer; a failed header or a network failure throws.
     */
    private String send(MobillRequest request) throws MobillException, JSONException {
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) request.getUrl().openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            // Must be set before getOutputStream so that the connection can send a request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Authorization", request.getAuthorization());
            connection.setRequestProperty("X-Store-Code", storeCode);
            connection.setRequestProperty("X-Package-Name", packageName);
            // Closing the stream finishes the body; getResponseCode below then waits for the
            // answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getBody().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Status codes of 400 and above are read from the error stream, so a JSON error body
            // is still parsed. For example, a 500 with a JSON header gives that header's
            // resultCode, not a network error.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            // getErrorStream can return null when the server sent no body. That case becomes
            // HTTP_ACCESS_ERROR with the status in the message, for example "HTTP 404".
            if (in == null) {
                throw new MobillException(new MobillResult(MobillResultCodes.HTTP_ACCESS_ERROR, "HTTP " + status));
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) != -1; ) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            // The answer is decoded as UTF-8, whatever charset the server declares.
            body = buffer.toString("UTF-8");
        } catch (IOException e) {
            throw new MobillException(new MobillResult(MobillResultCodes.NETWORK_ERROR, e.toString()));
        }
        // Parsing happens outside the try, so a body that is not JSON, such as an HTML error page,
        // throws JSONException; the public callers map it to UNKNOWN.
        MobillResult result = new MobillResponse(body).getResult();
        // Any header code other than RESULT_OK is thrown as it is, keeping the server's own code
        // and message.
        if (!result.isSuccess()) {
            throw new MobillException(result);
        }
        return body;
    }

    /**
     * Built fresh on each call, so a listener always gets a result that is not null.
     */
    private static MobillResult success() {
        return new MobillResult(MobillResultCodes.RESULT_OK, "Success.");
    }

    /**
     * Every JSON shape problem shares the UNKNOWN code; the parser's message is kept for
     * diagnosis.
     */
    private static MobillException parsingError(JSONException e) {
        return new MobillException(new MobillResult(MobillResultCodes.UNKNOWN, "Unreadable answer: " + e.getMessage()));
    }

    private static MobillException urlError(MalformedURLException e) {
        return new MobillException(new MobillResult(MobillResultCodes.DEVELOPER_ERROR, "Bad URL: " + e.getMessage()));
    }
}
