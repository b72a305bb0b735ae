/*
 * Timer task that, on each firing, posts a TaskRunnable built with argument 24 and the shared
 * counter array to host.activity's UI thread rather than running it on the timer thread.
 */
package app.adb3;

import app.tasks.TaskRunnable;

import java.util.TimerTask;

public final class UiUpdateTask extends TimerTask {

    public final ConnectThread outer;
    public final int[] counter;

    public UiUpdateTask(ConnectThread outer, int[] counter) {
        this.outer = outer;
        this.counter = counter;
    }

    @Override
    public final void run() {
        TaskRunnable task = new TaskRunnable(this, 24, counter);
        outer.host.activity.runOnUiThread(task);
    }
}
