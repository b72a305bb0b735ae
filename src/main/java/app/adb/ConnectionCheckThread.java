/*
 * Holds the host fragment and item list for an install pass; running the thread only issues an
 * asynchronous isConnected request whose answer goes to an InstallResultHandler in mode 0.
 */
package app.adb;

import java.util.ArrayList;

// Thread that checks the connection before handling the list of items
public final class ConnectionCheckThread extends Thread {

    public final AdbShellFragment host;
    public final ArrayList items;
    public final int total;
    public int index;
    public boolean cancelled = false;

    public ConnectionCheckThread(final AdbShellFragment host, final ArrayList deviceList) {

        this.host = host;
        this.items = deviceList;
        // The total is fixed here, so later changes to the list do not change it.
        this.total = deviceList.size();
        this.index = 0;
    }

    @Override
    public void run() {

        host.notifier.runAsync("isConnected", new InstallResultHandler(this, 0));
    }
}
