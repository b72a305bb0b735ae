/*
 * Serves two roles, picked by which callback runs. As a purchases listener it treats owner as the
 * PurchaseManager and payload as a SKU, and asks the manager's billing client to consume the first
 * owned purchase listing that SKU. As a cancel listener it treats owner as an Animator and ends
 * it, logging payload as the operation. Using an instance in the other role fails with a
 * ClassCastException on the first cast.
 */
package app.billing;

import android.animation.Animator;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import androidx.core.os.CancellationSignal;

import java.util.Iterator;
import java.util.List;

/**
 * Owned in-app purchases answer: owner is the PurchaseManager, payload the SKU to consume.
 * As a cancel listener, owner is the Animator to end and payload its operation.
 */
public final class CallbackTask implements PurchasesResponseListener, CancellationSignal.OnCancelListener {
    public final Object owner;
    public final Object payload;
    public final int type;

    public CallbackTask(Object owner, int type, Object payload) {
        this.type = type;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult builder, List list) {
        PurchaseManager manager = (PurchaseManager) this.owner;
        String sku = (String) this.payload;
        // Works only as a null check, so a null owner throws NullPointerException before the list
        // is read.
        manager.getClass();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Purchase purchase = (Purchase) it.next();
            // The response code is not checked. Only the first matching purchase is consumed,
            // because the method returns after queueing it.
            if (purchase.getProducts().contains(sku)) {
                String value = purchase.getPurchaseToken();
                if (value == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                ConsumeParams request = ConsumeParams.newBuilder().setPurchaseToken(value).build();
                // ConsumeListener type 0 logs the response code of every outcome.
                manager.billingClient.consumeAsync(request, new ConsumeListener(0));
                return;
            }
        }
    }

    @Override
    public void onCancel() {
        ((Animator) this.owner).end();
        // Level 2 is Log.VERBOSE, so the message appears only when verbose logging is enabled for
        // the FragmentManager tag.
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Animator from operation " + this.payload + " has been canceled.");
        }
    }
}
