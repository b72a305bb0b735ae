package app.adb;

import android.util.Log;

import app.adb2.AdbManager;
import app.adb2.CommandTask;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/**
 * Result consumer for the steps started by {@link StatusCheckThread}.
 *
 * <ul>
 *   <li>{@code 0} — result of the "isConnected" probe. Disconnected → posts
 *       {@code ExportTask(,1)} and calls "connect" (kind 1). Connected → runs a
 *       {@link CommandTask} (kind 2).</li>
 *   <li>{@code 1} — result of "connect". Disconnected → posts
 *       {@code MessageTask(,2)}. Connected → runs a {@link CommandTask} (kind 3).</li>
 *   <li>{@code 2} — task result after a positive probe. "success" →
 *       {@code sleep(250) + ExportTask(,2) + sleep(500) + ExportTask(,3)};
 *       otherwise {@code MessageTask(,1)}.</li>
 *   <li>other — task result after reconnecting. "success" →
 *       {@code sleep(250) + ExportTask(,4) + sleep(500) + ExportTask(,0)};
 *       otherwise {@code MessageTask(,0)}.</li>
 * </ul>
 */
public final class ConnectStepConsumer implements Consumer {

    /**
     * Selects the branch; see the class javadoc.
     */
    public final int kind;

    /** Shared {@link StatusCheckThread}; the outer fragment is {@code owner.activity}. */
    public final StatusCheckThread owner;

    /** Captured user-facing message passed on to {@link MessageTask}. */
    public final String command;

    public ConnectStepConsumer(StatusCheckThread owner,
                                     String command, int kind) {
        this.kind    = kind;
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void accept(Object result) {
        String status = (String) result;
        switch (kind) {
            case 0: {
                // "isConnected" probe result.
                AdbShellFragment f = owner.activity;
                // Only the exact string "true" counts as connected here. The connect result in
                // kind 1 uses a substring check instead.
                String state = status.equals("true")
                        ? "connected" : "disconnected";
                if (state.equals("disconnected")) {
                    // ExportTask kind 1 is posted before connect is requested. The connect result
                    // arrives later, in kind 1.
                    f.activity.runOnUiThread(
                            new ExportTask(owner, 1));
                    f.notifier.runAsync("connect",
                            new ConnectStepConsumer(owner, command, 1));
                    return;
                }
                f.recording = true;
                AdbManager a = f.notifier;
                // Kinds 2 and 3 record whether a connect was needed. They differ only in which
                // ExportTask and MessageTask kinds they post.
                ConnectStepConsumer next =
                        new ConnectStepConsumer(owner, command, 2);
                CompletableFuture.supplyAsync(
                                new CommandTask(
                                        a, owner.label, owner.directory))
                        .thenAccept(next);
                return;
            }
            case 1: {
                // "connect" result.
                AdbShellFragment f = owner.activity;
                // Any status containing "connected" counts as connected.
                // The one exception is a status that says "disconnected".
                String state = status.contains("connected")
                        && !status.contains("disconnected")
                        ? "connected" : "disconnected";
                if (state.equals("disconnected")) {
                    f.activity.runOnUiThread(
                            new MessageTask(owner, command, 2));
                    return;
                }
                f.recording = true;
                AdbManager a = f.notifier;
                ConnectStepConsumer next =
                        new ConnectStepConsumer(owner, command, 3);
                CompletableFuture.supplyAsync(
                                new CommandTask(
                                        a, owner.label, owner.directory))
                        .thenAccept(next);
                return;
            }
            case 2: {
                // Task result after a positive probe.
                AdbShellFragment f2 = owner.activity;
                if (status.toLowerCase().contains("success")) {
                    try {
                        // The sleeps run on the thread delivering the task result, not the UI.
                        // They space the two posts about 500 ms apart.
                        Thread.sleep(250L);
                        f2.activity.runOnUiThread(
                                new ExportTask(owner, 2));
                        Thread.sleep(500L);
                        f2.activity.runOnUiThread(
                                new ExportTask(owner, 3));
                    } catch (InterruptedException e) {
                        // Reached on interrupt. During the first sleep both posts are skipped;
                        // during the second, only the last one.
                        Log.e(f2.tag, "Error occurred:", e);
                    }
                    return;
                }
                // Failures post MessageTask with the captured command: kind 1 here, kind 0 after
                // reconnecting, kind 2 for a failed connect.
                f2.activity.runOnUiThread(
                        new MessageTask(
                                owner, command, 1));
                return;
            }
            default: {
                // Task result after reconnecting.
                AdbShellFragment f3 = owner.activity;
                if (status.toLowerCase().contains("success")) {
                    try {
                        Thread.sleep(250L);
                        f3.activity.runOnUiThread(
                                new ExportTask(owner, 4));
                        Thread.sleep(500L);
                        f3.activity.runOnUiThread(
                                new ExportTask(owner, 0));
                    } catch (InterruptedException e) {
                        Log.e(f3.tag, "Error occurred:", e);
                    }
                    return;
                }
                f3.activity.runOnUiThread(
                        new MessageTask(
                                owner, command, 0));
                return;
            }
        }
    }
}
