/*
 * Posted to the UI thread to report a billing response code, held in index, through the manager's
 * MultiWrapper.
 */
package app.billing;

import app.util.CacheUtils;
import app.wear.compat.MultiWrapper;

public final class PurchaseRunnable implements Runnable {
    public final PurchaseManager owner;
    public final int index;
    public final int type;

    public PurchaseRunnable(PurchaseManager owner, int index, int type) {
        this.type = type;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ((MultiWrapper) owner.wrapper).postMessage(CacheUtils.responseMessage(index));
                return;
            case 1:
                MultiWrapper wrapper = (MultiWrapper) owner.wrapper;
                CacheUtils.responseMessage(index);
                wrapper.getClass();
                return;
            default:
                MultiWrapper consume = (MultiWrapper) owner.wrapper;
                CacheUtils.responseMessage(index);
                consume.getClass();
                return;
        }
    }
}
