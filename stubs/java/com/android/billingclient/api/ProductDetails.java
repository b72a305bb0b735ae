// Stand-in for Play Billing (com.android.billingclient:billing): the Play Store's billing service is not on
// these machines. Only the public names the app calls, written from the app's callers.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * One product of the catalogue (billing-catalogue.properties): a one-time product carries a
 * OneTimePurchaseOfferDetails, a subscription one SubscriptionOfferDetails with one pricing phase.
 */
public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final String title;
    private final OneTimePurchaseOfferDetails oneTimeOffer;
    private final List<SubscriptionOfferDetails> subscriptionOffers;

    ProductDetails(String productId, String productType, String title, String formattedPrice) {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        // This stub makes up the offer token from the product id, so the product "gold" gets
        // "offer-gold"; in Play Billing the token comes from the Play Store's catalogue.
        String offerToken = "offer-" + productId;
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            this.oneTimeOffer = null;
            // A subscription always gets exactly one offer with one pricing phase in this stub,
            // while Play Billing can return several offers, each with several phases.
            this.subscriptionOffers = Collections.singletonList(new SubscriptionOfferDetails(offerToken,
                    new PricingPhases(Collections.singletonList(new PricingPhase(formattedPrice)))));
        } else {
            this.oneTimeOffer = new OneTimePurchaseOfferDetails(formattedPrice, offerToken);
            this.subscriptionOffers = null;
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    /** Null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimeOffer;
    }

    /** Null for a one-time product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOffers;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", type=" + productType + ", title=" + title + "}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final String offerToken;

        OneTimePurchaseOfferDetails(String formattedPrice, String offerToken) {
            this.formattedPrice = formattedPrice;
            this.offerToken = offerToken;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;

        PricingPhase(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
