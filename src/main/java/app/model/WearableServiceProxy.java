/*
 * Binds a remote service binder to the fixed service interface descriptor and 2.
 */
package app.model;

import android.os.IBinder;

public final class WearableServiceProxy extends com.google.android.gms.internal.play_billing.e_2 {
    public WearableServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.wearable.internal.IWearableService", 2);
    }
}
