/*
 * The constructor starts the update check at once: it hands itself to UpdateChecker and runs the
 * checker on that checker's own executor, so the fields below are filled later on another thread.
 */
package app.model;

import android.content.Context;

import java.util.concurrent.ExecutorService;

import app.adb.UiActionRunnable;
import app.wear.compat.MultiWrapper;
import app.youtube.UpdateChecker;

/**
 * Result of the "new version available" check. Building it starts UpdateChecker, which fills
 * version and changelog and then tells listener whether the published version is newer.
 */
public final class UpdateStatus {
    public final Context context;
    public final MultiWrapper listener;
    /**
     * Empty rather than null until the checker fills it, as is changelog.
     */
    public String version = "";
    public String changelog = "";

    public UpdateStatus(Context context, MultiWrapper listener) {
        this.context = context;
        this.listener = listener;
        UpdateChecker checker = new UpdateChecker(this);
        // Same route as PlaylistPlayer.loadPlaylist: fetch on the task's own executor, then
        // onPostExecute on the main thread.
        ExecutorService executor = (ExecutorService) checker.executor;
        executor.execute(new UiActionRunnable(7, checker));
        // shutdown lets the already submitted check finish and only refuses new tasks, so the
        // executor's thread can end after this one run.
        executor.shutdown();
    }
}
