package app.billing;

import app.adb.BillingFragment;
import app.adb.UiActionRunnable;
import app.wear.compat.MultiWrapper;

import android.view.View;

public final class PurchaseErrorRunnable implements Runnable {
    public final PurchaseManager param;
    public final int type;
    public final String price;

    public PurchaseErrorRunnable(PurchaseManager param, int type) {
        this.type = type;
        this.param = param;
        this.price = null;
    }

    /**
     * Type 0: the price of the owned subscription (whose sku PurchaseListener already stored) is
     * handed to the manager for BillingFragment.updateBillingState.
     */
    public PurchaseErrorRunnable(PurchaseManager param, String sku, String price) {
        this.type = 0;
        this.param = param;
        this.price = price;
    }

    @Override
    public final void run() {
        // Types 0 and 1 both post UiActionRunnable 3 (type 0 first stores the price); type 2
        // hides the container; type 3 and any other type post fixed status messages.
        switch (type) {
            case 0:
                this.param.priceText = this.price;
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
                ((MultiWrapper) this.param.wrapper).postMessage("Signature verification failed");
                return;
            default:
                ((MultiWrapper) this.param.wrapper).postMessage("Purchase has no products.");
                return;
        }
    }
}
