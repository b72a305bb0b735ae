package app.billing;

import android.util.Log;

import h2.y_2;

import p0.j_2;
import p0.k_2;
import p0.l_2;

/**
 * Callback whose behaviour is picked by type: logs consume results,
 * or forwards a value to a p0.j_2 receiver.
 */
public final class ConsumeListener implements B0.i_2, y_2, k_2 {
    public final int type;

    public ConsumeListener(int type) {
        this.type = type;
    }

    @Override
    public void a(B0.h builder) {
        // Type 0 logs every result code; other types log only failures, with the debug message.
        switch (this.type) {
            case 0:
                Log.d("Billing", "Consumed: " + builder.a);
                return;
            default:
                if (builder.a != 0) {
                    Log.w("BillingHelper", "Failed to consume purchase: " + builder.c);
                    return;
                }
                return;
        }
    }

    @Override
    public void b(j_2 listener, l_2 value) {
        // Types 7 to 10 each forward to a different receiver method; any other type calls d().
        switch (this.type) {
            case 7:
                listener.a(value);
                return;
            case 8:
                listener.f(value);
                return;
            case 9:
                listener.e(value);
                return;
            case 10:
                listener.b();
                return;
            default:
                listener.d();
                return;
        }
    }
}
