/*
 * Tracks two node collections from the Wear API, selected nodes from capability results and
 * entries from the connected-node list, and keeps dirty derived from them. A capability change
 * updates selected, starts an async reload of entries through StatusListener, and recomputes dirty
 * at once from whatever entries holds.
 */
package app.adb3;

import android.content.Context;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Wearable;

import java.util.List;
import java.util.Set;

public final class SettingsState implements CapabilityClient.OnCapabilityChangedListener {
    public boolean dirty;
    public Set selected;
    public List entries;
    public Context context;

    public final void loadSettings() {
            Wearable.getNodeClient(context).getConnectedNodes().addOnCompleteListener(new StatusListener(this, 1));
        }

    public final void updateDirty() {
        // dirty is left unchanged until both collections have arrived.
        if (selected == null
            || entries == null) {
            return;
        }

        // An empty entry list clears dirty; otherwise dirty tells whether some entry is not selected.
        if (entries.isEmpty()) {
            dirty = false;
            return;
        }

        // Only counts are compared: with 3 entries, 2 selected gives true and 3 selected gives
        // false.
        if (selected.isEmpty()
            || selected.size() < entries.size()) {
            dirty = true;
        } else {
            dirty = false;
        }
    }

    @Override
    public final void onCapabilityChanged(CapabilityInfo ss) {
        selected = ss.getNodes();
        loadSettings();
        updateDirty();
    }
}
