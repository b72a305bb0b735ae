/*
 * Works as a timeout guard for a Future held by a LogcatFragment. When run, it checks one session
 * flag chosen by kind and, if that flag is still false, cancels the future with interruption.
 * Kinds 1, 2 and every other non-zero value then post a ScrollTask on the UI thread: 1 posts kind
 * 2, 2 posts kind 3, and the rest post kind 1.
 */
package app.adb;

import java.util.concurrent.Future;

public final class CancelTask implements Runnable {
    public final Future future;
    public final LogcatFragment session;
    public final int kind;

    public CancelTask(LogcatFragment session, Future future, int kind) {
        this.kind = kind;
        this.session = session;
        this.future = future;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                if (!session.cancelled) {
                    // Kind 0 only cancels and posts no follow-up task.
                    future.cancel(true);
                }
                return;

            case 1:
                if (!session.pending) {
                    future.cancel(true);
                    session.hostActivity.runOnUiThread(new ScrollTask(session, 2));
                }
                return;

            case 2:
                if (!session.scrolled) {
                    future.cancel(true);
                    session.hostActivity.runOnUiThread(new ScrollTask(session, 3));
                }
                return;

            default:
                if (!session.busy) {
                    future.cancel(true);
                    session.hostActivity.runOnUiThread(new ScrollTask(session, 1));
                }
        }
    }
}
