/*
 * Handler callback that reads the "ip" and "port" strings from a message's data Bundle and passes
 * them to owner.showAddressDialog, turning a missing value into an empty string. mode only picks a
 * switch branch, both branches do the same work, and the message is always reported as handled.
 */
package app.adb3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class ConnectionInfoHandler implements Handler.Callback {
    public final WearAdbManager owner;
    public final int mode;

    public ConnectionInfoHandler(WearAdbManager owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (mode) {
            case 0: {
                WearAdbManager owner;
                owner = this.owner;

                // getClass() throws NullPointerException at once if owner is null, before the
                // Bundle is read.
                owner.getClass();
                Bundle bundle = message.getData();
                String resolvedIp = bundle.getString("ip");
                String resolvedPort = bundle.getString("port");
                owner.showAddressDialog(resolvedIp == null ? "" : resolvedIp, resolvedPort == null ? "" : resolvedPort);
                break;
            }
            default: {
                WearAdbManager owner;
                owner = this.owner;

                owner.getClass();
                Bundle bundle2 = message.getData();
                String resolvedIp2 = bundle2.getString("ip");
                String resolvedPort2 = bundle2.getString("port");
                owner.showAddressDialog(resolvedIp2 == null ? "" : resolvedIp2, resolvedPort2 == null ? "" : resolvedPort2);
                break;
            }
        }
        return true;
    }
}
