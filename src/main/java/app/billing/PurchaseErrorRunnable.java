package app.billing;

import app.adb.BillingFragment;
import app.adb.UiActionRunnable;
import app.wear.compat.MultiWrapper;

import android.view.View;

public final class PurchaseErrorRunnable implements Runnable {
    public final PurchaseManager param;
    public final int type;

    public PurchaseErrorRunnable(PurchaseManager param, int type) {
        this.type = type;
        this.param = param;
    }

    /**
     * sku and price are not kept; this form runs the same as type 0.
     */
    public PurchaseErrorRunnable(PurchaseManager param, String sku, String price) {
        this.type = 0;
        this.param = param;
    }

    @Override
    public final void run() {
        // Types 0 and 1 both post UiActionRunnable 3; type 2 hides the container; type 3 and any
        // other type post fixed status messages.
        switch (type) {
            case 0:
                MultiWrapper adapter = (MultiWrapper) this.param.wrapper;
                ((BillingFragment) adapter.target).activity.runOnUiThread(new UiActionRunnable(3, adapter));
                return;
            case 1:
                MultiWrapper wrapper = (MultiWrapper) this.param.wrapper;
                ((BillingFragment) wrapper.target).activity.runOnUiThread(new UiActionRunnable(3, wrapper));
                return;
            case 2:
                View container = ((BillingFragment) ((MultiWrapper) this.param.wrapper).target).contentContainer;
                // There is nothing to hide when the fragment has no container.
                if (container != null) {
                    container.setVisibility(View.GONE);
                }
                return;
            case 3:
                ((MultiWrapper) this.param.wrapper).postStatusMessage("Signature verification failed");
                return;
            default:
                ((MultiWrapper) this.param.wrapper).postStatusMessage("Purchase has no products.");
                return;
        }
    }
}
