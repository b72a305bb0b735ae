/*
 * Receives callbacks for the owner held in target. onFinished treats target as a DebloatFragment
 * and onEntrySelected treats it as a ProductListFragment. Each method may therefore only be called
 * on a sink built with the matching owner.
 */
package app.callbacks;

import com.android.billingclient.api.ProductDetails;

import app.adb.DebloatFragment;
import app.adb.UiActionRunnable;
import app.callback.ValueCallback;
import app.ui.dialogs.ProductListFragment;

/**
 * Callback for several owners, chosen by kind. Kind 1: DebloatFragment's loading state (an
 * InputState) changed; while loading, the button container is dimmed and disabled. Kind 3: a row
 * of ProductListFragment's product list was picked (MixedListAdapter entry mode), which selects
 * that product and allows buying.
 */
public final class ContentSink implements ValueCallback {
    public final int kind;
    public final Object target;

    public ContentSink(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onFinished(String text, boolean active) {
        DebloatFragment fragment = (DebloatFragment) this.target;
        // An active state enables the container at once on the calling thread; only the inactive
        // state is posted.
        if (active) {
            fragment.setContainerEnabled(true);
        } else {
            // The end of loading can be reported off the UI thread.
            fragment.host.runOnUiThread(new UiActionRunnable(1, fragment));
        }
    }

    public void onEntrySelected(Object entry) {
        ProductListFragment fragment = (ProductListFragment) this.target;
        fragment.selectedProduct = (ProductDetails) entry;
        // Buying stays disabled until a product has been picked.
        fragment.purchaseButton.setEnabled(true);
    }
}
