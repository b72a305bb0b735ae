/*
 * Reacts to a status by removing and releasing a ListenerHolder from a map when the status matches
 * the mode's condition, then passes the status on through deliver. The map and key are held
 * weakly, so this callback does not keep either of them alive.
 */
package app.model;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class WeakMapRemovalCallback extends EditorActionListener {
    public final int mode;
    public final WeakReference map;
    public final WeakReference key;

    /**
     * Selects mode 0, which removes the entry for any positive g_2.
     */
    public WeakMapRemovalCallback(HashMap hashMap, Object obj, TaskCompletingCallback taskCompletingCallback) {
        super(taskCompletingCallback);
        this.mode = 0;
        this.map = new WeakReference(hashMap);
        this.key = new WeakReference(obj);
    }

    @Override
    public final void onStatus(Status status) {
        switch (this.mode) {
            case 0: {
                Map map = (Map) this.map.get();
                Object obj = this.key.get();
                // Dereferences status, so a null status throws here before the map is touched.
                status.getClass();
                // If the map or the key has already been collected, removal is skipped but the
                // status is still delivered.
                if (status.g_2 > 0 && map != null && obj != null) {
                    // Locks on the map itself, so the removal is serialized with any other code
                    // that locks the same map.
                    synchronized (map) {
                        ListenerHolder listenerHolder = (ListenerHolder) map.remove(obj);
                        if (listenerHolder != null) {
                            listenerHolder.release();
                        }
                    }
                }
                deliver(status);
                return;
            }
            default: {
                Map map = (Map) this.map.get();
                Object obj2 = this.key.get();
                status.getClass();
                // Mode 1 removes only when g_2 is 4002; any other value, including other positive
                // ones, leaves the entry in place.
                if (status.g_2 == 4002 && map != null && obj2 != null) {
                    synchronized (map) {
                        ListenerHolder listenerHolder = (ListenerHolder) map.remove(obj2);
                        if (listenerHolder != null) {
                            listenerHolder.release();
                        }
                    }
                }
                deliver(status);
                return;
            }
        }
    }

    /**
     * The byte argument only selects this constructor, which sets mode 1.
     */
    public WeakMapRemovalCallback(HashMap hashMap, Object obj, TaskCompletingCallback taskCompletingCallback, byte b) {
        super(taskCompletingCallback);
        this.mode = 1;
        this.map = new WeakReference(hashMap);
        this.key = new WeakReference(obj);
    }
}
