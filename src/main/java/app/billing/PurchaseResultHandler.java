package app.billing;

import app.adb.MultiTask;
import app.tasks.TaskRunnable;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

/**
 * Handles the result of a purchase request by posting a follow-up task
 * to the UI thread.
 */
public final class PurchaseResultHandler implements AcknowledgePurchaseResponseListener {

    // PurchaseManager instance managing billing state and callbacks.
    public final PurchaseManager owner;

    // Product id passed on to the success task.
    public final String sku;

    // Flag passed on to the success task.
    public final boolean autoRenewing;

    public PurchaseResultHandler(PurchaseManager manager, String sku, boolean autoRenewing) {
        this.owner = manager;
        this.sku = sku;
        this.autoRenewing = autoRenewing;
    }

    /**
     * Posts the success task when the response code is 0, otherwise a task
     * carrying the result.
     */
    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
        PurchaseManager manager = owner;
        Activity activity = (Activity) manager.activity;
        // Only code 0 passes sku and autoRenewing on, to MultiTask 3; any other code hands the
        // whole result to TaskRunnable 10. Both run on the UI thread.
        if (result.getResponseCode() == 0) {
            activity.runOnUiThread(new MultiTask(manager, sku, autoRenewing, 3));
        } else {
            activity.runOnUiThread(new TaskRunnable(manager, 10, result));
        }
    }
}
