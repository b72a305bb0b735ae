/*
 * Opens the zip at sourceZipPath, checks it, extracts every entry into the holder's baseDir and
 * adds the paths of the .apk entries to apkList. The holder supplies the Context, the Handler and
 * a status string, and every view change goes through Handler.post as a SetTextRunnable,
 * ShowLoadingTextRunnable or ClearTextRunnable. A caught IOException or InterruptedException first
 * posts a TaskRunnable with code 17. In either case a BackgroundTask carrying the listener and the
 * list is posted last.
 */
package app.install;

import java.util.Collections;
import app.adb.BackgroundTask;
import app.adb.ClearTextRunnable;
import app.adb.EntryFilter;
import app.tasks.TaskRunnable;
import app.wear.compat.FileStore;
import app.wear.compat.MultiWrapper;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ScanApksTask implements Runnable {
        public final FileStore holder;
        public final String sourceZipPath;
        public final TextView statusView;
        public final ArrayList apkList;
        public final MultiWrapper listener;

        public ScanApksTask(
                FileStore f,
                String path,
                TextView tv,
                ArrayList list,
                MultiWrapper l
        ) {
                this.holder = f;
                this.sourceZipPath = path;
                this.statusView = tv;
                this.apkList = list;
                this.listener = l;
        }

        @Override
        public final void run() {
                String input = sourceZipPath;
                ArrayList output = apkList;
                MultiWrapper cb = listener;
                FileStore holder = this.holder;
                // The holder's fields are read once here and cast, so baseDir must be a String,
                // context a Context and handler a Handler.
                String cacheDir = (String) holder.baseDir;
                Context ctx = (Context) holder.context;
                Handler h = (Handler) holder.handler;
                try {
                        holder.status = "Reading File, please wait\u2026";
                        ZipFile zipFile = new ZipFile(input);
                        List<FileHeader> entries = zipFile.getFileHeaders();

                        // An empty list is invalid even when isValidZipFile passes.
                        boolean valid = zipFile.isValidZipFile() && !entries.isEmpty();
                        if (valid) {
                                // The archive must hold more than one entry that passes
                                // EntryFilter(16); a single matching entry counts as invalid.
                                valid = entries.stream().filter(new EntryFilter(16)).count() > 1;
                        }

                        if (valid) {
                                holder.status = "File extracted, loading contents\u2026";
                                ProgressMonitor progress = zipFile.getProgressMonitor();
                                // With run-in-thread on, extractAll returns at once, and the
                                // ProgressMonitor reports the work done by zip4j's own thread.
                                zipFile.setRunInThread(true);
                                zipFile.extractAll(cacheDir);
                                TextView view = statusView;
                                while (progress.getState() != ProgressMonitor.State.READY) {
                                        int fileCount = progress.getPercentDone();
                                        // The third string's XXX is replaced by the percent done,
                                        // so at 42 percent the text "42" takes its place.
                                        String msg = ctx.getString(2131886351) + ctx.getString(2131886581) + ctx.getString(2131886080).replace("XXX", String.valueOf(fileCount));
                                        h.post(new SetTextRunnable(view, msg, 1));
                                        try {
                                                // Refreshes the status view about every 300 ms until
                                                // the monitor returns to READY.
                                                Thread.sleep(300);
                                        } catch (InterruptedException ignored) {
                                                // An interrupted wait stops polling and goes on to the result
                                                break;
                                        }
                                }
                                h.post(new ShowLoadingTextRunnable(holder, view, 1));
                                // Catching the earlier InterruptedException clears the thread's
                                // interrupt flag, so this pause normally runs its full 500 ms; an
                                // interrupt during it jumps to the catch block.
                                Thread.sleep(500);
                                h.post(new ClearTextRunnable(view, 1));

                                if (progress.getResult() == ProgressMonitor.Result.SUCCESS) {
                                        // apkList grows only on SUCCESS. On error or cancel it
                                        // stays as it was passed in.
                                        holder.status = "File extracted, loading contents\u2026";
                                        for (FileHeader packageInfo : entries) {
                                                // Paths come from the header list read before
                                                // extraction, joining cacheDir and the entry name
                                                // with a slash, for example base/x.apk.
                                                String fullPath = cacheDir + "/" + packageInfo.getFileName();
                                                // The suffix test is case-sensitive, so an entry
                                                // ending in .APK is not added.
                                                if (packageInfo.getFileName().endsWith(".apk")) {
                                                        output.add(fullPath);
                                                }
                                        }
                                } else if (progress.getResult() == ProgressMonitor.Result.ERROR) {
                                        holder.status = "Error occurred. Error message: " + progress.getException().getMessage();
                                } else if (progress.getResult() == ProgressMonitor.Result.CANCELLED) {
                                        holder.status = "Task cancelled";
                                }
                        } else {
                                holder.status = "Invalid zip/apks file!";
                        }
                } catch (IOException | InterruptedException e) {
                        e.printStackTrace();
                        h.post(new TaskRunnable(cb, 17, e));
                }
                // This post also follows the catch block, so the listener gets apkList even when
                // it is empty.
                h.post(new BackgroundTask(holder, cb, output, 6));
        }
}
