/*
 * Handler callback that shows or hides a layout from the boolean "show" in a message. The layout
 * becomes VISIBLE only when show is true and owner.isConnectedState() holds, and GONE otherwise.
 * mode selects one of two branches with identical logic, and each returns true.
 */
package app.adb3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

public final class VisibilityHandler implements Handler.Callback {
    public final LinearLayout layout;
    public final WearAdbManager owner;
    public final int mode;

    public VisibilityHandler(WearAdbManager owner, LinearLayout layout, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (mode) {
            case 0: {
                WearAdbManager owner;
                owner = this.owner;
                owner.getClass();
                Bundle bundle = message.getData();
                // getBoolean gives false for a missing key, so such a message hides the layout
                // without checking the connection.
                boolean show = bundle.getBoolean("show");
                if (show) {
                    // The connection is read on each message, so show=true sent while disconnected
                    // still hides the layout; GONE also frees the layout's space, unlike
                    // INVISIBLE.
                    if (owner.isConnectedState()) {
                        layout.setVisibility(View.VISIBLE);
                    } else {
                        layout.setVisibility(View.GONE);
                    }
                } else {
                    layout.setVisibility(View.GONE);
                }

                return true;
            }
            default: {
                WearAdbManager owner;
                owner = this.owner;
                owner.getClass();
                Bundle bundle2 = message.getData();
                boolean show2 = bundle2.getBoolean("show");
                if (show2) {
                    if (owner.isConnectedState()) {
                        layout.setVisibility(View.VISIBLE);
                    } else {
                        layout.setVisibility(View.GONE);
                    }
                } else {
                    layout.setVisibility(View.GONE);
                }

                return true;
            }
        }
    }
}
