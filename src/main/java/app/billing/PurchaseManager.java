/*
 * Runs the Play Billing side of the donation screen. The constructor builds a BillingClient with
 * this object as the purchase listener and starts the connection with MultiWrapper 23 as the state
 * listener. Each completed purchase flow arrives in onPurchasesUpdated. It checks every purchase
 * with verifyPurchase and against SkuLists, acknowledges the ones not yet acknowledged and posts
 * each problem to the UI thread as a runnable. getActiveSku and getPriceText only read fields
 * filled by others.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.List;

import app.tasks.TaskRunnable;
import app.util.CacheUtils;
import app.wear.compat.MultiWrapper;

/**
 * Billing helper of the donation screen. It connects the BillingClient (the state listener
 * MultiWrapper queries products and purchases once set up), keeps the product details that
 * PurchaseListener stores, and the subscription state it finds: pendingAutoRenew is set while an
 * auto-renewing subscription (pendingSku, priceText) is owned. wrapper is the MultiWrapper(5,
 * BillingFragment) that carries messages to the screen.
 */
public final class PurchaseManager implements PurchasesUpdatedListener {
    public final Context context;
    public final Activity activity;
    public final MultiWrapper wrapper;
    public final BillingClient billingClient;
    public final HashMap<String, ProductDetails> inAppProducts = new HashMap<>();
    public final HashMap<String, ProductDetails> subsProducts = new HashMap<>();
    public boolean pendingAutoRenew;
    public String pendingSku;
    public String priceText;

    public PurchaseManager(Context context, Activity activity, MultiWrapper wrapper) {
        this.context = context;
        this.activity = activity;
        this.wrapper = wrapper;
        // Pending purchases of one-time products are allowed, so such a purchase can arrive in the
        // PENDING state, and it is then not acknowledged below.
        this.billingClient = BillingClient.newBuilder(context).setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        this.billingClient.startConnection(new MultiWrapper(23, this));
    }

    public String getActiveSku() {
        return pendingSku;
    }

    public String getPriceText() {
        return priceText;
    }

    /**
     * End of a purchase flow: each bought purchase is checked (signature, products, known SKU) and
     * acknowledged; PurchaseResultHandler then thanks and consumes or polls. A failed flow posts
     * the mapped response text.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed flow, or an OK result with no purchase list, ends here with one
        // message mapped from the response code.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            activity.runOnUiThread(new PurchaseRunnable(this, CacheUtils.mapResponseCode(billingResult.getResponseCode()), 0));
            return;
        }
        // Problems are reported per purchase with continue, so one bad purchase does not stop the
        // others from being checked.
        for (Purchase purchase : purchases) {
            if (!verifyPurchase(purchase)) {
                activity.runOnUiThread(new PurchaseErrorRunnable(this, 3));
                continue;
            }
            List<String> products = purchase.getProducts();
            if (products.isEmpty()) {
                activity.runOnUiThread(new PurchaseErrorRunnable(this, 4));
                continue;
            }
            // Only the first product of a purchase is checked against the known SKU lists.
            String sku = products.get(0);
            if (!SkuLists.inAppSkus.contains(sku) && !SkuLists.subscriptionSkus.contains(sku)) {
                activity.runOnUiThread(new TaskRunnable(this, 9, sku));
                continue;
            }
            // Only PURCHASED purchases that are not yet acknowledged are sent, so pending ones and
            // repeats are skipped. The result goes with the SKU and the auto-renew flag to
            // PurchaseResultHandler.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                billingClient.acknowledgePurchase(
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        new PurchaseResultHandler(this, sku, purchase.isAutoRenewing()));
            }
        }
    }

    /**
     * Checks the purchase data against its signature with the app's Play licence key (base64
     * X.509 RSA key in the string resource "billing_public_key"). Without the key no purchase
     * passes.
     */
    public boolean verifyPurchase(Purchase purchase) {
        // getIdentifier returns 0 when the resource does not exist, and the check below treats
        // that as no key.
        int keyId = context.getResources().getIdentifier("billing_public_key", "string", context.getPackageName());
        String signature = purchase.getSignature();
        if (keyId == 0 || signature == null || signature.isEmpty()) {
            return false;
        }
        try {
            // A key string that is not valid Base64 or not an X.509 RSA key throws, and the catch
            // turns that into false.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(context.getString(keyId), Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the purchase JSON as received, so getOriginalJson is verified
            // byte for byte in UTF-8.
            verifier.update(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w("BillingHelper", "Signature check failed: " + e);
            return false;
        }
    }
}
