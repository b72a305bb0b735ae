/*
 * When run, checks whether the owner's awaited flag is still false and, if so, cancels the given
 * future and posts an ActionRunnable carrying the message to the UI thread. Cases 0 and 1 test
 * recording; the default tests adbConnected.
 */
package app.adb;

import java.util.concurrent.Future;

public final class TimeoutTask implements Runnable {
    public final int id;
    public final AdbShellFragment owner;
    public final Future future;
    public final String message;

    public TimeoutTask(AdbShellFragment owner, Future future, String message, int id) {
        this.id = id;
        this.owner = owner;
        this.future = future;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (id) {
            case 0:
                // Cases 0 and 1 differ only in the ActionRunnable case they post; while recording
                // is set, nothing happens.
                if (!this.owner.recording) {
                    // cancel(true) may interrupt the task if it is still running; on a future that
                    // has already finished, it has no effect.
                    future.cancel(true);
                    this.owner.activity.runOnUiThread(new ActionRunnable(this.owner, this.message, 2));
                    return;
                }
                return;
            case 1:
                if (!this.owner.recording) {
                    future.cancel(true);
                    this.owner.activity.runOnUiThread(new ActionRunnable(this.owner, this.message, 3));
                    return;
                }
                return;
            default:
                if (!this.owner.adbConnected) {
                    future.cancel(true);
                    this.owner.activity.runOnUiThread(new ActionRunnable(this.owner, this.message, 0));
                    return;
                }
                return;
        }
    }
}
