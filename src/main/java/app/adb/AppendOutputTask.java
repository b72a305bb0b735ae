/*
 * Writes a fixed string resource followed by two given texts into an AdbShellFragment's output,
 * each as a separate "append" call. Mode 0 and any other mode run the same three calls in the same
 * order, so mode does not change what is written.
 */
package app.adb;

public final class AppendOutputTask implements Runnable {
    public final int mode;
    public final ConnectionCheckThread owner;
    public final String text1;
    public final String text2;

    public AppendOutputTask(ConnectionCheckThread writer, String first, String second, int mode) {
        this.mode = mode;
        owner = writer;
        text1 = first;
        text2 = second;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                AdbShellFragment host = owner.host;
                // The resource text is written first, so it appears before text1 and text2 in the
                // output.
                host.appendOutput(host.context.getString(2131886328), "append");
                host.appendOutput(text1, "append");
                host.appendOutput(text2, "append");
            }
            break;

            default: {
                AdbShellFragment host = owner.host;
                host.appendOutput(host.context.getString(2131886328), "append");
                host.appendOutput(text1, "append");
                host.appendOutput(text2, "append");
                break;
            }
        }
    }
}
