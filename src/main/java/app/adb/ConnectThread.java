/*
 * A thread that holds a fragment, a path and a label, and when run asks the fragment's notifier to
 * run isConnected asynchronously, with ResponseConsumer kind 0 receiving the answer.
 */
package app.adb;

public final class ConnectThread extends Thread {
    public final AdbShellFragment activity;
    public final String path;
    public final String label;

    public ConnectThread(final AdbShellFragment a, final String input, final String timestamp) {
        activity = a;
        path = input;
        label = timestamp;
    }

    @Override public final void run() {
        activity.notifier.runAsync("isConnected",
                new ResponseConsumer(this, 0));
    }
}
