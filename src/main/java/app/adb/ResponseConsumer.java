/*
 * Handles replies from the owner's notifier in a connect-then-list chain: case 0 checks the
 * connection and, when it is down, asks for "connect" with case 1 as the next handler. Every
 * connected path then requests "pmPkg" with owner.label, and that reply goes to case 2 or the
 * default. Those last cases split the reply into tokens and post the matching task or message to
 * the UI thread rather than acting on the calling thread.
 */
package app.adb;

import java.util.function.Consumer;

public final class ResponseConsumer implements Consumer {
    public final int id;
    public final ConnectThread owner;

    public ResponseConsumer(ConnectThread owner, int id) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void accept(Object obj) {
        // The reply is cast to String, so a value of any other type throws ClassCastException.
        String msg = (String) obj;
        switch (id) {
            case 0:
                AdbShellFragment adbFragment3 = this.owner.activity;
                // Only the exact reply "true" counts as connected.
                String status = msg.equals("true") ? "connected" : "disconnected";
                if (status.equals("disconnected")) {
                    adbFragment3.notifier.runAsync("connect", new ResponseConsumer(this.owner, 1));
                    return;
                } else {
                    adbFragment3.activity.runOnUiThread(new MessageRunnable2(this.owner, 1));
                    adbFragment3.notifier.runAsync("pmPkg", new ResponseConsumer(this.owner, 2), this.owner.label);
                    return;
                }
            case 1:
                AdbShellFragment adbFragment4 = this.owner.activity;
                // Any reply containing "connected" matches here, and "disconnected" contains it
                // too, hence the override on the next line.
                String status2 = msg.contains("connected") ? "connected" : "disconnected";
                // A reply that says "disconnected" is the exception.
                if (msg.contains("disconnected")) status2 = "disconnected";
                if (status2.equals("disconnected")) {
                    adbFragment4.activity.runOnUiThread(new MessageRunnable2(this.owner, 2));
                    return;
                }
                adbFragment4.activity.runOnUiThread(new MessageRunnable2(this.owner, 3));
                adbFragment4.notifier.runAsync("pmPkg", new ResponseConsumer(this.owner, 3), this.owner.label);
                return;
            case 2:
                AdbShellFragment adbFragment5 = this.owner.activity;
                // An empty reply splits into one empty token, which lacks ":::" and so reaches the
                // error message.
                String[] response = msg.split(" ");
                // A single token without ":::" names no file, so it takes the error branch below.
                if (response.length == 1 && !response[0].contains(":::")) response = new String[0];
                if (response.length == 1) {
                    // The package name is the text after the first ":::", so "a:::b" gives "b";
                    // case 2 passes 1 to the posted task and the default passes 0.
                    adbFragment5.activity.runOnUiThread(new InstallTask2(this.owner, response[0].split(":::")[1], 1));
                    return;
                } else if (response.length > 1) {
                    // Two or more tokens are handed whole to FileSendRunnable.
                    adbFragment5.activity.runOnUiThread(new FileSendRunnable(this.owner, response, 1));
                    return;
                } else {
                    adbFragment5.activity.runOnUiThread(new MessageRunnable2(this.owner, 4));
                    return;
                }
            default:
                AdbShellFragment adbFragment = this.owner.activity;
                String[] response2 = msg.split(" ");
                if (response2.length == 1 && !response2[0].contains(":::")) response2 = new String[0];
                if (response2.length == 1) {
                    adbFragment.activity.runOnUiThread(new InstallTask2(this.owner, response2[0].split(":::")[1], 0));
                    return;
                } else if (response2.length > 1) {
                    adbFragment.activity.runOnUiThread(new FileSendRunnable(this.owner, response2, 0));
                    return;
                } else {
                    adbFragment.activity.runOnUiThread(new MessageRunnable2(this.owner, 0));
                    return;
                }
        }
    }
}
