// Stand-in for the ONE store purchase service (API version 5), as the ONE store app serves it to the
// client: login and purchase screens by Intent, product details, purchases and consumption.
package com.pridalio.android.iap.onestore.client.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseService {

    private static final int API_VERSION = 5;

    private final Context context;
    private boolean connected;

    public PurchaseService(Context context) {
        this.context = context;
    }

    /**
     * Binds to the store's service; as a bound service does, it answers later on the main thread.
     */
    public void connect(final ConnectionListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                listener.onConnected();
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public int isBillingSupported(int apiVersion) throws RemoteException {
        checkConnected();
        if (apiVersion != API_VERSION) {
            return OneStoreResult.RESULT_BILLING_UNAVAILABLE.getResponseCode();
        }
        return (OneStoreApp.loggedIn ? OneStoreResult.RESULT_OK : OneStoreResult.RESULT_NEED_LOGIN).getResponseCode();
    }

    public Intent getLoginIntent(int apiVersion) throws RemoteException {
        checkConnected();
        return new Intent(context, OneStoreLoginActivity.class);
    }

    public Intent getPurchaseIntent(int apiVersion, String productId, String productName, String productType,
                                    String developerPayload, String gameUserId, boolean promotionApplicable)
            throws RemoteException {
        checkConnected();
        return new Intent(context, OneStorePurchaseActivity.class)
                .putExtra("productId", productId)
                .putExtra("productName", productName)
                .putExtra("productType", productType)
                .putExtra("developerPayload", developerPayload);
    }

    public List<ApiPurchase> getPurchases(int apiVersion, String productType)
            throws RemoteException, NeedUpdateException, SecurityException, OneStoreException {
        checkConnected();
        List<ApiPurchase> purchases = new ArrayList<>();
        synchronized (OneStoreApp.class) {
            try {
                for (String data : OneStoreApp.owned.values()) {
                    JSONObject product = OneStoreApp.catalog.get(new JSONObject(data).getString("productId"));
                    if (product == null || productType.equals(product.getString("type"))) {
                        purchases.add(new ApiPurchase(data, OneStoreApp.sign(data)));
                    }
                }
            } catch (JSONException e) {
                throw new OneStoreException(OneStoreResult.IAP_ERROR_DATA_PARSING);
            }
        }
        return purchases;
    }

    public List<ProductDetail> getProductDetails(int apiVersion, List<String> productIds, String productType)
            throws RemoteException, NeedUpdateException, SecurityException, OneStoreException {
        checkConnected();
        ArrayList<String> details = new ArrayList<>();
        synchronized (OneStoreApp.class) {
            for (String productId : productIds) {
                JSONObject product = OneStoreApp.catalog.get(productId);
                if (product != null && productType.equals(product.optString("type"))) {
                    details.add(product.toString());
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("responseCode", OneStoreResult.RESULT_OK.getResponseCode());
        bundle.putStringArrayList("productDetailList", details);
        return new ProductDetailsResult(bundle).getProductDetails();
    }

    public int consumePurchase(int apiVersion, ApiPurchase purchase) throws RemoteException {
        checkConnected();
        synchronized (OneStoreApp.class) {
            boolean removed = OneStoreApp.owned.remove(purchase.getPurchaseToken()) != null;
            return (removed ? OneStoreResult.RESULT_OK : OneStoreResult.RESULT_ITEM_NOT_OWNED).getResponseCode();
        }
    }

    private void checkConnected() throws RemoteException {
        if (!connected) {
            throw new RemoteException("Not connected to the ONE store service.");
        }
    }

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();

        void onNeedUpdate();
    }
}
