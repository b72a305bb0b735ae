/*
 * Holds one batch job for an AdbShellFragment host, made up of its items, name and action, plus
 * the counters that CommandOutputConsumer reads and updates. run only starts an asynchronous
 * "isConnected" call on host.notifier with a mode-0 ShellCommandConsumer, then returns.
 */
package app.adb;

import java.util.ArrayList;

    public final class ConnectionCheckThread3 extends Thread {
        public final AdbShellFragment host;
        public final ArrayList items;
        public final String name; public final String action;
        public int processedCount; public boolean cancelled;public final int total;
        public ConnectionCheckThread3(AdbShellFragment host, String name,
                String action, ArrayList items) {
            super();
            this.cancelled = false;this.host=host;this.name=name; this.processedCount=0; this.items=items;
            // total is fixed from items.size() here, so items added or removed later do not move
            // the last-item check.
            this.total=items.size(); this.action=action;
        }
        @Override
        public final void run() {
            host.notifier.runAsync("isConnected", new ShellCommandConsumer(this, 0));
        }

    }
