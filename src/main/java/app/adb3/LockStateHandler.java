/*
 * Handler callback with the same steps as FullLockHandler but for two layouts: the "lock" integer
 * from the message goes to MainActivity.setInteractionLocked, then to setGroupLocked for each
 * layout, and the message counts as handled.
 */
package app.adb3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.renbeza.wearosmanager.MainActivity;

public final class LockStateHandler implements Handler.Callback {
    public final WearAdbManager owner;
    public final LinearLayout firstLayout;
    public final LinearLayout secondLayout;

    public LockStateHandler(WearAdbManager owner, LinearLayout firstLayout, LinearLayout secondLayout) {
        this.owner = owner;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
    }

    @Override
    public final boolean handleMessage(Message message) {
        owner.getClass();
        Bundle bundle = message.getData();
        // A missing "lock" key reads as 0.
        int lockState = bundle.getInt("lock");

        MainActivity.setInteractionLocked(lockState);
        WearAdbManager.setGroupLocked(lockState, firstLayout, true);
        WearAdbManager.setGroupLocked(lockState, secondLayout, true);
        return true;
    }
}
