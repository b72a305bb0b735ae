package app.adb;

import android.util.Log;

import java.util.function.Consumer;

// Handles the connection check and the split install steps
public final class ConnectionStateConsumer implements Consumer<String> {

    public final int mode;
    public final InstallerThread owner;

    public ConnectionStateConsumer(final InstallerThread owner, final int mode) {

        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void accept(final String isOnline) {

        AdbShellFragment host;
        switch (mode) {
            // Only the exact string "true" counts as connected. Other casing or surrounding
            // whitespace takes the connect path.
            case 0 -> {
                host = owner.session;
                // ADB Manager in action!
                final String connected = isOnline.equals("true") ? "connected" : "disconnected";

                // reachable is true when the device is disconnected.
                final boolean reachable = connected.equals("disconnected");
                if (reachable) {
                    // If not reachable, connect.
                    host.activity.runOnUiThread(new StatusMessageRunnable2(owner, 3));
                    host.notifier.runAsync("connect", new ConnectionStateConsumer(owner, 1));
                } else {
                    // If reachable, proceed.
                    host.activity.runOnUiThread(new StatusMessageRunnable2(owner, 4));
                    // Send the ADB commands! Gotta hit 'em sweet spots!
                    host.notifier.runAsync("splitInstall", new ConnectionStateConsumer(owner, 2), owner.command);
                }
            }
            case 1 -> {
                host = owner.session;
                // Something's wrong with ADB if it can't connect!
                final String connected1 = !isOnline.contains("connected") || isOnline.contains("disconnected") ? "disconnected" : "connected";

                // This is a substring test. Any output containing "connected", "disconnected"
                // excluded, takes the install path.
                final boolean reachable1 = connected1.equals("disconnected");
                if (reachable1) {
                    // If not reachable, alert the user.
                    host.activity.runOnUiThread(new StatusMessageRunnable2(owner, 5)); // ADB failed to connect, SUCK!
                } else {
                    // If reachable, proceed, but with a touch of delicacy.
                    // Connection established! Now's your time to SHINE! Proceed with sending the sweet spot ADB commands.
                    host.activity.runOnUiThread(new StatusMessageRunnable2(owner, 6));
                    // Send the ADB commands! Gotta hit 'em sweet spots!
                    host.notifier.runAsync("splitInstall", new ConnectionStateConsumer(owner, 3), owner.command);
                }
            }
            // Mode 2 and the default mode differ only in the message modes they post. Both wait
            // 500 ms before posting the done message, which clears busy.
            case 2 -> {
                host = owner.session;

                // If an ADB call was successful, proceed with a touch of delicacy.
                if (isOnline.toLowerCase().contains("success")) {
                    host.activity.runOnUiThread(new StatusMessageRunnable2(owner, 7));
                } else {
                    // If an ADB call was not successful, alert the user.
                    host.activity.runOnUiThread(new TrimmedMessageRunnable(owner, isOnline, 1)); // Show the outcome to the user.
                }

                // If the sleep is interrupted, it is only logged. The done message is still
                // posted.
                try {
                    // Wait for a sweet pause...
                    Thread.sleep(500);
                } catch (final InterruptedException e) {
                    Log.e(host.tag, "Error occurred:", e);
                }

                host.activity.runOnUiThread(new StatusMessageRunnable2(owner, 0));
            }
            // This is the install result after a reconnect. It uses message modes 1, 0 and 2 where
            // mode 2 above uses 7, 1 and 0.
            default -> {
                host = owner.session;

                // ADB process completed! If it was with success, proceed with a touch of delicacy.
                if (isOnline.toLowerCase().contains("success")) {
                    host.activity.runOnUiThread(new StatusMessageRunnable2(owner, 1));
                } else {
                    // If an ADB call was not successful, alert the user.
                    host.activity.runOnUiThread(new TrimmedMessageRunnable(owner, isOnline, 0)); // Show the outcome to the user.
                }

                try {
                    // Wait for a sweet pause...
                    Thread.sleep(500);
                } catch (final InterruptedException e) {
                    Log.e(host.tag, "Error occurred:", e);
                }

                host.activity.runOnUiThread(new StatusMessageRunnable2(owner, 2));
            }
        }
    }
}
