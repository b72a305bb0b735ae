/*
 * Pairs a target object with an int argument so that one Runnable class can carry three deferred
 * actions, chosen by taskId in run(). Id 0 reports a failed font load to a FontCallback. Id 1
 * queries subscription purchases when the billing client is ready, then asks the fragment to poll
 * again. Id 2 logs the response text for a failed billing setup, and any other id does nothing.
 */
package app.tasks;

import com.google.android.material.sidesheet.SideSheetBehavior;
import android.view.View;
import app.adb.BillingFragment;
import app.billing.PurchaseManager;
import app.billing.PurchaseListener;
import app.util.CacheUtils;

import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryPurchasesParams;

public final class ActionRunnable implements Runnable {
    public final int taskId;
    public final Object target;

    public final int argument;

    public ActionRunnable(Object target, int argument, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch(this.taskId) {
            case 0:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrievalFailed(this.argument);
                return;
            case 1: {
                BillingFragment fragment = (BillingFragment) this.target;
                PurchaseManager manager = fragment.billingHelper;
                if (manager.billingClient.isReady()) {
                    BillingClient client = manager.billingClient;
                    QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
                    builder.setProductType("subs");
                    client.queryPurchasesAsync(builder.build(), new PurchaseListener(manager, 3));
                }

                // pollBilling is called whether or not the client was ready, with the argument
                // raised by one, so an argument of 2 is passed on as 3.
                fragment.pollBilling(this.argument + 1);
                return;
            }
            case 2: {
                String code = CacheUtils.responseMessage(this.argument);
                Log.w("BillingHelper", "Billing Setup Failed: ".concat(code));
                return;
            }
        }
    }
}
