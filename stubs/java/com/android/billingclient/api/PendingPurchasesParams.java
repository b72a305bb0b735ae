// Stand-in for Play Billing (com.android.billingclient:billing): the Play Store's billing service is not on
// these machines. Only the public names the app calls, written from the app's callers.
package com.android.billingclient.api;

/** Which pending (paid later) purchases the client accepts; BillingClient.Builder requires it. */
public final class PendingPurchasesParams {
    final boolean oneTimeProducts;

    private PendingPurchasesParams(boolean oneTimeProducts) {
        this.oneTimeProducts = oneTimeProducts;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean oneTimeProducts;

        public Builder enableOneTimeProducts() {
            this.oneTimeProducts = true;
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams(oneTimeProducts);
        }
    }
}
