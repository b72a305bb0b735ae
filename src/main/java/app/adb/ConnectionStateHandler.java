/*
 * Reacts to a connection-check reply in one of two ways: it reports a failed connection, or it
 * runs a whole logcat capture on the calling thread. Mode 0 treats only the reply "true" as
 * connected. When mode 0 fails, it sends one "connect" request, and that reply comes back to a new
 * handler in mode 1, which judges the reply by its text and gives up if it fails. Both modes work
 * on the owning watcher's fragment: they start logcat through its recyclerUpdater and poll its
 * logStarted flag and logcatCommand. When a capture ends, they save the taken log, restart the
 * refresh timer and post an end-of-log UI task.
 */
package app.adb;

import java.time.format.DateTimeFormatter;
import java.util.function.Consumer;

public final class ConnectionStateHandler implements Consumer {
    /**
     * Selects the reply rule and which UI tasks get posted: 0 for the first check, any other value
     * for the check that follows the "connect" request.
     */
    public final int mode;
    public final ConnectionWatcher owner;
    public final DateTimeFormatter formatter;

    public ConnectionStateHandler(ConnectionWatcher connectionWatcher, DateTimeFormatter dateTimeFormatter, int i) {
        this.mode = i;
        this.owner = connectionWatcher;
        this.formatter = dateTimeFormatter;
    }

    @Override
    public final void accept(Object o) {
        String str = (String) o;
        switch (this.mode) {
            case 0:
                {
                    ConnectionWatcher logcatThread = this.owner;
                    LogcatFragment fragment = logcatThread.host;
                    // Any reply other than exactly "true" counts as disconnected, including "TRUE"
                    // or "true" with a trailing newline.
                    String str2 = str.equals("true") ? "connected" : "disconnected";
                    DateTimeFormatter formatter = this.formatter;
                    if (str2.equals("disconnected")) {
                        fragment.hostActivity.runOnUiThread(new LogcatRunnable(logcatThread, 0));
                        // The retry handler gets the same watcher and formatter, so it resumes
                        // this flow with the same output settings.
                        fragment.statusNotifier.runAsync("connect", new ConnectionStateHandler(logcatThread, formatter, 1));
                        return;
                    }
                    fragment.hostActivity.runOnUiThread(new LogcatExportTask(logcatThread, formatter, 0));
                    try {
                        // runOnUiThread only queues the task, so this half-second pause gives it a
                        // chance to run before recording starts.
                        Thread.sleep(500L);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    String str3 = fragment.logcatCommand;
                    // The periodic refresh is stopped while logcat runs; startRefreshTimer
                    // restarts it once the loop exits.
                    fragment.refreshTask.cancel();
                    fragment.recyclerUpdater.startLogcat(str3, logcatThread.withHeader);
                    fragment.logStarted = true;
                    // Polls every 100 ms until logStarted is cleared or the updater stops
                    // recording. A changed logcatCommand restarts logcat with the new command.
                    while (true) {
                        if (!fragment.logStarted || !fragment.recyclerUpdater.recording) {
                            LogcatFragment.appendLogContent(fragment, fragment.recyclerUpdater.takeLog());
                            fragment.logStarted = false;
                            fragment.startRefreshTimer();
                            fragment.hostActivity.runOnUiThread(new LogcatRunnable(logcatThread, 1));
                            return;
                        }
                        String str4 = fragment.logcatCommand;
                        if (!str3.equals(str4)) {
                            fragment.recyclerUpdater.stopLogcat(true);
                            // A restart passes false where the first start passed the watcher's
                            // withHeader.
                            fragment.recyclerUpdater.startLogcat(str4, false);
                            str3 = str4;
                        }
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e3) {
                            e3.printStackTrace();
                        }
                    }
                }
            default:
                {
                    ConnectionWatcher logcatThread = this.owner;
                    LogcatFragment fragment = logcatThread.host;
                    // Any reply containing "connected" anywhere counts as connected, e.g.
                    // "connected to host" gives "connected".
                    String str2 = !str.contains("connected") ? "disconnected" : "connected";
                    // ...except a reply that says "disconnected".
                    if (str.contains("disconnected")) str2 = "disconnected";
                    if (str2.equals("disconnected")) {
                        // Unlike mode 0, a failure here ends the attempt without sending another
                        // request.
                        fragment.hostActivity.runOnUiThread(new LogcatRunnable(logcatThread, 2));
                        return;
                    }
                    fragment.hostActivity.runOnUiThread(new LogcatExportTask(logcatThread, this.formatter, 1));
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    String str3 = fragment.logcatCommand;
                    fragment.refreshTask.cancel();
                    fragment.recyclerUpdater.startLogcat(str3, logcatThread.withHeader);
                    fragment.logStarted = true;
                    // Same polling as in mode 0; only the end-of-log UI task differs, 3 here
                    // against 1 there.
                    while (true) {
                        if (!fragment.logStarted || !fragment.recyclerUpdater.recording) {
                            // Whatever the updater recorded is appended to the fragment's log
                            // content before logStarted is cleared.
                            LogcatFragment.appendLogContent(fragment, fragment.recyclerUpdater.takeLog());
                            fragment.logStarted = false;
                            fragment.startRefreshTimer();
                            fragment.hostActivity.runOnUiThread(new LogcatRunnable(logcatThread, 3));
                            return;
                        }
                        String str4 = fragment.logcatCommand;
                        if (!str3.equals(str4)) {
                            fragment.recyclerUpdater.stopLogcat(true);
                            fragment.recyclerUpdater.startLogcat(str4, false);
                            str3 = str4;
                        }
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e3) {
                            e3.printStackTrace();
                        }
                    }
                }
        }
    }
}
