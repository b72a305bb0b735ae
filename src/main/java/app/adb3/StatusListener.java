package app.adb3;

import app.async.AsyncResult;
import app.async.ResultCallback;
import app.api.SettingsSnapshot;

import java.util.List;
import java.util.Set;

/**
 * Shared callback: kind 0 updates the selection, and any other kind updates the entry list.
 */
public final class StatusListener implements ResultCallback {
    public final SettingsState state;
    public final int kind;

    public StatusListener(SettingsState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final void onResult(AsyncResult result) {
        switch (kind) {
            case 0: {
                if (result.hasValue()) {
                    Set selected = ((SettingsSnapshot) result.getValue()).getSelected();
                    SettingsState state = this.state;
                    state.selected = selected;
                    state.updateDirty();
                }
                break;
            }
            default: {
                // Unlike kind 0, this path runs updateDirty even when the result has no value.
                SettingsState state2 = state;
                if (result.hasValue()) {
                    List ent = (List) result.getValue();
                    state2.entries = ent;
                }
                state2.updateDirty();
                break;
            }
        }
    }
}
