/*
 * Builds a zip archive at apksPath from the given files, reports progress through the holder's
 * Handler, then posts a BackgroundTask with the archive path and the listener. The files are added
 * on zip4j's own thread while run() polls the ProgressMonitor. During that time it posts
 * SetTextRunnable updates, then a ShowLoadingTextRunnable, a 500 ms pause and a ClearTextRunnable.
 * The holder's status string records the result, and the archive comment is set to the app's
 * package name. Any failure, including a result other than SUCCESS, posts a TaskRunnable with code
 * 18 and returns.
 */
package app.install;

import app.adb.BackgroundTask;
import app.adb.ClearTextRunnable;
import app.model.PairingState;
import app.tasks.TaskRunnable;
import app.wear.compat.FileStore;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.progress.ProgressMonitor;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public final class ZipExtractTask implements Runnable {
        public final FileStore holder;
        public final String apksPath;
        public final File[] apkFiles;
        public final TextView statusView;
        /**
         * Used only in the success status message, for example "Successfully created
         * /out/app.apks".
         */
        public final String outputDir;
        public final PairingState listener;

        public ZipExtractTask(
                FileStore f,
                String s,
                File[] files,
                TextView tv,
                String target,
                PairingState l
        ) {
                this.holder = f;
                this.apksPath = s;
                this.apkFiles = files;
                this.statusView = tv;
                this.outputDir = target;
                this.listener = l;
        }

        @Override
        public final void run() {
                String input = apksPath;
                File[] files = apkFiles;
                String output = outputDir;
                PairingState cb = listener;
                FileStore holder = this.holder;
                Context ctx = (Context) holder.context;
                Handler h = (Handler) holder.handler;
                try {
                        ZipFile zipFile = new ZipFile(input);
                        ProgressMonitor progress = zipFile.getProgressMonitor();
                        zipFile.setRunInThread(true);
                        // setRunInThread must come before addFiles so that this call returns at
                        // once and the loop below can poll.
                        zipFile.addFiles(Arrays.asList(files));
                        TextView view = statusView;
                        // Polls progress until it is READY again. An interrupted sleep also ends the
                        // loop.
                        while (progress.getState() != ProgressMonitor.State.READY) {
                                int fileCount = progress.getPercentDone();
                                // Same layout as the extraction message in ScanApksTask but with a
                                // different first string; XXX becomes the percent done, such as
                                // 75.
                                String msg = ctx.getString(2131886280) + ctx.getString(2131886581) + ctx.getString(2131886080).replace("XXX", String.valueOf(fileCount));
                                h.post(new SetTextRunnable(view, msg, 0));
                                try {
                                        Thread.sleep(300);
                                } catch (InterruptedException ignored) {
                                        // An interrupted wait stops polling and goes on to the result
                                        break;
                                }
                        }
                        h.post(new ShowLoadingTextRunnable(holder, view, 0));
                        // An interrupt during this 500 ms pause lands in the catch block and is
                        // reported like a failed build.
                        Thread.sleep(500);
                        h.post(new ClearTextRunnable(view, 2));
                        // Other results leave holder.status as it was.
                        if (progress.getResult() == ProgressMonitor.Result.SUCCESS) {
                                holder.status = "Successfully created " + output;
                        } else if (progress.getResult() == ProgressMonitor.Result.ERROR) {
                                holder.status = "Error occurred. Error message: " + progress.getException().getMessage();
                        } else if (progress.getResult() == ProgressMonitor.Result.CANCELLED) {
                                holder.status = "Task cancelled";
                        }
                        // Runs for every result, before the success check, so a failed build still
                        // attempts to write the comment.
                        zipFile.setComment(ctx.getPackageName());
                        // An archive that did not finish is neither copied nor reported as done.
                        if (progress.getResult() != ProgressMonitor.Result.SUCCESS) {
                                // The status text becomes the exception message, such as "Task
                                // cancelled", and the TaskRunnable receives it.
                                throw new IOException(String.valueOf(holder.status));
                        }
                } catch (IOException | InterruptedException e) {
                        // Posted before the stack trace is printed; this order does not change
                        // what the listener receives.
                        h.post(new TaskRunnable(cb, 18, e));
                        e.printStackTrace();
                        return;
                }
                // Reached only by a finished archive; every failure returns from the catch above.
                h.post(new BackgroundTask(holder, input, cb, 7));
        }
}
