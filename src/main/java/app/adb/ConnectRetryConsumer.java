package app.adb;

import android.util.Log;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import app.adb2.VideoPuller;
import app.tasks.TaskRunnable;

// Handles a connection retry task
public final class ConnectRetryConsumer implements Consumer<String> {

    public final int mode;
    public final ConnectionCheckThread2 owner;
    public final String value;

    /**
     * cmd is used only in the connect-failed message of the default mode.
     */
    public ConnectRetryConsumer(final ConnectionCheckThread2 owner, final String cmd, int mode) {

        this.mode = mode;
        this.owner = owner;
        value = cmd;
    }

    @Override
    public void accept(final String isOnline) {

        AdbShellFragment host;
        switch (mode) {
            // Mode 0 handles the isConnected result, where only an exact "true" counts as
            // connected. Any other mode handles the connect output.
            case 0 -> {
                host = owner.activity;
                // ADB Manager in action!
                final String connected = isOnline.equals("true") ? "connected" : "disconnected";

                // reachable is true when the device is disconnected.
                final boolean reachable = connected.equals("disconnected");
                if (reachable) {
                    // If not reachable, connect.
                    host.activity.runOnUiThread(new StepMessageRunnable(owner, 2));
                    host.notifier.runAsync("connect", new ConnectRetryConsumer(owner, value, 1));
                } else {
                    // If reachable, proceed.
                    host.activity.runOnUiThread(new StepMessageRunnable(owner, 3));
                    // Send the ADB commands! Gotta hit 'em sweet spots!
                    try {
                        // If this sleep is interrupted, the pull never starts and only the error
                        // is logged.
                        Thread.sleep(250);
                        // ADB Manager in action!
                        CompletableFuture.supplyAsync(new VideoPuller(host.notifier, owner.remotePkgPaths, owner.remotePkgNames, owner.backupFiles, host.outputText, host.outputScroll))
                                .thenAccept(new DelayedStepConsumer(owner, 1));
                    } catch (final InterruptedException e) {
                        Log.e(host.tag, "Error occurred:", e);
                    }
                }
            }
            default -> {
                host = owner.activity;
                // Something's wrong with ADB if it can't connect!'
                final String connected1 = !isOnline.contains("connected") ? "disconnected" : "connected";

                // Output containing "connected" anywhere, "disconnected" included, counts as a
                // successful connect.
                final boolean reachable1 = connected1.equals("disconnected");
                if (reachable1) {
                    // If not reachable, alert the user.
                    host.activity.runOnUiThread(new TaskRunnable(owner, 7, value)); // ADB failed to connect, SUCK!
                } else {
                    // If reachable, proceed, but with a touch of delicacy.
                    // Connection established! Now's your time to SHINE! Proceed with sending the sweet spot ADB commands.
                    host.activity.runOnUiThread(new StepMessageRunnable(owner, 6));
                    // This is the same pull as in mode 0, but its result goes to
                    // DelayedStepConsumer mode 0. An interrupted sleep skips the pull.
                    try {
                        Thread.sleep(250);
                        // ADB Manager in action!
                        CompletableFuture.supplyAsync(new VideoPuller(host.notifier, owner.remotePkgPaths, owner.remotePkgNames, owner.backupFiles, host.outputText, host.outputScroll))
                                .thenAccept(new DelayedStepConsumer(owner, 0));
                    } catch (final InterruptedException e) {
                        Log.e(host.tag, "Error occurred:", e);
                    }
                }
            }
        }
    }
}
