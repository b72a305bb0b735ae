package app.adb;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import app.archive.ZipArchiver;
import app.progress.ArchiveProgress;
import app.util.TaskState;

import java.io.File;
import java.io.IOException;

public final class BackupCompressTask implements Runnable {
    public final SettingsBackupFragment activity;
    public final String archivePath;
    public final String folderPath;
    public final Handler handler;
    public final Context context;
    public final TextView statusView;
    public final StatusNotifier callback;

    public BackupCompressTask(SettingsBackupFragment activity, String archivePath, String folderPath, Handler handler, Context context, TextView statusView, StatusNotifier callback) {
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
        boolean success = false;
        String message = "";
        try {
            try (ZipArchiver zipArchiver = new ZipArchiver(archivePath)) {
                ArchiveProgress progress = zipArchiver.progress;
                zipArchiver.runInThread = true;
                zipArchiver.addFolder(new File(folderPath));
                // Poll the archiver until it reports that it has finished
                while (!TaskState.matches(progress.state, 1)) {
                    handler.post(new BackgroundTask(progress, context, statusView, 0));
                    Thread.sleep(100);
                }
                handler.post(new app.tasks.TaskRunnable(context, 2, statusView));
                Thread.sleep(500);
                handler.post(new ClearTextRunnable(statusView, 0));
                if (TaskState.matches(progress.result, 1)) {
                    message = "Successfully compressed the backup folder.";
                    success = true;
                } else if (TaskState.matches(progress.result, 3)) {
                    message = "Error occurred. Error message: " + progress.error.getMessage();
                } else if (TaskState.matches(progress.result, 4)) {
                  message = "Task cancelled";
                }
                zipArchiver.setComment(context.getPackageName());
            }
        } catch (IOException | InterruptedException e) {
          callback.publish(e.getMessage());
          e.printStackTrace();
        }
        if (success) {
          handler.post(new app.adb.FileImportTask(activity, archivePath, callback, message));
        } else {
          handler.post(new app.tasks.TaskRunnable(callback, 5, message));
        }
    }
}
