/*
 * Carries out the billing steps for a PurchaseManager, with type choosing which step an instance
 * performs. Type 1 handles in-app product details and type 2 handles subscription details; each
 * fills one of the manager's maps and starts the next query. Type 3 receives owned subscriptions,
 * records whether one auto-renews and at what price, and posts UI updates through
 * PurchaseErrorRunnable. Type 0 consumes owned in-app purchases. A failed details query ends the
 * chain by posting a PurchaseRunnable with the mapped response code.
 */
package app.billing;

import app.callbacks.ContentSink;
import app.util.CacheUtils;
import app.wear.compat.MultiWrapper;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public final class PurchaseListener implements PurchasesResponseListener, ProductDetailsResponseListener {
    public final PurchaseManager owner;
    public final int type;

    public PurchaseListener(PurchaseManager owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult builder, List list) {
        switch (this.type) {
            case 0:
                // Type 0: a non-OK code or a null list does nothing. Every product of every
                // purchase is checked, so a purchase listing several in-app SKUs gets one consume
                // request per matching SKU.
                if (builder.getResponseCode() == 0 && list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        Purchase purchase = (Purchase) it.next();
                        Iterator it2 = purchase.getProducts().iterator();
                        while (it2.hasNext()) {
                            String string = (String) it2.next();
                            if (SkuLists.inAppSkus.contains(string)) {
                                String value = purchase.getPurchaseToken();
                                // A purchase without a token ends the loop with an exception, so
                                // later purchases are not consumed.
                                if (value == null) {
                                    throw new IllegalArgumentException("Purchase token must be set");
                                }
                                ConsumeParams request = ConsumeParams.newBuilder().setPurchaseToken(value).build();
                                // ConsumeListener type 1 logs only failed consumes.
                                this.owner.billingClient.consumeAsync(request, new ConsumeListener(1));
                            }
                        }
                    }
                    return;
                }
                return;
            default:
                PurchaseManager purchaseManager = this.owner;
                Activity activity = (Activity) purchaseManager.activity;
                MultiWrapper wrapper = (MultiWrapper) purchaseManager.wrapper;
                // This branch covers any type but 0 and is reached with type 3 from the details
                // chain. The state is reset first, so both fields stay cleared when no
                // auto-renewing subscription is found.
                purchaseManager.pendingAutoRenew = false;
                purchaseManager.pendingSku = null;
                for (Purchase purchase : (List<Purchase>) list) {
                    List purchaseSkus = purchase.getProducts();
                    // Only the first product of each purchase is examined, and purchases listing
                    // none are skipped.
                    if (purchaseSkus.isEmpty()) {
                        continue;
                    }
                    String currentSku = (String) purchaseSkus.get(0);
                    // Non-subscription purchases are passed over. The first subscription purchase
                    // found ends the loop through break in either branch, so at most one
                    // subscription is reported.
                    if (SkuLists.subscriptionSkus.contains(currentSku)) {
                        if (purchase.isAutoRenewing()) {
                            purchaseManager.pendingAutoRenew = true;
                            purchaseManager.pendingSku = currentSku;
                            // Looks in the in-app map first, then the subscription map, as filled
                            // by onProductDetailsResponse.
                            ProductDetails entryItem = (ProductDetails) Optional.ofNullable((ProductDetails) ((HashMap) purchaseManager.inAppProducts).get(currentSku)).orElse((ProductDetails) ((HashMap) purchaseManager.subsProducts).get(currentSku));
                            String price = null;
                            // Without stored details for the SKU, price stays null and no price
                            // update is posted, although the pending fields remain set.
                            if (entryItem != null) {
                                if (SkuLists.inAppSkus.contains(currentSku)) {
                                    if (entryItem.getOneTimePurchaseOfferDetails() != null) {
                                        price = entryItem.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                    }
                                } else if (SkuLists.subscriptionSkus.contains(currentSku)) {
                                    List offers = entryItem.getSubscriptionOfferDetails();
                                    // The price is the first pricing phase of the first offer;
                                    // null offers, no offers or no phases leave price null.
                                    if (offers != null && !offers.isEmpty() && !((SubscriptionOfferDetails) offers.get(0)).getPricingPhases().getPricingPhaseList().isEmpty()) {
                                        price = ((PricingPhase) ((SubscriptionOfferDetails) offers.get(0)).getPricingPhases().getPricingPhaseList().get(0)).getFormattedPrice();
                                    }
                                }
                            }
                            // PurchaseErrorRunnable type 0 stores the price on the manager and
                            // refreshes the billing UI through the wrapper, which is why a missing
                            // wrapper skips it.
                            if (price != null && wrapper != null) {
                                activity.runOnUiThread(new PurchaseErrorRunnable(purchaseManager, currentSku, price));
                                break;
                            }
                            break;
                        } else {
                            // A subscription that no longer auto-renews clears the pending state
                            // and posts type 1, which refreshes the UI without storing a price.
                            purchaseManager.pendingAutoRenew = false;
                            purchaseManager.pendingSku = null;
                            if (wrapper != null) {
                                activity.runOnUiThread(new PurchaseErrorRunnable(purchaseManager, 1));
                                break;
                            }
                            break;
                        }
                    }
                }
                // Type 2 hides the content container whenever a wrapper exists, whether or not a
                // subscription was found. It is posted after any update queued inside the loop.
                if (wrapper != null) {
                    activity.runOnUiThread(new PurchaseErrorRunnable(purchaseManager, 2));
                    return;
                }
                return;
        }
    }

    /**
     * These are chained queries. Type 1 stores in-app details, then asks for subscription details.
     * The next step stores those, then queries owned subscriptions, so both maps are filled before
     * purchases reach onQueryPurchasesResponse().
     */
    @Override
    public void onProductDetailsResponse(BillingResult builder, QueryProductDetailsResult wrapper) {
        switch (this.type) {
            case 1:
                // Type 1 handles the in-app details answer.
                boolean success = builder.getResponseCode() == 0;
                PurchaseManager purchaseManager = this.owner;
                if (success) {
                    // Entries are keyed by product id, so a repeated id keeps the later details.
                    // The map is not cleared here, so entries from earlier runs remain.
                    for (ProductDetails product : wrapper.getProductDetailsList()) {
                        ((HashMap) purchaseManager.inAppProducts).put(product.getProductId(), product);
                    }
                    ArrayList productList = new ArrayList();
                    // The subscription query lists every id in SkuLists.subscriptionSkus with
                    // product type subs, and its answer goes to a type 2 listener.
                    for (String sku : (List<String>) SkuLists.subscriptionSkus) {
                        productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType("subs").build());
                    }
                    QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                    purchaseManager.billingClient.queryProductDetailsAsync(queryParams, new PurchaseListener(purchaseManager, 2));
                    return;
                } else {
                    // On failure the chain stops here, and the code from
                    // CacheUtils.mapResponseCode goes to PurchaseRunnable type 1 on the UI thread.
                    int code = CacheUtils.mapResponseCode(builder.getResponseCode());
                    ((Activity) purchaseManager.activity).runOnUiThread(new PurchaseRunnable(purchaseManager, code, 1));
                    return;
                }
            default:
                // This branch covers any type but 1 and is reached with type 2 in the chain, for
                // subscription details.
                boolean success3 = builder.getResponseCode() == 0;
                PurchaseManager purchaseManager3 = this.owner;
                if (success3) {
                    for (ProductDetails product3 : wrapper.getProductDetailsList()) {
                        ((HashMap) purchaseManager3.subsProducts).put(product3.getProductId(), product3);
                    }
                    // Owned subscriptions go to type 3, which reads the subsProducts map filled
                    // just above.
                    purchaseManager3.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), new PurchaseListener(purchaseManager3, 3));
                    return;
                }
                // Failure here skips the purchases query, so neither the subscription state nor
                // the container update from type 3 is posted.
                int code3 = CacheUtils.mapResponseCode(builder.getResponseCode());
                ((Activity) purchaseManager3.activity).runOnUiThread(new PurchaseRunnable(purchaseManager3, code3, 2));
                return;
        }
    }
}
