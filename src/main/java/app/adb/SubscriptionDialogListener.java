/*
 * Handles the yes and no buttons of the cancel-subscription dialog by kind. Yes (kind 0) flags a
 * pending resume, shows progress, opens the store's subscription page for the active SKU when one
 * exists, re-queries subscriptions if the billing client is ready, and shows a redirect toast. No,
 * and any other kind, only shows a cancel toast.
 */
package app.adb;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryPurchasesParams;
import com.renbeza.wearosmanager.R;

import app.billing.PurchaseListener;
import app.billing.PurchaseManager;

public final class SubscriptionDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final BillingFragment owner;

    public SubscriptionDialogListener(BillingFragment billingFragment, int id) {
        this.kind = id;
        this.owner = billingFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                this.owner.resumePending = true;
                this.owner.setProgressVisible(true);
                PurchaseManager purchaseManager = this.owner.billingHelper;
                Context context = (Context) purchaseManager.context;
                if (purchaseManager.getActiveSku() != null) {
                    // The sku and package query parameters come from the active SKU and this app's
                    // package name.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/account/subscriptions?sku="
                            + purchaseManager.getActiveSku() + "&package=" + context.getPackageName()));
                    ((Activity) purchaseManager.activity).startActivity(intent);
                } else {
                    // No page opens in this case, yet progress stays visible and the query below
                    // still runs.
                    Toast.makeText(context, "No active subscription found.", 0).show();
                }
                purchaseManager = this.owner.billingHelper;
                // The query is skipped when the client is not ready, but the redirect toast below
                // still shows.
                if (purchaseManager.billingClient.isReady()) {
                    BillingClient client = purchaseManager.billingClient;
                    client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), new PurchaseListener(purchaseManager, 3));
                }
                Toast.makeText(this.owner.context, this.owner.getString(R.string.redirect), 1).show();
                return;
            default:
                Toast.makeText(this.owner.context, this.owner.getString(R.string.cancel), 0).show();
                return;
        }
    }
}
