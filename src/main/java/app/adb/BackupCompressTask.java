/*
 * Zips a folder into an archive on a background thread, reporting progress through the handler
 * while it waits. On success it hands off to a FileImportTask, and otherwise it posts a failure
 * message. The archiver works on its own thread, so run() polls its ProgressMonitor every 100 ms,
 * posting a BackgroundTask update each time, and reads the result only once the state is READY.
 */
package app.adb;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.progress.ProgressMonitor;

import java.io.File;
import java.io.IOException;

public final class BackupCompressTask implements Runnable {
    public final BackupFragment activity;
    public final String archivePath;
    public final String folderPath;
    public final Handler handler;
    public final Context context;
    public final TextView statusView;
    public final StatusNotifier callback;

    public BackupCompressTask(BackupFragment activity, String archivePath, String folderPath, Handler handler, Context context, TextView statusView, StatusNotifier callback) {
        this.activity = activity;
        this.archivePath = archivePath;
        this.folderPath = folderPath;
        this.handler = handler;
        this.context = context;
        this.statusView = statusView;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // These keep their starting values when an exception is thrown, so the catch path ends in
        // the failure post below with an empty message.
        boolean success = false;
        String message = "";
        try {
            try (ZipFile zipArchiver = new ZipFile(archivePath)) {
                ProgressMonitor progress = zipArchiver.getProgressMonitor();
                // With run-in-thread set, addFolder returns at once, which is why the polling loop
                // is needed to learn when compression ends.
                zipArchiver.setRunInThread(true);
                zipArchiver.addFolder(new File(folderPath));
                // Poll the archiver until it reports that it has finished
                while (progress.getState() != ProgressMonitor.State.READY) {
                    handler.post(new BackgroundTask(progress, context, statusView, 0));
                    Thread.sleep(100);
                }
                handler.post(new app.tasks.TaskRunnable(context, 2, statusView));
                // The 500 ms pause leaves the posted status visible for a moment before
                // ClearTextRunnable clears the view.
                Thread.sleep(500);
                handler.post(new ClearTextRunnable(statusView, 0));
                // Any other outcome leaves message empty and success false.
                if (progress.getResult() == ProgressMonitor.Result.SUCCESS) {
                    message = "Successfully compressed the backup folder.";
                    success = true;
                } else if (progress.getResult() == ProgressMonitor.Result.ERROR) {
                    message = "Error occurred. Error message: " + progress.getException().getMessage();
                } else if (progress.getResult() == ProgressMonitor.Result.CANCELLED) {
                  message = "Task cancelled";
                }
                zipArchiver.setComment(context.getPackageName());
            }
        } catch (IOException | InterruptedException e) {
          callback.publish(e.getMessage());
          e.printStackTrace();
        }
        // This sits outside the try, so one of the two posts always happens, even after a caught
        // exception.
        if (success) {
          handler.post(new app.adb.FileImportTask(activity, archivePath, callback, message));
        } else {
          handler.post(new app.tasks.TaskRunnable(callback, 5, message));
        }
    }
}
