/*
 * Base for work split into a background fetch and a follow-up step, where each instance owns a
 * single-thread executor created at construction.
 */
package app.youtube;

import java.util.concurrent.Executors;

public abstract class BackgroundTask {

    // Holds the task's single-thread executor
    public final Object executor;

    public BackgroundTask() {
        executor = Executors.newSingleThreadExecutor();
    }

    public abstract String fetchInBackground();
    public abstract void onPostExecute(String result);
}
