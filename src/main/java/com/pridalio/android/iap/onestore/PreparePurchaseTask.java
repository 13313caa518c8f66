/*
 * Checks that one product can be bought by the current user and returns its details priced by the
 * store, as the step before a purchase is reserved. preparePurchase first rejects an empty user
 * ID. getValidProduct then loads the catalog product and requires it to be activated and of a
 * consumable type, and queryProductDetails fetches the store's details for it. Each failure it
 * detects is logged through PurchaseLogger under PREPARE_PURCHASE, and then the same exception is
 * rethrown, so callers see the original IapException.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.onestore.client.api.ProductDetail;
import com.pridalio.android.util.TextUtil;

class PreparePurchaseTask extends IapTask {
    private static final String logTag = "PreparePurchaseTask";

    private final OneStoreBillingClient client;
    private final String productId;
    private final String userId;

    PreparePurchaseTask(OneStoreBillingClient client, String productId, String userId) {
        this.client = client;
        this.productId = productId;
        this.userId = userId;
    }

    @Override
    public Object call() throws IapException {
        return preparePurchase();
    }

    /**
     * The checks run in a fixed order, so an empty user ID is reported before any product is
     * looked up. An exception thrown by client.getProduct or by toProductDetails reaches the
     * caller without a PREPARE_PURCHASE log from this task.
     */
    public IapProductDetails preparePurchase() throws IapException {
        IapLog.d(logTag, "Execute the purchase preparation task.\n" +
            "productId: " + productId + "\n" +
            "userId: " + userId);
        reportStep("Prepare purchase flow(" + productId + ").");

        /*
         * Check user ID.
         *
         * Detects the case in which the user ID is missing.
         */
        if (TextUtil.isEmpty(userId)) {
            IapException e = IapExceptions.USER_ID_NOT_REGISTERED;
            // The user-ID failure is logged with a null product, because no product has been
            // loaded at this point.
            reportFailure(e);
            throw e;
        }

        IapProduct product = getValidProduct(productId);
        ProductDetail detail = queryProductDetails(product);
        // The catalog product and the store detail are combined into the returned details, so the
        // price comes from the store query above.
        IapProductDetails productDetails = OneStoreBillingClient.toProductDetails(product, detail);

        return productDetails;
    }

    private IapProduct getValidProduct(String productId) throws IapException {
        IapProduct product = client.getProduct(productId, false);

        /*
         * Check product activation status.
         *
         * Detects cases where products are inactive.
         */
        if (!product.isActivated()) {
            // An inactive product fails here before its type is checked, so an inactive product of
            // an unsupported type reports only the activation error.
            IapException e = IapExceptions.newProductNotActivated(productId);
            reportFailure(e, product);
            throw e;
        }

        /*
         * Check product availability.
         *
         * Throws an error if the product type is not supported.
         */
        if (!OneStoreBillingClient.isConsumableType(product.getProductType())) {
            // Only consumable types pass. A product of any other type fails here even when it is
            // activated, and the error carries the product type rather than the product ID.
            IapException e = IapExceptions.newProductTypeNotSupported(product.getProductType());
            reportFailure(e, product);
            throw e;
        }

        return product;
    }

    private ProductDetail queryProductDetails(IapProduct product) throws IapException {
        /*
         * Query the product details, including product prices,
         * for the product's store type.
         */
        String productType = OneStoreBillingClient.toStoreProductType(product.getProductType());

        // The catalog type is first converted to the store's product type. A failed lookup is
        // logged together with the catalog product and rethrown unchanged.
        try {
            return client.getProductDetails(productType, product.getProductId());
        } catch (IapException e) {
            reportFailure(e, product);
            throw e;
        }
    }

    private void reportStep(String message) {
        PurchaseLogger.logDebug(client, "PREPARE_PURCHASE", message, userId);
    }

    private void reportFailure(IapException e) {
        reportFailure(e, null);
    }

    private void reportFailure(IapException e, IapProduct product) {
        PurchaseLogger.logErrorWithProduct(client, "PREPARE_PURCHASE", e.getMessage(), userId, e.getResult(), product);
    }
}
