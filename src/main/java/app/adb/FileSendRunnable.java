/*
 * Passes the connect thread's fragment and path, together with the file array, to the static
 * pullSplitApks; both branches make the same call, so kind changes nothing.
 */
package app.adb;

public final class FileSendRunnable implements Runnable {
    public final int kind;
    public final ConnectThread task;
    public final String[] files;

    public FileSendRunnable(final ConnectThread t, final String[] f, final int kind) {
        this.kind = kind;
        this.task = t;
        this.files = f;
    }

    @Override
    public final void run() {
        final AdbShellFragment base = task.activity;
        final String from = task.path;
        switch (kind) {
            case 0 -> AdbShellFragment.pullSplitApks(base, files, from);
            default -> AdbShellFragment.pullSplitApks(base, files, from);
        }
    }
}
