package com.pridalio.android.iap.onestore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapProductFactory;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapPurchaseFactory;
import com.pridalio.android.iap.IapReservation;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.iap.mobill.ChangeStatusParams;
import com.pridalio.android.iap.mobill.MobillClient;
import com.pridalio.android.iap.mobill.MobillException;
import com.pridalio.android.iap.mobill.MobillProductDetails;
import com.pridalio.android.iap.mobill.MobillPurchase;
import com.pridalio.android.iap.mobill.MobillReservation;
import com.pridalio.android.iap.mobill.ReservationParams;
import com.pridalio.android.iap.mobill.ReservedVerificationParams;
import com.pridalio.android.iap.mobill.UnreservedVerificationParams;
import com.pridalio.android.iap.onestore.client.PurchaseClientWrapper;
import com.pridalio.android.iap.onestore.client.ProductQuery;
import com.pridalio.android.iap.onestore.client.PurchaseRequest;
import com.pridalio.android.iap.onestore.client.api.ApiPurchase;
import com.pridalio.android.iap.onestore.client.api.OneStoreException;
import com.pridalio.android.iap.onestore.client.api.OneStoreResult;
import com.pridalio.android.iap.onestore.client.api.ProductDetail;
import com.pridalio.android.iap.onestore.helper.OneStoreErrorConverter;
import com.pridalio.android.telephony.TelephonyInfo;
import com.pridalio.android.util.LocaleUtil;
import com.pridalio.android.util.TextUtil;
import com.pridalio.android.util.Validate;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

/**
 * OneStore 구매 관리 클라이언트.
 */
class OneStoreBillingClient {

    /** OneStore 어플리케이션 키. */
    private final String appKey;

    /** 모빌 클라이언트. */
    private final MobillClient mobillClient;

    /** OneStore 클라이언트 Wrapper. */
    private final PurchaseClientWrapper oneStoreClient;

    /** 어플리케이션 컨텍스트. */
    private final Context appContext;

    /** 지원하는 통화 단위. */
    private static final String CURRENCY = "KRW";

    /** 소비성 아이템 구매 유형. */
    private static final String[] CONSUMABLE_TYPES = { "CONSUMABLE" };

    /** 0 원. */
    private static final float ZERO_PRICE = 0.0f;

    /**
     * 1.000 {@link #CURRENCY}는 1,000,000 마이크로 단위.
     *
     * <p/>사용 예: 14,000 원은 14,000,000,000 마이크로 단위.
     */
    private static final long MICROS_PER_UNIT = 1000000;

    /**
     * OneStore 결제 클라이언트 생성자.
     *
     * @param context 어플리케이션 컨텍스트
     * @param appKey OneStore 어플리케이션 키
     * @param serviceZone 서비스 존
     * @param purchaseListener OneStore 구매 리스너
     */
    OneStoreBillingClient(Context context, String appKey, ServiceZone serviceZone, PurchaseClientWrapper.PurchaseListener purchaseListener) {

        // The application context is kept rather than the caller's context, so an Activity passed
        // in is not held for the lifetime of this client.
        this.appContext = context.getApplicationContext();
        this.appKey = appKey;

        // Mobill 클라이언트 생성
        mobillClient = new MobillClient.Builder()
            .setAppKey(this.appKey)
            .setPackageName(context.getPackageName())
            .setStoreCode("ONESTORE")
            .setServiceZone(serviceZone)
            .build();

        // The acceleration domain is turned on only when the resolved country is neither KR nor
        // JP. The "ZZ" fallback from getCountryCode() also counts as outside, so it enables the
        // domain too.
        final String countryCode = getCountryCode();
        if (!"KR".equalsIgnoreCase(countryCode) && !"JP".equalsIgnoreCase(countryCode)) {
            mobillClient.setEnabledAccelerationDomain(true);
        }

        // OneStore 클라이언트 생성
        oneStoreClient = new PurchaseClientWrapper(context, purchaseListener);
    }

    /**
     * 구매 요청을 정상적으로 등록하기 위해 상점 서버에 "구매 예약"을 등록하고 "결제 시퀀스와 액세스 토큰"을 반환합니다.
     *
     * @param productType 구매할 상품의 유형.
     * @param productId 구매할 상품 식별자.
     * @param price 해당 상품 구매를 위해 필요한 가격.
     * @param appUserId 해당 사용자 식별자.
     * @param developerPayload 개발사에서 사용하고자 하는 추가 구매 데이터
     * @param extras 추가 구매 데이터
     * @return 구매 요청을 성공적으로 만들었다면 "결제 시퀀스와 액세스 토큰"이 포함된 {@link IapReservation}객체를 반환합니다.
     * @throws IapException 상점 서버에 "구매 예약"을 등록하는데 실패하면 실패한 상태와 사유를 담은 예외를 던집니다.
     */
    IapReservation reservePurchase(String productType, String productId, float price, String appUserId, String developerPayload, Map<String, String> extras) throws IapException {
        try {
            final ReservationParams params = ReservationParams.newBuilder()
                    .setProductId(productId)
                    .setPrice(price)
                    .setPriceCurrencyCode(CURRENCY)
                    .setUserId(appUserId)
                    .setCountryCode(getCountryCode())
                    .setDeveloperPayload(developerPayload)
                    .setExtras(extras)
                    .build();

            final MobillReservation reservation = mobillClient.reservePurchase(params);
            final String paymentSequence = reservation.getPaymentSequence();
            final String accessToken = reservation.getAccessToken();

            // A reservation without a payment sequence or access token cannot be completed later,
            // so either one being empty is a failure even though the server call itself succeeded.
            if (TextUtil.isEmpty(paymentSequence)) {
                throw IapExceptions.NULL_PAYMENT_SEQUENCE;
            }

            if (TextUtil.isEmpty(accessToken)) {
                throw IapExceptions.NULL_ACCESS_TOKEN;
            }

            return IapReservation.newBuilder()
                    .setProductType(productType)
                    .setProductId(productId)
                    .setPaymentSequence(paymentSequence)
                    .setAccessToken(accessToken)
                    .setUserId(appUserId)
                    .build();
        } catch (MobillException e) {
            // Only MobillException is translated here. The IapExceptions thrown above for an empty
            // sequence or token pass through the catch unchanged.
            throw IapExceptions.newException(e);
        }
    }

    /**
     * Setup을 시작하면 해당 어플리케이션이 인앱 결제를 사용할 수 있는지를 판단하여 onSetupFinished 매서드를 통해 응답해줍니다.
     *
     * @param setupFinishedListener 결제모듈 초기화 결과를 받을 리스너
     */
    void setup(final IapService.SetupFinishedListener setupFinishedListener) {
        // Setup and dispose must run on the UI thread; Validate enforces this before the store
        // client is touched.
        Validate.runningOnUiThread();
        oneStoreClient.startSetup(new PurchaseClientWrapper.SetupListener() {
            @Override
            public void onResult(OneStoreResult result) {
                final IapResult iapResult = OneStoreErrorConverter.toIapResult(result);
                setupFinishedListener.onSetupFinished(iapResult);
            }
        });
    }

    /**
     * 서비스에 연결된 리소스들을 해제합니다.
     */
    void dispose() {
        Validate.runningOnUiThread();
        oneStoreClient.dispose();
    }

    /** 어플리케이션에 등록된 모든 상품들. */
    private final List<IapProduct> products = new CopyOnWriteArrayList<IapProduct>();

    /**
     * 어플리케이션에 등록된 모든 상품들을 조회해서 목록을 반환합니다.
     *
     * @param useCache 이전에 조회한 상품 정보 재사용 여부.
     *                <p/>true: 이전에 조회한 상점 서버의 데이터가 있으면 재사용합니다.
     *                <p/>false: 최신 정보를 조회하기 위해 상점 서버에 다시 조회합니다.
     * @param requireActivated 활성화 된 상품만 조회 여부.
     * @return 해당 어플리케이션의 모든 상품 정보.
     * @throws IapException 상품 정보 조회에 실패시 실패한 사유와 상태를 담은 예외.
     */
    List<IapProduct> queryProducts(final boolean useCache, final boolean requireActivated) throws IapException {
        // 동기화 작업
        synchronized (products) {
            // The cache is refilled when the caller asks for fresh data, and also whenever it is
            // empty. So an application with no registered products queries the server on every
            // call, even with useCache true.
            if (!useCache || products.isEmpty()) {
                try {
                    // 서버로부터 상품 정보 조회
                    final List<MobillProductDetails> details = mobillClient.queryProductDetails(false);
                    // The old list is cleared only after the server call returns. A
                    // MobillException therefore leaves the previous cache intact, but an exception
                    // thrown during conversion leaves it partly filled.
                    products.clear();
                    for (MobillProductDetails mobillProductDetail : details) {
                        products.add(IapProductFactory.newProduct(mobillProductDetail));
                    }
                } catch (MobillException e) {
                    throw IapExceptions.newException(e);
                }
            }
        }

        // Filtering happens outside the lock on a CopyOnWriteArrayList snapshot. A concurrent
        // refresh cannot break the iteration, though it may swap the contents between calls.
        final List<IapProduct> list = new ArrayList<IapProduct>();

        for (IapProduct product : products) {
            if (requireActivated && !product.isActivated()) {
                continue;
            }
            list.add(product);
        }

        return list;
    }

    /**
     * 이전에 조회한 데이터가 있으면 재사용하여 어플리케이션에 등록된 상품 목록을 반환합니다.
     *
     * @param requireActivated 활성화 된 상품만 조회 여부.
     * @return 해당 어플리케이션의 모든 상품 정보.
     * @throws IapException 상품 정보 조회에 실패시 실패한 사유와 상태를 담은 예외.
     */
    private List<IapProduct> queryProductList(boolean requireActivated) throws IapException {
        // This path always prefers cached data; only queryProducts(false, ...) forces a server
        // round trip.
        return queryProducts(true, requireActivated);
    }

    /**
     * 어플리케이션에 해당하는 상품 정보 중 하나를 반환합니다.
     *
     * @param productId 조회할 상품 식별자.
     * @param requireActivated 활성화 된 상품만 조회 여부.
     * @return 해당하는 상품의 정보.
     * @throws IapException 상품 정보 조회에 실패시 실패한 사유와 상태를 담은 예외.
     */
    IapProduct getProduct(String productId, boolean requireActivated) throws IapException {
        // 모든 상품들을 조회
        final List<IapProduct> products = queryProductList(requireActivated);

        // 상품 식별자와 일치하는 상품이 있으면 반환
        for (IapProduct product : products) {
            // Product ids are matched case-insensitively. A null productId throws
            // NullPointerException here rather than reporting "not registered".
            if (productId.equalsIgnoreCase(product.getProductId())) {
                return product;
            }
        }

        // This is reached when no cached product matches. With requireActivated true, a registered
        // but inactive product also ends up here.
        throw IapExceptions.newProductNotRegistered(productId);
    }

    /**
    * OneStore 스토어에 등록된 상품의 정보들을 조회합니다.
    *
    * @param productType 조회하고자 하는 상품 유형.
    * @param productIds 조회를 원하는 상품 식별자 목록.
    * @return OneStore 스토어에 등록된 상품들.
    * @throws IapException 상품 정보 조회에 실패시 실패한 사유와 상태를 담은 예외.
    */
    List<ProductDetail> queryProductDetails(String productType, List<String> productIds) throws IapException {
        final ProductQuery productQuery = ProductQuery.builder()
                .setProductIds(productIds)
                .setProductType(productType)
                .build();

        try {
            return oneStoreClient.queryProductDetails(productQuery);
        } catch (OneStoreException e) {
            throw OneStoreErrorConverter.toIapException(e);
        }
    }

    /**
     * OneStore 스토어에 등록된 상품의 정보중 요구하는 상품 id의 정보를 조회합니다.
     *
     * @param productType 조회하고자 하는 상품 유형.
     * @param productId 조회를 원하는 상품 식별자.
     * @return OneStore 스토어에 등록된 해당 상품.
     * @throws IapException 상품 정보 조회에 실패시 실패한 사유와 상태를 담은 예외.
     */
    ProductDetail getProductDetails(String productType, String productId) throws IapException {
        // The store may return the requested product under different letter case, so the result is
        // searched case-insensitively rather than taking its first element.
        final List<ProductDetail> productDetails = queryProductDetails(productType, Collections.singletonList(productId));

        for (ProductDetail productDetail : productDetails) {
            if (productId.equalsIgnoreCase(productDetail.getProductId())) {
                return productDetail;
            }
        }

        throw IapExceptions.newProductNotRegistered(productId);
    }

    /**
     * OneStore 결제를 사용할 수 있는 상태인지 확인합니다.
     *
     * @throws IapException 확인에 실패하면 실패한 사유와 상태를 담은 예외를 던집니다.
     */
    void checkBillingSupported() throws IapException {
        try {
            oneStoreClient.checkBillingSupported();
        } catch (OneStoreException e) {
            throw OneStoreErrorConverter.toIapException(e);
        }
    }

    public interface ResultCallback {
        void onResult(IapResult result);
    }

    /**
     * Success is reported as a fresh IapResult instead of converting the store result, so callers
     * see a uniform success value.
     */
    public void login(Activity activity, final ResultCallback callback) {

        oneStoreClient.launchLoginFlow(activity, new PurchaseClientWrapper.LoginListener() {
            @Override
            public void onResult(OneStoreResult result) {
                if (result.isSuccess()) {
                    callback.onResult(IapResult.newSuccess());
                } else {
                    final IapResult iapResult = OneStoreErrorConverter.toIapResult(result);
                    callback.onResult(iapResult);
                }
            }
        });
    }

    /**
     * 예약 구매용 페이로드를 만들어 OneStore 구매 화면을 시작합니다.
     *
     * @param activity 구매 화면을 진행할 부모 되는 액티비티 객체
     * @param productDetails 결제할 상품 정보 객체
     * @param appUserId 해당 사용자 식별자.
     * @param developerPayload 개발사에서 사용하고자 하는 추가 구매 데이터
     * @exception IapException 구매 요청 데이터를 만들지 못한 경우에 발생하는 예외객체
     */
    void launchPurchase(Activity activity, IapProductDetails productDetails, String appUserId, String developerPayload) throws IapException {

        // A missing title becomes an empty string because the purchase request is built with a
        // product name.
        String productName = productDetails.getProductTitle();
        if(productName == null) {
            productName = "";
        }

        // The store receives only the key of a locally created reserved payload as its developer
        // payload. The app key, product type, user id and developer payload travel through that
        // payload object rather than through the store request.
        final ReservedPurchasePayload payload = PayloadFactory.createReservedPayload(appKey, productDetails.getProductType(), appUserId, developerPayload);

        try {
            // toStoreProductType throws IllegalArgumentException for unknown types. That exception
            // is not caught here, unlike JSONException.
            final PurchaseRequest purchaseRequest = PurchaseRequest.builder()
                    .setProductId(productDetails.getProductId())
                    .setProductName(productName)
                    .setProductType(toStoreProductType(productDetails.getProductType()))
                    .setDeveloperPayload(payload.toBase64())
                    .build();

            oneStoreClient.launchPurchaseFlow(activity, purchaseRequest);
        } catch (JSONException e) {
            throw IapExceptions.newJsonParsingError(e);
        }
    }

    /**
     * OneStore 스토어에서 해당 유형의 구매 내역을 조회하여 반환합니다.
     *
     * @param productType 조회할 상품 유형.
     * @return 조회된 구매 내역
     * @throws IapException 구매 내역 조회에 실패시 실패한 사유와 상태를 담은 예외.
     */
    List<ApiPurchase> queryPurchases(String productType) throws IapException {
        try {
            return oneStoreClient.queryPurchases(productType);
        } catch (OneStoreException e) {
            throw OneStoreErrorConverter.toIapException(e);
        }
    }

    /**
     * 검증을 성공한 "소비성 아이템"을 조회하여 반환합니다.
     *
     * @param appUserId 해당 사용자 식별자.
     * @return "소비성 아이템" 상품 정보.
     * @throws IapException "소비성 아이템" 조회에 실패하면 실패한 사유와 상태를 담은 예외를 던집니다.
     */
    List<IapPurchase> queryConsumablePurchases(String appUserId) throws IapException {
        try {
            final List<IapPurchase> purchases = new ArrayList<IapPurchase>();

            for (MobillPurchase mobillPurchase : mobillClient.queryConsumablePurchases(appUserId)) {
                IapPurchase purchase = IapPurchaseFactory.newPurchase(mobillPurchase);
                purchases.add(purchase);
            }

            return purchases;
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    /**
     * "구매 예약(Reservation)"으로 등록된 구매을 결제 서버 검증 후 정상이라면 "구매 완료"를 판단 합니다.
     *
     * @param purchase    구매 완료된 이후 받아온 정보.
     * @param paymentSequence 결제 진행에 따른 구매 정보.
     * @return 검증이 성공한 구매 정보를 반환.
     * @throws IapException 결제 서버의 검증이 실패 시에는 실패한 사유와 상태 정보와 함께 예외를 던집니다.
     */
    IapPurchase verifyReservedPurchase(ApiPurchase purchase, String paymentSequence) throws IapException {
        // Reserved verification sends the payment sequence from the earlier reservation instead of
        // price and user, which the server already holds from reservePurchase.
        final ReservedVerificationParams params = ReservedVerificationParams.newBuilder()
                .setProductId(purchase.getProductId())
                .setPaymentSequence(paymentSequence)
                .setPurchaseData(purchase.getPurchaseData())
                .setPurchaseSignature(purchase.getPurchaseSignature())
                .build();

        try {
            final MobillPurchase mobillPurchase = mobillClient.verifyReservedPurchase(params);
            return IapPurchaseFactory.newPurchase(mobillPurchase);
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    /**
     * "구매 예약(Reservation)" 없이 구매한 건을 결제 서버 검증 후 정상이라면 "구매 완료"를 판단 합니다.
     * "구매 예약(Reservation)"으로 구매하시라면 이 매서드가 아닌 verifyReservedPurchase() 매서드를 사용하시기 바랍니다.
     *
     * @param purchase   구매 완료된 이후 받아온 정보.
     * @param price 해당 상품 구매를 위해 필요한 가격.
     * @param appUserId 해당 사용자 식별자.
     * @return 검증이 성공한 구매 정보를 반환.
     * @throws IapException 결제 서버의 검증이 실패 시에는 실패한 사유와 상태 정보와 함께 예외를 던집니다.
     */
    IapPurchase verifyUnreservedPurchase(ApiPurchase purchase, float price, String appUserId) throws IapException {
        // Without a reservation, the server needs the price, currency, user and country on this
        // request, matching what reservePurchase sends.
        final UnreservedVerificationParams params = UnreservedVerificationParams.newBuilder()
                .setProductId(purchase.getProductId())
                .setPurchaseData(purchase.getPurchaseData())
                .setPurchaseSignature(purchase.getPurchaseSignature())
                .setPrice(price)
                .setPriceCurrencyCode(CURRENCY)
                .setUserId(appUserId)
                .setCountryCode(getCountryCode())
                .build();

        try {
            final MobillPurchase mobillPurchase = mobillClient.verifyUnreservedPurchase(params);
            return IapPurchaseFactory.newPurchase(mobillPurchase);
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    /**
     * 구입한 "소비성 아이템"을 소비 처리합니다.
     *
     * @param purchase 소비할 상품의 구매 정보.
     * @throws IapException "소비성 아이템"을 소비 처리를 실패하면 예외를 던집니다.
     */
    void consumePurchase(ApiPurchase purchase) throws IapException {
        try {
            oneStoreClient.consumePurchase(purchase);
        } catch (OneStoreException e) {
            throw OneStoreErrorConverter.toIapException(e);
        }
    }

    /**
     * 구매 건에 대해서 수행한 구매 액션에 대해 상태 값을 업데이트 합니다.
     *
     * @param statusTarget 상태를 변경할 구매의 액세스 토큰.
     * @param statusValue 변경할 구매 상태값.
     * @throws IapException 상태값 전송에 실패되면 예외를 던집니다.
     */
    void changePurchaseStatus(String statusTarget, String statusValue) throws IapException {
        // The access token returned by reservePurchase identifies which purchase's status is
        // changed.
        final ChangeStatusParams statusParams = ChangeStatusParams.newBuilder().setAccessToken(statusTarget).setPurchaseStatus(statusValue).build();

        try {
            mobillClient.changePurchaseStatus(statusParams);
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    /**
     * 어플리케이션 컨텍스트를 반환합니다.
     *
     * @return 어플리케이션 컨텍스트.
     */
    Context getContext() {
        return appContext;
    }

    /**
     * OneStore 어플리케이션 키를 반환합니다.
     *
     * @return OneStore 어플리케이션 키.
     */
    String getAppKey() {
        return mobillClient.getAppKey();
    }

    /**
     * OneStore 스토어 코드를 반환합니다.
     *
     * @return OneStore 스토어 코드.
     */
    String getStoreCode() {
        return mobillClient.getStoreCode();
    }

    /**
     * OneStore 패키지 이름을 반환합니다.
     *
     * @return OneStore 패키지 이름.
     */
    String getPackageName() {
        return mobillClient.getPackageName();
    }

    /**
     * 서비스 존을 반환합니다.
     *
     * @return 서비스 존
     */
    ServiceZone getServiceZone() {
        return mobillClient.getServiceZone();
    }

    /**
     * 국가 코드를 반환합니다.
     * <p/>
     * {@linkplain TelephonyInfo#getSimCountryIso(Context)} 결과가 있으면 그 값을 반환하고,
     * 없으면 {@linkplain LocaleUtil#getCountry()}의 결과를 반환합니다. 둘 다 없으면 "ZZ"를 반환합니다.
     *
     * @return 국가 코드
     */
    private String getCountryCode() {
        // The SIM country is preferred, then the device locale country, then "ZZ" when both are
        // empty. The result is read fresh on each call, so it can differ between reservation and
        // verification.
        String countryCode = TelephonyInfo.getSimCountryIso(appContext);

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = LocaleUtil.getCountry();
        }

        return TextUtil.isEmpty(countryCode) ? "ZZ" : countryCode;
    }

    /**
     * 소비성 아이템 구매 유형들을 반환합니다.
     *
     * @return 소비성 아이템 구매 유형들
     */
    static String[] getConsumableTypes() {
        return CONSUMABLE_TYPES;
    }

    /**
     * 어플리케이션 상품의 유형이 "소비성 아이템" 인지 확인합니다.
     *
     * @param productType 상품 유형
     * @return 구매 상품이 "소비성 아이템" 이면 true, 아니면 false 반환
     */
    static boolean isConsumableType(String productType) {
        // The match is case-insensitive, and null productType returns false since
        // equalsIgnoreCase(null) is false.
        for (String value : CONSUMABLE_TYPES) {
            if (value.equalsIgnoreCase(productType)) {
                return true;
            }
        }

        return false;
    }

    /**
     * OneStore 상품 정보를 IAP 상품 정보로 변환합니다.
     *
     * @param product {@link IapService.ProductDetailsResponseListener#onProductDetailsResponse(IapResult, List, List)} 에 전달되는 상품정보
     * @param productDetail OneStore 스토어페이지에 등록된 상품정보
     * @return IAP 가공 상품정보
     * @throws IapException 상품 가격이 0 이하이면 예외를 던집니다.
     */
    static IapProductDetails toProductDetails(IapProduct product, ProductDetail productDetail) throws IapException {
        String productTitle = productDetail.getTitle();

        // Title priority is the store title, then the IAP product title, then an empty string.
        if(productTitle == null) {
            if(product.getProductTitle() != null) {
                productTitle = product.getProductTitle();
            } else {
                productTitle = "";
            }
        }

        String localizedPrice = productDetail.getPrice();
        float priceAmount = parsePrice(localizedPrice);

        // Prices that are empty, unparseable or not positive all come back from parsePrice as 0
        // and are rejected here. A free product therefore cannot be represented.
        if(priceAmount > ZERO_PRICE) {
            return new IapProductDetails.Builder(product)
                    .setProductId(productDetail.getProductId())
                    .setProductTitle(productTitle)
                    .setPrice(priceAmount)
                    .setPriceAmountMicros(toMicros(priceAmount))
                    .setPriceCurrencyCode(CURRENCY)
                    .setLocalizedPrice(formatLocalizedPrice(priceAmount))
                    .build();
        } else {
            throw new IapException(5, "Price can not be less than zero.");
        }
    }

    /**
     * IAP 상품 유형을 OneStore 구매 유형으로 변환합니다.
     *
     * @param type IAP 상품 유형
     * @return "inapp" 또는 "auto"
     */
    static String toStoreProductType(String type) {
        // Switching on a null type throws NullPointerException. Every non-subscription type maps
        // to "inapp".
        switch (type) {
            case "CONSUMABLE":
            case "NON_CONSUMABLE":
            case "NON_RENEWABLE":
                return "inapp";
            case "AUTO_RENEWABLE":
                return "auto";
            default:
                throw new IllegalArgumentException("Unsupported product type(" + type + ").");
        }
    }

    /**
     * 상품의 가격 문자열을 파싱하여 반환합니다.
     *
     * @param localizedPrice 상품 가격 문자열
     * @return 가격, 파싱할 수 없으면 0
     */
    static float parsePrice(String localizedPrice) {
        if (TextUtil.isEmpty(localizedPrice)) {
            return ZERO_PRICE;
        }

        try {
            // Float.parseFloat accepts only plain numerals. A formatted string such as "1,000"
            // fails and yields 0.
            return Float.parseFloat(localizedPrice);
        } catch (NumberFormatException e) {
            return ZERO_PRICE;
        }
    }

    /**
     * 현지화된 상품의 가격 문자열을 반환합니다.
     *
     * @param price 상품 가격
     * @return 현지화된 가격 문자열
     */
    private static String formatLocalizedPrice(float price) {
        final Currency currency = Currency.getInstance(CURRENCY);
        if(currency == null) {
            return String.valueOf(price);
        }

        final NumberFormat format = NumberFormat.getCurrencyInstance();
        // Allowing fraction digits up to 5 overrides the currency default. KRW has 0 fraction
        // digits, so a fractional price is shown rather than rounded. The format uses the device's
        // default locale, with KRW as the currency.
        format.setMaximumFractionDigits(5);
        format.setCurrency(currency);

        return format.format(price);
    }

    /**
     * 상품 가격을 마이크로 단위로 변환하여 반환합니다.
     *
     * <p/>Micro-산정: 1.000 {@link #CURRENCY}는 1,000,000 마이크로 단위. (예: 14,000 원는 14,000,000,000 마이크로 단위).
     *
     * @param price 가격
     * @return 마이크로 단위의 가격
     */
    private static long toMicros(float price) {
        // 14000f * 1,000,000 gives 14,000,000,000, which fits in a long. Float keeps about 7
        // significant digits, so large or fractional prices may lose precision before the cast.
        return (long)(price * MICROS_PER_UNIT);
    }

}
