/*
 * Loads the whole product catalog and asks the store for details of every product, once per
 * consumable type. It then splits the catalog into products with usable details and invalid ones.
 * Store details are collected in a map keyed by product ID, and each catalog product is matched
 * against that map. Products with no match, products of a non-consumable type and inactive
 * products go to the invalid list. A failure to load the catalog, fetch details or build one
 * product's details ends the whole query; it is logged under QUERY_PRODUCTS and rethrown. On
 * success both lists are logged and returned together in a ProductsResult.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.onestore.client.api.ProductDetail;
import com.pridalio.android.util.Json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

class QueryProductsDetailsTask extends IapTask {
    private static final String logTag = "QueryProductsDetailsTask";

    private final OneStoreBillingClient client;
    private final String userId;

    QueryProductsDetailsTask(OneStoreBillingClient client, String userId) {
        this.client = client;
        this.userId = userId;
    }

    @Override
    public Object call() throws IapException {
        return queryProductsDetails();
    }

    public ProductsResult queryProductsDetails() throws IapException {
        IapLog.d(logTag, "Execute the products details query task.\n"
            + "userId: " + userId);

        List<IapProduct> productList = fetchProductList();

        // The map is keyed by product ID. If two consumable types return details for the same ID,
        // the type queried later replaces the earlier entry.
        Map<String, ProductDetail> productDetailMap = new HashMap<>();
        for (String productType : OneStoreBillingClient.getConsumableTypes()) {
            // The same full list of catalog IDs, covering products of every type, is rebuilt and
            // sent for each consumable type.
            List<String> productIds = new ArrayList<>();
            for (IapProduct product : productList) {
                productIds.add(product.getProductId());
            }

            // A failed detail query for any one type throws, so no partial result is returned.
            List<ProductDetail> details = fetchDetails(productType, productIds);
            for (ProductDetail detail : details) {
                productDetailMap.put(detail.getProductId(), detail);
            }
        }

        List<IapProductDetails> productDetailsList = new ArrayList<>();
        List<IapProduct> invalidProductList = new ArrayList<>();

        for (IapProduct product : productList) {
            ProductDetail detail = productDetailMap.get(product.getProductId());

            /*
             * Check product validity.
             *
             * Products without store details, of an unsupported type or inactive
             * are reported as invalid.
             */
            if (detail == null
                    || !OneStoreBillingClient.isConsumableType(product.getProductType())
                    || !product.isActivated()) {
                // For example, an activated consumable product whose ID got no store detail is put
                // on the invalid list here and is not treated as an error.
                invalidProductList.add(product);
                continue;
            }

            // Unlike the validity checks above, a conversion failure for a single product aborts
            // the whole query.
            IapProductDetails productDetails = buildDetails(product, detail);
            productDetailsList.add(productDetails);
        }

        IapLog.d(logTag, "Product details query was successful.\n"
            + "productDetailsList: " + productDetailsList + "\n"
            + "invalidProductList: " + invalidProductList);
        // The success log is sent even when no product is valid; in that case the message carries
        // a count of 0.
        reportSuccess("Products details query was successful("
            + productDetailsList.size() + " products).",
            productDetailsList, invalidProductList);

        return new ProductsResult(productDetailsList, invalidProductList);
    }

    /**
     * A failure to load the catalog is logged and rethrown, which ends the task before any store
     * query is made.
     */
    private List<IapProduct> fetchProductList() throws IapException {
        try {
            return client.queryProducts(false, true);
        } catch (IapException e) {
            IapLog.e(logTag, "Failed to query product list." + e);
            reportFailure(e);
            throw e;
        }
    }

    private List<ProductDetail> fetchDetails(String productType, List<String> productIds) throws IapException {
        try {
            return client.queryProductDetails(
                OneStoreBillingClient.toStoreProductType(productType),
                productIds
            );
        } catch (IapException e) {
            IapLog.e(logTag, "Failed to query product details list." + e);
            reportFailure(e);
            throw e;
        }
    }

    private IapProductDetails buildDetails(IapProduct product, ProductDetail detail)
            throws IapException {
        try {
            return OneStoreBillingClient.toProductDetails(product, detail);
        } catch (IapException e) {
            IapLog.e(logTag, "Failed to generate product details." + e);
            reportFailure(e);
            throw e;
        }
    }

    private void reportSuccess(String message, List<IapProductDetails> productsDetails,
            List<IapProduct> invalidProducts) {
        List<Map<String, String>> productList = new ArrayList<>();
        for (IapProductDetails details : productsDetails) {
            productList.add(toProductMap(details));
        }

        List<Map<String, String>> invalidProductList = new ArrayList<>();
        for (IapProduct product : invalidProducts) {
            invalidProductList.add(toProductMap(product));
        }

        Map<String, Object> extras = new HashMap<>();
        try {
            extras.put("products", new Json(productList).toString());
            extras.put("invalidProducts", new Json(invalidProductList).toString());
        } catch (JSONException e) {
            // If serialization fails, the debug log is still sent, but without the extras that
            // were not yet added.
            e.printStackTrace();
        }

        PurchaseLogger.logDebugWithExtras(client, "QUERY_PRODUCTS", message, userId, extras);
    }

    private void reportFailure(IapException e) {
        PurchaseLogger.logError(client, "QUERY_PRODUCTS", e.getMessage(), userId, e.getResult());
    }

    /**
     * Both valid and invalid products are logged only by ID, sequence and type. Valid entries are
     * passed in as IapProductDetails, so that type must be usable as an IapProduct.
     */
    private Map<String, String> toProductMap(IapProduct product) {
        Map<String, String> productMap = new HashMap<>();
        productMap.put("productId", product.getProductId());
        productMap.put("productSeq", product.getProductSequence());
        productMap.put("productType", product.getProductType());
        return productMap;
    }

    /**
     * Holds the two lists built by queryProductsDetails. They are returned exactly as stored,
     * without being copied.
     */
    static class ProductsResult {
        private final List<IapProductDetails> productDetails;
        private final List<IapProduct> invalidProducts;

        ProductsResult(List<IapProductDetails> productDetails, List<IapProduct> invalidProducts) {
            this.productDetails = productDetails;
            this.invalidProducts = invalidProducts;
        }

        public List<IapProductDetails> getProductDetails() {
            return productDetails;
        }

        public List<IapProduct> getInvalidProducts() {
            return invalidProducts;
        }
    }
}
