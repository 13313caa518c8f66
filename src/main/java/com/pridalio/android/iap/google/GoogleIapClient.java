package com.pridalio.android.iap.google;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.pridalio.android.ServiceZone;
import com.pridalio.android.function.Predicate;
import com.pridalio.android.iap.IapClient;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.google.billing.GoogleBillingClient;
import com.pridalio.android.iap.google.PurchaseRequest;
import com.pridalio.android.iap.mobill.MobillClient;
import com.pridalio.android.util.Validate;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link MobillClient} source 구현의 {@link IapClient} 입니다.
 * <p>
 * 결제는 {@link MobillClient}, Google Billing
 * Library를 사용하여 처리합니다.<br>
 * <p>
 * 상세는 {@link IapClient} API를 확인하세요.
 */
public interface GoogleIapClient extends IapClient {

    /**
     * Returns the connection state reported by the billing client.
     */
    int getConnectionState();

    /**
     * Worker thread only; throws if no detail returned matches the sku, ignoring case.
     */
    SkuDetails getSkuDetails(String productType, String sku) throws IapException;

    /**
     * Verifies a purchase that had no server reservation, so price, currency and an optional user
     * id must be sent along.
     */
    IapPurchase verifyUnreservedPurchase(Purchase purchase, float price, String priceCurrencyCode, String userId) throws IapException;

    /**
     * Verifies a purchase against a payment sequence that was reserved earlier.
     */
    IapPurchase verifyReservedPurchase(Purchase purchase, String paymentSequence) throws IapException;

    List<Purchase> queryPurchases(String productType) throws IapException;

    /**
     * Filters the results of queryPurchases in memory; an empty result is returned as an empty
     * list.
     */
    List<Purchase> queryPurchasesWithFilter(String productType, Predicate<Purchase> filter) throws IapException;

    List<SkuDetails> querySkuDetails(String productType, List<String> skus) throws IapException;

    /**
     * The outcome is not returned here; it arrives through PurchaseUpdatedListener.
     */
    void launchPurchaseFlow(Activity activity, SkuDetails product, PurchaseRequest request) throws IapException;

    void acknowledgePurchase(Purchase purchase) throws IapException;

    void consumePurchase(Purchase purchase) throws IapException;

    /**
     * Callbacks are posted to the main thread, so a listener may touch the UI directly.
     */
    @MainThread
    interface PurchaseUpdatedListener {

        @MainThread
        void onUpdatedPurchases(IapResult result, List<UpdatedPurchase> purchases);
    }

    /**
     * {@link GoogleIapClient.Builder}를 통해 주어진 설정에 따라 {@link GoogleIapClient}
     * 인스턴스를 생성합니다.
     */
    final class Builder {

        private final Context context;

        private String appKey;

        private ServiceZone serviceZone;

        private PurchaseUpdatedListener listener;

        /**
         * Package-private, so instances are created only from inside this package.
         */
        Builder(@NonNull Context context) {
            this.context = context;
        }

        /**
         * 인앱결제 상품을 조회하기 위해 입력할 발급 받은 App key를 설정합니다.
         *
         * @param appKey 발급 받은 App key
         */
        @NonNull
        Builder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * 인앱결제 상품이 등록된 서비스 존을 설정합니다.
         *
         * @param serviceZone 서비스 존 정보
         */
        @NonNull
        Builder setServiceZone(@NonNull ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * 구매 상태 변화를 전달받기 위한 Listener를 설정합니다.
         * 해당 Listener는 필수 설정입니다.
         *
         * @param listener 구매 상태 변화에 따른 결과를 콜백 형식으로 전달받기 위한 Listener
         */
        @NonNull
        Builder setListener(@NonNull PurchaseUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 입력한 설정 값에 따라 {@link GoogleIapClient} 인스턴스를 생성합니다.
         *
         * @return {@link GoogleIapClientImpl} 인스턴스
         */
        @NonNull
        GoogleIapClient build() {
            // All three checks run before any client is made, so a missing value throws at build
            // time instead of at first use.
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            Validate.notNull(serviceZone, "Service zone cannot be null.");
            Validate.notNull(listener, "Purchase updated listener cannot be null.");

            // Store code "GG" tags every server call from this client as coming from the Google
            // store.
            MobillClient mobillClient = new MobillClient.Builder().setPackageName(context.getPackageName()).setAppKey(appKey)
                    .setServiceZone(serviceZone).setStoreCode("GG").build();

            GoogleBillingClient billingClient = new GoogleBillingClient.ClientBuilder(context).build();

            // The built client registers itself as the billing client's purchases-updated
            // listener.
            return new GoogleIapClientImpl(context, mobillClient, billingClient, listener);
        }
    }

    /**
     * 구매가 업데이트 된 {@link Purchase} 객체를 포함합니다.
     * 진행 중인 구매 요청과 일치하는 구매인 경우, 해당 요청 정보가 {@link #transaction}을 통해 제공됩니다.
     */
    final class UpdatedPurchase {

        private final Purchase purchase;

        /**
         * Null unless the purchase matched the purchase request that was in progress.
         */
        private final PurchaseRequest transaction;

        UpdatedPurchase(
                @NonNull Purchase purchase,
                @Nullable PurchaseRequest transaction) {
            this.purchase = purchase;
            this.transaction = transaction;
        }

        @NonNull
        public Purchase getPurchase() {
            return purchase;
        }

        @Nullable
        public PurchaseRequest getTransaction() {
            return transaction;
        }

        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            // putOpt leaves out null values, so an UpdatedPurchase with no transaction has no
            // "Transaction" key.
            return json.putOpt("Transaction", transaction)
                    .putOpt("Purchase", purchase);
        }

        @Nullable
        String toJsonString() {
            try {
                return toJson().toString();
            } catch (JSONException e) {
                e.printStackTrace();
                // Returns null on a JSON error, so toString can print "UpdatedPurchase: null".
                return null;
            }
        }

        @Nullable
        String toIndentedJsonString() {
            try {
                // Indents with two spaces and is used only by toString.
                return toJson().toString(2);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @NonNull
        @Override
        public String toString() {
            return "UpdatedPurchase: " + toIndentedJsonString();
        }
    }
}
