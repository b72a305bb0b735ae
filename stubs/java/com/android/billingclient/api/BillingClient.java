// Stand-in for Play Billing (com.android.billingclient:billing): the Play Store's billing service is not on
// these machines. Only the public names the app calls, written from the app's callers.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Client of a stand-in billing service that runs in this process. It sells the products listed in
 * billing-catalogue.properties (read from the class path next to this class: for each product id,
 * "&lt;id&gt;.type" = inapp|subs, "&lt;id&gt;.title", "&lt;id&gt;.price" as shown to the user). The account
 * has paid for nothing: no purchases are owned, and every purchase flow ends USER_CANCELED
 * (delivered to the PurchasesUpdatedListener) without a purchase. Only a test's own call to
 * addPurchaseForTest adds an owned purchase; setServiceAvailableForTest(false) makes the service
 * unreachable. Like the real client, results arrive on the main
 * thread, after the call returns.
 */
public final class BillingClient {
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static Properties catalogue;
    private static int tokenCount;
    private static volatile boolean serviceAvailable = true;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored here; the real client uses it to bind to the Play Store's billing
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Readiness is set at once from serviceAvailable, whereas the real client becomes ready only
     * once its service connection is made.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = serviceAvailable;
        BillingResult result = ready ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        mainHandler.post(() -> listener.onBillingSetupFinished(result));
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Product details come from the properties file, matched by both id and type, rather than from
     * the Play Store.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        ArrayList<ProductDetails> found = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                ProductDetails details = catalogueEntry(product.productId);
                if (details != null && details.getProductType().equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        BillingResult result = ready ? result(BillingResponseCode.OK, "") : disconnected();
        mainHandler.post(() -> listener.onProductDetailsResponse(result, new QueryProductDetailsResult(found)));
    }

    /**
     * Only purchases added by addPurchaseForTest are returned, filtered by the catalogue type of
     * their first product; the real client asks the Play Store.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        ArrayList<Purchase> owned = new ArrayList<>();
        if (ready) {
            synchronized (ownedPurchases) {
                for (Purchase purchase : ownedPurchases) {
                    ProductDetails details = catalogueEntry(purchase.getProducts().get(0));
                    if (details != null && details.getProductType().equals(params.productType)) {
                        owned.add(purchase);
                    }
                }
            }
        }
        BillingResult result = ready ? result(BillingResponseCode.OK, "") : disconnected();
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result, owned));
    }

    /** Uses up an owned purchase (it is owned no more); ITEM_NOT_OWNED for an unknown token. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult result = disconnected();
        if (ready) {
            result = result(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase has this token.");
            synchronized (ownedPurchases) {
                for (Iterator<Purchase> it = ownedPurchases.iterator(); it.hasNext(); ) {
                    if (params.purchaseToken.equals(it.next().getPurchaseToken())) {
                        it.remove();
                        result = result(BillingResponseCode.OK, "");
                        break;
                    }
                }
            }
        }
        BillingResult consumeResult = result;
        mainHandler.post(() -> listener.onConsumeResponse(consumeResult, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult result = disconnected();
        if (ready) {
            result = result(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase has this token.");
            synchronized (ownedPurchases) {
                for (Purchase purchase : ownedPurchases) {
                    if (params.purchaseToken.equals(purchase.getPurchaseToken())) {
                        purchase.acknowledged = true;
                        result = result(BillingResponseCode.OK, "");
                        break;
                    }
                }
            }
        }
        BillingResult acknowledgeResult = result;
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(acknowledgeResult));
    }

    /**
     * Opens the (stand-in) purchase screen, which the buyer leaves without paying: the flow is
     * launched (OK returned), and the PurchasesUpdatedListener then gets USER_CANCELED and no
     * purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity and params are ignored, and no purchase screen is shown, unlike the real
        // client.
        if (!ready) {
            return disconnected();
        }
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                result(BillingResponseCode.USER_CANCELED, "Purchase flow ended without payment."), null));
        return result(BillingResponseCode.OK, "");
    }

    /**
     * For tests only: makes the account own a purchase of a catalogue product (not acknowledged,
     * unsigned) and returns it.
     */
    public static Purchase addPurchaseForTest(String productId, boolean autoRenewing) {
        if (catalogueEntry(productId) == null) {
            throw new IllegalArgumentException("Not in the billing catalogue: " + productId);
        }
        try {
            Purchase purchase;
            synchronized (ownedPurchases) {
                JSONObject json = new JSONObject()
                        .put("productId", productId)
                        .put("purchaseToken", "test-token-" + (++tokenCount) + "-" + productId)
                        .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                        .put("autoRenewing", autoRenewing)
                        .put("acknowledged", false);
                purchase = new Purchase(json.toString(), "");
                ownedPurchases.add(purchase);
            }
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * For tests only: whether the billing service can be reached. Unavailable, a connection is
     * refused with BILLING_UNAVAILABLE (as on a device without a signed-in Play Store).
     */
    public static void setServiceAvailableForTest(boolean available) {
        serviceAvailable = available;
    }

    /** For tests only: the account owns nothing again. */
    public static void clearPurchasesForTest() {
        synchronized (ownedPurchases) {
            ownedPurchases.clear();
        }
    }

    static synchronized ProductDetails catalogueEntry(String productId) {
        if (catalogue == null) {
            catalogue = new Properties();
            try (InputStream in = BillingClient.class.getResourceAsStream("billing-catalogue.properties")) {
                if (in != null) {
                    catalogue.load(in);
                }
            } catch (IOException e) {
                // An unreadable catalogue sells nothing.
            }
        }
        String type = catalogue.getProperty(productId + ".type");
        if (type == null) {
            return null;
        }
        return new ProductDetails(productId, type, catalogue.getProperty(productId + ".title", productId),
                catalogue.getProperty(productId + ".price", ""));
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchasesParams = params;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (pendingPurchasesParams == null || !pendingPurchasesParams.oneTimeProducts) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(listener);
        }
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }
}
