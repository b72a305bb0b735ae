package app.adb3;

import app.async.AsyncResult;
import app.async.ResultCallback;
import app.api.SettingsSnapshot;

import java.util.List;
import java.util.Set;

/**
 * Callback for WearAdbManager requests: kind 0 stores the connected node set, and any other kind
 * stores the node list.
 */
public final class ResultListener implements ResultCallback {
    public final WearAdbManager owner;
    public final int kind;

    public ResultListener(WearAdbManager owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onResult(AsyncResult result) {
        switch (kind) {
            case 0: {
                WearAdbManager owner = this.owner;
                // The pending flag is set before the value check, so it is raised even when the
                // result carries no value.
                owner.pendingRefresh = true;
                if (result.hasValue()) {
                    Set nodeList = ((SettingsSnapshot) result.getValue()).getSelected();
                    owner.connectedNodes = nodeList;
                    owner.updateState();
                }
                break;
            }
            default: {
                WearAdbManager owner = this.owner;
                // updateState below runs whether or not a new node list arrived.
                owner.pendingUpdate = true;
                if (result.hasValue()) {
                    List nodeList = (List) result.getValue();
                    owner.nodeList = nodeList;
                }
                owner.updateState();
                break;
            }
        }
    }
}
