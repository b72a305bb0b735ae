/*
 * Receives the result of an asynchronous consume request and logs it, with the message chosen by
 * type.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

/**
 * Consume callback whose logging is picked by type.
 */
public final class ConsumeListener implements ConsumeResponseListener {
    public final int type;

    public ConsumeListener(int type) {
        this.type = type;
    }

    @Override
    public void onConsumeResponse(BillingResult builder, String purchaseToken) {
        switch (this.type) {
            case 0:
                // Type 0 logs every outcome at debug level, success included.
                Log.d("Billing", "Consumed: " + builder.getResponseCode());
                return;
            default:
                // Any other type logs only failures, meaning any non-zero code, and logs the debug
                // message rather than the code.
                if (builder.getResponseCode() != 0) {
                    Log.w("BillingHelper", "Failed to consume purchase: " + builder.getDebugMessage());
                    return;
                }
                return;
        }
    }
}
