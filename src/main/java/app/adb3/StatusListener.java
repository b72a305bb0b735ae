/*
 * Completion listener that feeds Wear query results into a SettingsState and recomputes its dirty
 * flag. Kind 0 expects a CapabilityInfo and fills selected; any other kind expects a node list and
 * fills entries, as loadSettings requests with kind 1.
 */
package app.adb3;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.CapabilityInfo;

import java.util.List;
import java.util.Set;

public final class StatusListener implements OnCompleteListener {
    public final SettingsState state;
    public final int kind;

    public StatusListener(SettingsState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final void onComplete(Task result) {
        switch (kind) {
            case 0: {
                if (result.isSuccessful()) {
                    Set selected = ((CapabilityInfo) result.getResult()).getNodes();
                    SettingsState state = this.state;
                    state.selected = selected;
                    // On a failed capability query nothing changes and dirty is not recomputed.
                    state.updateDirty();
                }
                break;
            }
            default: {
                SettingsState state2 = state;
                if (result.isSuccessful()) {
                    List ent = (List) result.getResult();
                    state2.entries = ent;
                }
                // Runs even when the query fails, keeping the old entries.
                state2.updateDirty();
                break;
            }
        }
    }
}
