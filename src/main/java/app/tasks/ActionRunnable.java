package app.tasks;

import app.adb.BillingFragment;
import app.billing.PurchaseManager;
import app.billing.PurchaseListener;
import app.core.ParamsBuilder;
import app.core.PurchaseClient;
import app.util.CacheUtils;

import android.util.Log;
import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * One Runnable for several int-argument jobs, picked by taskId. The constructor order is (target,
 * argument, taskId), unlike TaskRunnable.
 */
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
                ((EntryFilter) this.target).onTypefaceFailed(this.argument);
                return;
            case 1: {
                BillingFragment fragment = (BillingFragment) this.target;
                PurchaseManager manager = fragment.billingHelper;
                // Subscriptions are queried only when the client is ready.
                if (((PurchaseClient) manager.client).isReady()) {
                    PurchaseClient client = (PurchaseClient) manager.client;
                    ParamsBuilder builder = new ParamsBuilder(2);
                    builder.productType = "subs";
                    client.queryPurchases(builder.build(), new PurchaseListener(manager, 3));
                }

                // Polling continues with the argument plus one (3 becomes 4), even when the client
                // was not ready.
                fragment.pollBilling(this.argument + 1);
                return;
            }
            case 2: {
                String code = CacheUtils.describeCode(this.argument);
                Log.w("BillingHelper", "Billing Setup Failed: ".concat(code));
                return;
            }
            default: {
                SideSheetBehavior behavior = (SideSheetBehavior) this.target;
                // get() may return null. In that case nothing is applied.
                View view = (View) behavior.p.get();
                if (view != null) {
                    behavior.z(view, this.argument, false);
                }
                return;
            }
        }
    }
}
