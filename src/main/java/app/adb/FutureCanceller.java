/*
 * A watchdog Runnable that, when run, reads one boolean flag on the AdbShellFragment chosen by
 * mode. If that flag is false, it interrupts the given Future and posts an OutputTask with a
 * mode-specific code to the UI thread; if the flag is still true, it does nothing and the task
 * keeps running. Modes 0, 6 and 8 test adbConnected; 1, 2 and 3 test networkUp; 4 and 7 test
 * recording; 5 tests connecting; and 9 tests tunnelActive. Any other mode tests loading and
 * cancels without posting a message.
 */
package app.adb;

import java.util.concurrent.Future;

public final class FutureCanceller implements Runnable {
    /**
     * Chooses which flag is tested and which OutputTask code is posted, so callers pick both the
     * condition and the message through this one value.
     */
    public final int mode;
    public final AdbShellFragment target;
    public final Future task;

    public FutureCanceller(AdbShellFragment target, Future task, int mode) {
        this.mode = mode;
        this.target = target;
        this.task = task;
    }

    @Override
    public final void run() {
        AdbShellFragment adbShell;
        switch (this.mode) {
            case 0:
                adbShell = this.target;
                if (!adbShell.adbConnected) {
                    // Passing true lets Future.cancel interrupt a running worker. The cancel
                    // happens on the calling thread, while the message is queued through
                    // runOnUiThread because views may only be touched on the main thread.
                    this.task.cancel(true);
                    adbShell.activity.runOnUiThread(new OutputTask(adbShell, 0));
                    return;
                }
                return;
            case 1:
                adbShell = this.target;
                if (!adbShell.networkUp) {
                    this.task.cancel(true);
                    adbShell.activity.runOnUiThread(new OutputTask(adbShell, 1));
                    return;
                }
                return;
            // Modes 1, 2 and 3 watch the same networkUp flag but post different codes (1, 5 and
            // 3), so only the message differs between them.
            case 2:
                adbShell = this.target;
                if (!adbShell.networkUp) {
                    this.task.cancel(true);
                    adbShell.activity.runOnUiThread(new OutputTask(adbShell, 5));
                    return;
                }
                return;
            case 3:
                adbShell = this.target;
                if (!adbShell.networkUp) {
                    this.task.cancel(true);
                    adbShell.activity.runOnUiThread(new OutputTask(adbShell, 3));
                    return;
                }
                return;
            case 4:
                adbShell = this.target;
                if (!adbShell.recording) {
                    this.task.cancel(true);
                    adbShell.activity.runOnUiThread(new OutputTask(adbShell, 2));
                    return;
                }
                return;
            case 5:
                adbShell = this.target;
                if (!adbShell.connecting) {
                    this.task.cancel(true);
                    adbShell.activity.runOnUiThread(new OutputTask(adbShell, 7));
                    return;
                }
                return;
            case 6:
                adbShell = this.target;
                if (!adbShell.adbConnected) {
                    this.task.cancel(true);
                    adbShell.activity.runOnUiThread(new OutputTask(adbShell, 14));
                    return;
                }
                return;
            case 7:
                adbShell = this.target;
                if (!adbShell.recording) {
                    this.task.cancel(true);
                    adbShell.activity.runOnUiThread(new OutputTask(adbShell, 11));
                    return;
                }
                return;
            case 8:
                adbShell = this.target;
                if (!adbShell.adbConnected) {
                    this.task.cancel(true);
                    adbShell.activity.runOnUiThread(new OutputTask(adbShell, 13));
                    return;
                }
                return;
            case 9:
                adbShell = this.target;
                if (!adbShell.tunnelActive) {
                    this.task.cancel(true);
                    adbShell.activity.runOnUiThread(new OutputTask(adbShell, 12));
                    return;
                }
                return;
            // Fallback for any mode above 9: it cancels when loading is false but posts no UI
            // message, so nothing is shown to the user.
            default:
                if (!this.target.loading) {
                    this.task.cancel(true);
                    return;
                }
                return;
        }
    }
}
