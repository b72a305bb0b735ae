/*
 * A worker thread that starts one shell job for a fragment after posting a status message to the
 * UI thread. Mode 0, set by the single-argument constructor, logs step 0 and runs "connect" with
 * an OutputConsumer. Mode 1 runs "disconnect" for an AdbShellFragment, and any other mode runs
 * "disconnect" for a LogcatFragment. command carries the argument for the disconnect runs; for
 * mode 0 it is filled later with the bulk command by LogMessageTask step 1.
 */
package app.adb;

import androidx.fragment.app.Fragment;

public final class ShellThread extends Thread {
    public String command;
    public final int mode;
    public final Fragment owner;

    public ShellThread(AdbShellFragment owner) {
        this.mode = 0;
        this.owner = owner;
    }

    public ShellThread(Fragment target, String command, int mode) {
        this.mode = mode;
        this.owner = target;
        this.command = command;
    }

    @Override
    public final void run() {
        AdbShellFragment adbShell;
        LogcatFragment logcat;
        switch (this.mode) {
            case 0:
                adbShell = (AdbShellFragment) this.owner;
                adbShell.activity.runOnUiThread(new LogMessageTask(this, 0));
                adbShell.notifier.runAsync("connect", new OutputConsumer(this, 2));
                return;
            case 1:
                adbShell = (AdbShellFragment) this.owner;
                adbShell.activity.runOnUiThread(new DelayedUiRunnable(this, 0));
                adbShell.notifier.runAsync("disconnect", new StatusConsumer(this, 3), this.command);
                return;
            default:
                logcat = (LogcatFragment) this.owner;
                logcat.hostActivity.runOnUiThread(new StatusUpdater(this, 0));
                logcat.statusNotifier.runAsync("disconnect", new StatusConsumer(this, 1), this.command);
        }
    }
}
