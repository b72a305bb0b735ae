package app.youtube;

import async.TaskScope;

import java.util.concurrent.Executors;

public abstract class BackgroundTask {

    // Holds either the given scope or a single-thread executor
    public final Object executor;

    /**
     * Here executor holds the TaskScope, so casting it to ExecutorService would fail.
     */
    public BackgroundTask(TaskScope scope) {
        executor = scope;
    }

    /**
     * Without a scope, each task gets its own single-thread executor.
     */
    public BackgroundTask() {
        executor = Executors.newSingleThreadExecutor();
    }

    public abstract String fetchInBackground();
    public abstract void onPostExecute(String result);
}
