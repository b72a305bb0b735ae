package app.adb;

import com.renbeza.wearosmanager.R;

import android.util.Log;

import app.adb2.AdbManager;
import app.adb2.ApkPullTask;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/**
 * Result consumer for the connection checks and APK pulls started by
 * {@link PackageCheckThread#run()}.
 *
 * <ul>
 *   <li>{@code 0} — result of {@code "connect"}: if still disconnected, reports the
 *     failure; otherwise starts an {@link ApkPullTask} whose result goes to kind 2.</li>
 *   <li>{@code 1} — result of a pull started right after a positive probe.</li>
 *   <li>{@code 2} — result of a pull started after reconnecting; on success reports
 *     completion and returns to idle.</li>
 *   <li>other — result of the {@code "isConnected"} probe: if disconnected, connects
 *     (kind 0); otherwise starts an {@link ApkPullTask} (kind 1).</li>
 * </ul>
 */
public final class ConnectResultConsumer implements Consumer {

    /**
     * Selects the branch; see the class javadoc.
     */
    public final int kind;

    /** Shared {@link PackageCheckThread} — source of {@code host}, {@code apkNames},
     * {@code paths}, and {@code fileName}. */
    public final PackageCheckThread owner;

    /** Captured user-facing message. */
    public final String command;

    public ConnectResultConsumer(PackageCheckThread owner,
                                 String command, int kind) {
        this.kind    = kind;
        this.owner   = owner;
        this.command = command;
    }

    @Override public void accept(Object result) {
        // Every result must be a String; probe, connect and pull results all pass through here.
        String status = (String) result;
        switch (kind) {
            case 0: {                            // result of "connect"
                // Any status containing "connected" counts as connected.
                // The one exception is a status that says "disconnected".
                String state = status.contains("connected")
                        && !status.contains("disconnected")
                        ? "connected" : "disconnected";
                AdbShellFragment host = owner.host;
                if (state.equals("disconnected")) {
                    host.activity.runOnUiThread(
                            new ConnectMessageTask(
                                    owner, command, 0));
                } else {
                    // Connected — kick off the APK pull task.
                    host.recording = true;
                    AdbManager adb = host.notifier;
                    // Kind 2 rather than 1, so that a successful pull after reconnecting also
                    // prints the running message, sets phase 1 and clears busy.
                    ConnectResultConsumer next =
                            new ConnectResultConsumer(owner, command, 2);
                    CompletableFuture
                            .supplyAsync(new ApkPullTask(
                                    adb,
                                    owner.apkNames,
                                    owner.paths, owner.fileName, host.footerText))
                            .thenAccept(next);
                }
                return;
            }
            case 1: {                            // pull result after a positive probe
                AdbShellFragment h1 = owner.host;
                // Case-insensitive substring match, so "SUCCESS" or "success: done" both count.
                if (status.toLowerCase().contains("success")) {
                    try {
                        // The 250 ms pause runs on the thread delivering the pull result, before
                        // the done message is posted. An interrupt skips that message.
                        Thread.sleep(250L);
                        h1.activity.runOnUiThread(
                                new DoneMessageRunnable(owner, 1));
                    } catch (InterruptedException e) {
                        Log.e(h1.tag, "Error occurred:", e);
                    }
                } else {
                    h1.activity.runOnUiThread(
                            new ConnectMessageTask(
                                    owner, command, 1));
                }
                return;
            }
            case 2: {                            // pull result after reconnecting
                AdbShellFragment h2 = owner.host;
                // A failure posts ConnectMessageTask kind 2 and returns before any phase or busy
                // change.
                if (!status.toLowerCase().contains("success")) {
                    h2.activity.runOnUiThread(
                            new ConnectMessageTask(
                                    owner, command, 2));
                    return;
                }
                try {
                    Thread.sleep(250L);
                    h2.activity.runOnUiThread(
                            new DoneMessageRunnable(owner, 2));
                    h2.appendOutput(h2.context.getString(
                            R.string.prefs_connect_before_backup), "append");
                    h2.appendOutput(h2.context.getString(
                            R.string.message_backuping_running), "append");
                    // Phase 1 and busy false are set only here; the kind-1 success path leaves
                    // both unchanged.
                    h2.setPhase(1);
                    h2.setBusy(false);
                } catch (InterruptedException e) {
                    Log.e(h2.tag, "Error occurred:", e);
                }
                return;
            }
            default: {                           // result of the "isConnected" probe
                AdbShellFragment h3 = owner.host;
                // Only the exact string "true" counts as connected; "TRUE" or "true\n" take the
                // connect path.
                String s3 = status.equals("true")
                        ? "connected" : "disconnected";
                if (s3.equals("disconnected")) {
                    // Not connected — report and try to connect.
                    h3.activity.runOnUiThread(
                            new DoneMessageRunnable(owner, 0));
                    // DoneMessageRunnable kind 0 is posted before connect is requested,
                    // independently of the connect result.
                    h3.notifier.runAsync("connect",
                            new ConnectResultConsumer(owner, command, 0));
                } else {
                    // Connected — kick off the APK pull task.
                    h3.recording = true;
                    AdbManager adb = h3.notifier;
                    ConnectResultConsumer next =
                            new ConnectResultConsumer(owner, command, 1);
                    CompletableFuture
                            .supplyAsync(new ApkPullTask(
                                    adb,
                                    owner.apkNames,
                                    owner.paths, owner.fileName, h3.footerText))
                            .thenAccept(next);
                }
                return;
            }
        }
    }
}
