/*
 * Handler callback that applies the integer under "lock" in a message to the whole screen: it goes
 * to MainActivity.setInteractionLocked and then to WearAdbManager.setGroupLocked for each of the
 * three layouts, and the message counts as handled.
 */
package app.adb3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.renbeza.wearosmanager.MainActivity;

public final class FullLockHandler implements Handler.Callback {
    public final WearAdbManager owner;
    public final LinearLayout firstLayout;
    public final LinearLayout secondLayout;
    public final LinearLayout thirdLayout;

    public FullLockHandler(WearAdbManager owner, LinearLayout firstLayout, LinearLayout secondLayout, LinearLayout thirdLayout) {
        this.owner = owner;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
    }

    @Override
    public final boolean handleMessage(Message message) {
        owner.getClass();
        Bundle bundle = message.getData();
        // Bundle.getInt yields 0 when the key is absent, so a message without "lock" applies 0.
        int newVal = bundle.getInt("lock");
        MainActivity.setInteractionLocked(newVal);
        WearAdbManager.setGroupLocked(newVal, firstLayout, true);
        WearAdbManager.setGroupLocked(newVal, secondLayout, true);
        WearAdbManager.setGroupLocked(newVal, thirdLayout, true);
        return true;
    }
}
