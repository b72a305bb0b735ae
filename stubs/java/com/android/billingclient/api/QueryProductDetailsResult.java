// Stand-in for Play Billing (com.android.billingclient:billing): the Play Store's billing service is not on
// these machines. Only the public names the app calls, written from the app's callers.
package com.android.billingclient.api;

import java.util.List;

/** The details BillingClient.queryProductDetailsAsync found. */
public final class QueryProductDetailsResult {
    private final List<ProductDetails> productDetailsList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList) {
        this.productDetailsList = productDetailsList;
    }

    public List<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }
}
