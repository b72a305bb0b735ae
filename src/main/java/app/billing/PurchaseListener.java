package app.billing;

import B0.k_2;
import B0.m_2;
import B0.n_2;
import B0.o_2;
import B0.p_2;
import B0.q_2;

import app.callbacks.ContentSink;
import app.util.CacheUtils;
import app.wear.compat.MultiWrapper;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public final class PurchaseListener implements o_2 {
    public final PurchaseManager owner;
    public final int type;

    public PurchaseListener(PurchaseManager owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void a(B0.h builder, List list) {
        // Type 0 consumes in-app purchases; any other type inspects subscription purchases and
        // updates the pending state.
        switch (this.type) {
            case 0:
                // Ignored unless the response code is 0 and a list came back.
                if (builder.a == 0 && list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        Purchase purchase = (Purchase) it.next();
                        Iterator it2 = purchase.a().iterator();
                        while (it2.hasNext()) {
                            String string = (String) it2.next();
                            // Each in-app SKU of a purchase triggers its own consume call with the
                            // same token.
                            if (SkuLists.inAppSkus.contains(string)) {
                                String value = purchase.b();
                                if (value == null) {
                                    // A purchase without a token cannot be consumed; this aborts
                                    // the whole callback.
                                    throw new IllegalArgumentException("Purchase token must be set");
                                }
                                B0.a_2 request = new B0.a_2(1);
                                request.h = value;
                                ((B0.c_2) this.owner.billingClient).b(request, new ContentSink(2, string));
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
                // Pending state is reset first so it reflects only this result.
                purchaseManager.pendingAutoRenew = false;
                purchaseManager.pendingSku = null;
                for (Purchase purchase : (List<Purchase>) list) {
                    ArrayList purchaseSkus = purchase.a();
                    if (purchaseSkus.isEmpty()) {
                        continue;
                    }
                    // Only the first SKU decides how the purchase is treated.
                    String currentSku = (String) purchaseSkus.get(0);
                    if (SkuLists.subscriptionSkus.contains(currentSku)) {
                        if (purchase.c.optBoolean("autoRenewing")) {
                            purchaseManager.pendingAutoRenew = true;
                            purchaseManager.pendingSku = currentSku;
                            // Looks in the in-app map first, then the subscription map, as filled
                            // by onQueryResult.
                            n_2 entryItem = (n_2) Optional.ofNullable((n_2) ((HashMap) purchaseManager.inAppProducts).get(currentSku)).orElse((n_2) ((HashMap) purchaseManager.subsProducts).get(currentSku));
                            String price = null;
                            if (entryItem != null) {
                                if (SkuLists.inAppSkus.contains(currentSku)) {
                                    if (entryItem.a() != null) {
                                        price = entryItem.a().a;
                                    }
                                } else if (SkuLists.subscriptionSkus.contains(currentSku)) {
                                    List offers = entryItem.i;
                                    // The price is the first pricing phase of the first offer; it
                                    // stays null if any level is empty.
                                    if (offers != null && !offers.isEmpty() && !((m_2) offers.get(0)).b.a.isEmpty()) {
                                        price = ((k_2) ((m_2) offers.get(0)).b.a.get(0)).a;
                                    }
                                }
                            }
                            if (price != null && wrapper != null) {
                                activity.runOnUiThread(new PurchaseErrorRunnable(purchaseManager, currentSku, price));
                                // Stops at the first subscription purchase; later purchases are
                                // not inspected.
                                break;
                            }
                            break;
                        } else {
                            // A non-renewing subscription clears the pending state and posts type
                            // 1.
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
                // Runs after the loop whenever a wrapper exists, hiding the content container.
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
     * purchases reach a().
     */
    public void onQueryResult(B0.h builder, MultiWrapper wrapper) {
        switch (this.type) {
            case 1:
                boolean success = builder.a == 0;
                PurchaseManager purchaseManager = this.owner;
                if (success) {
                    for (n_2 product : (List<n_2>) wrapper.target) {
                        ((HashMap) purchaseManager.inAppProducts).put(product.c, product);
                    }
                    ArrayList productList = new ArrayList();
                    for (String sku : (List<String>) SkuLists.subscriptionSkus) {
                        q_2 detail = new q_2(0);
                        detail.b = sku;
                        detail.c = "subs";
                        productList.add(detail.a());
                    }
                    p_2 subscriptionParams = new p_2();
                    subscriptionParams.a(productList);
                    if (subscriptionParams.a == null) {
                        throw new IllegalArgumentException("Product list must be set to a non empty list.");
                    }
                    p_2 queryParams = new p_2(subscriptionParams);
                    ((B0.c_2) purchaseManager.billingClient).e(queryParams, new PurchaseListener(purchaseManager, 2));
                    return;
                } else {
                    // Failure ends the chain; the mapped code goes to PurchaseRunnable, which
                    // shows no message for types 1 and 2.
                    int code = CacheUtils.mapResponseCode(builder.a);
                    ((Activity) purchaseManager.activity).runOnUiThread(new PurchaseRunnable(purchaseManager, code, 1));
                    return;
                }
            default:
                boolean success3 = builder.a == 0;
                PurchaseManager purchaseManager3 = this.owner;
                if (success3) {
                    for (n_2 product3 : (List<n_2>) wrapper.target) {
                        ((HashMap) purchaseManager3.subsProducts).put(product3.c, product3);
                    }
                    B0.c_2 billingClient = (B0.c_2) purchaseManager3.billingClient;
                    B0.a_2 subRequest = new B0.a_2(2);
                    subRequest.h = "subs";
                    billingClient.f(subRequest.b(), new PurchaseListener(purchaseManager3, 3));
                    return;
                }
                int code3 = CacheUtils.mapResponseCode(builder.a);
                ((Activity) purchaseManager3.activity).runOnUiThread(new PurchaseRunnable(purchaseManager3, code3, 2));
                return;
        }
    }
}
