/*
 * Completion listener for Wear queries whose result is stored on WearAdbManager, with kind
 * choosing how the result is read.
 */
package app.adb3;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.CapabilityInfo;

import java.util.List;
import java.util.Set;

public final class ResultListener implements OnCompleteListener {
    public final WearAdbManager owner;
    public final int kind;

    public ResultListener(WearAdbManager owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onComplete(Task result) {
        switch (kind) {
            case 0: {
                WearAdbManager owner = this.owner;
                // The flag is set before the success check, so it is raised even when the
                // capability query fails; updateState then runs only on success, with the node set
                // from the CapabilityInfo.
                owner.pendingRefresh = true;
                if (result.isSuccessful()) {
                    Set nodeList = ((CapabilityInfo) result.getResult()).getNodes();
                    owner.connectedNodes = nodeList;
                    owner.updateState();
                }
                break;
            }
            default: {
                WearAdbManager owner = this.owner;
                // Any kind other than 0 treats the result as a node list; on failure nodeList
                // keeps its old value, yet updateState still runs.
                owner.pendingUpdate = true;
                if (result.isSuccessful()) {
                    List nodeList = (List) result.getResult();
                    owner.nodeList = nodeList;
                }
                owner.updateState();
                break;
            }
        }
    }
}
