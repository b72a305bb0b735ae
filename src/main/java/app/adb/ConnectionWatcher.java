/*
 * A thread that, when run, creates a dd/MM/yyyy HH:mm:ss formatter and asks the logcat fragment's
 * status notifier "isConnected". The answer goes to ConnectionStateHandler mode 0.
 */
package app.adb;

import java.time.format.DateTimeFormatter;

public final class ConnectionWatcher extends Thread {
    /**
     * LogcatExportTask reads this flag to add a status line.
     */
    public boolean failed = false;
    public final LogcatFragment host;
    public final boolean withHeader;

    public ConnectionWatcher(LogcatFragment logcatFragment, boolean z) {
        this.host = logcatFragment;
        this.withHeader = z;
    }

    @Override
    public final void run() {
        DateTimeFormatter ofPattern = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
        this.host.statusNotifier.runAsync("isConnected", new ConnectionStateHandler(this, ofPattern, 0));
    }
}
