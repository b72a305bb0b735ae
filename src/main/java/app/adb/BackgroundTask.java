/*
 * Runs one of several small jobs chosen by kind, with three untyped arguments that run() casts to
 * the types that case expects. Cases 0, 1, 3 and 4 write text into views, and Android requires
 * view changes on the thread that owns them. Case 2 zips a folder, sleeping while it polls, and
 * posts its progress, a result toast and the next TaskRunnable to the fragment's mainHandler. Case
 * 5 reads a process's output, cases 6 and 7 finish file work and show a pending status message,
 * and any other kind calls a JavaScript function in a WebView.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

import app.billing.ConsumeListener;
import android.webkit.WebView;
import android.view.View;
import java.util.concurrent.ThreadPoolExecutor;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.tasks.TaskRunnable;
import app.wear.compat.FileStore;
import app.wear.compat.MultiWrapper;
import app.model.PairingState;
import app.adb2.AdbManager;
import app.common.StorageHelper;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.progress.ProgressMonitor;

// kind selects which task run() performs.
public final class BackgroundTask implements Runnable {
    /**
     * Values 0 to 7 pick a case in run(); any other value runs the WebView JavaScript call.
     */
    public final int kind;
    /**
     * obj, obj2 and obj3 hold the arguments in that order; if their types do not match what the
     * kind expects, run() fails with ClassCastException at the cast.
     */
    public final Object obj;
    public final Object obj2;
    public final Object obj3;

    @Override
    public final void run() {
        int kind = this.kind;
        
        switch (kind) {
            case 0:
                // Builds the progress line from three strings; only the third has "XXX" replaced
                // by the percentage, so getPercentDone() of 42 puts "42" in its place.
                ProgressMonitor archiveProgress = (ProgressMonitor) this.obj;
                Context context = (Context) this.obj2;
                TextView textView = (TextView) this.obj3;
                String percentText = String.valueOf(archiveProgress.getPercentDone());
                textView.setText(context.getString(2131886279) + context.getString(2131886581) + context.getString(2131886080).replace("XXX", percentText));
                // 0 is View.VISIBLE, so the view is shown once its text is set.
                textView.setVisibility(0);
                break;
                
            case 1:
                Object[] args = new Object[2];
                // Writes the tip for the fragment's current themeColorIndex into one view and a
                // numbered label into the other. The tips dialog runs this task once before it
                // opens and gives the same task to its arrow listeners.
                BackupFragment fragment = (BackupFragment) this.obj;
                TextView textView1 = (TextView) this.obj2;
                TextView textView2 = (TextView) this.obj3;
                
                // themeColorIndex must be a valid index into themeColorIds.
                textView1.setText(fragment.ctx.getString(fragment.themeColorIds[fragment.themeColorIndex]));
                args[0] = fragment.ctx.getString(R.string.tip_label);
                // The label is shown 1-based, so themeColorIndex 0 reads as "<label> 1".
                args[1] = fragment.themeColorIndex + 1;
                // The array is passed as the varargs, so %s takes the label and %d takes the
                // Integer.
                textView2.setText(String.format("%s %d", args));
                break;
                
            case 2:
                // Sleeps in a loop while zip4j works, so running this case on the main thread
                // would stall the updates it posts there.
                BackupFragment fragment_2 = (BackupFragment) this.obj;
                String destPath = (String) this.obj2;
                String sourcePath = (String) this.obj3;
                Handler mainHandler = fragment_2.mainHandler;
                
                boolean success = false;
                try {
                    ZipFile zipArchiver = new ZipFile(destPath);
                    try {
                        ProgressMonitor progress = zipArchiver.getProgressMonitor();
                        // With run-in-thread set, addFolder returns at once and zip4j works on its
                        // own thread, which is why progress is polled below.
                        zipArchiver.setRunInThread(true);
                        zipArchiver.addFolder(new File(sourcePath));
                        
                        // Post progress updates until the archiver reports it is done
                        while (progress.getState() != ProgressMonitor.State.READY) {
                            // Polls every 100 ms and posts one progress update per tick until
                            // the state is READY.
                            mainHandler.post(new UiUpdateRunnable(fragment_2, progress, 0));
                            Thread.sleep(100L);
                        }
                        
                        // Posted once after the loop, before the result is checked.
                        mainHandler.post(new ToastRunnable(fragment_2, 0));
                        
                        // Any result other than success, error or cancelled keeps the previous
                        // unusedName and counts as failure.
                        if (progress.getResult() == ProgressMonitor.Result.SUCCESS) {
                            fragment_2.unusedName = "Successfully compressed the backup folder";
                            // success is set before finish and close, so an IOException from
                            // either of them clears it again in the catch below.
                            success = true;
                        } else if (progress.getResult() == ProgressMonitor.Result.ERROR) {
                            fragment_2.unusedName = "Error occurred. Error message: " + progress.getException().getMessage();
                        } else if (progress.getResult() == ProgressMonitor.Result.CANCELLED) {
                            fragment_2.unusedName = "Task cancelled";
                        }
                        
                        // The comment is written before the archive is handed on for copying.
                        zipArchiver.setRunInThread(false);
                        zipArchiver.setComment(fragment_2.ctx.getPackageName());
                        zipArchiver.close();
                    } catch (Throwable t) {
                        // Closes the archive on any failure, adds a failed close as a suppressed
                        // exception, then rethrows, as try-with-resources would.
                        try { zipArchiver.close(); } catch (Throwable tt) { t.addSuppressed(tt); }
                        throw t;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
                // On success, TaskRunnable kind 3 receives the archive path; otherwise
                // ToastRunnable kind 1 is posted.
                if (success) {
                    mainHandler.post(new TaskRunnable(fragment_2, 3, destPath));
                } else {
                    mainHandler.post(new ToastRunnable(fragment_2, 1));
                }
                break;
                
            case 3:
                // Each tick shows 180 minus the counter's value before the decrement, then the
                // latch count before countDown. With counter 0 and latch count 5 it shows "Time:
                // 180 seconds" and "5", leaving -1 and 4, so the next tick shows 181 and 4.
                CountdownTask task = (CountdownTask) this.obj;
                AtomicInteger counter = (AtomicInteger) this.obj2;
                CountDownLatch latch = (CountDownLatch) this.obj3;
                int remaining = 180 - counter.getAndDecrement();
                // (?i) makes X and x both match, and the template has no other x.
                String text = "Time: X seconds".replaceAll("(?i)X", String.valueOf(remaining));
                AdbShellFragment shellFragment = task.owner.activity;
                shellFragment.titleText.setText(text);
                shellFragment.connectButton.setText(String.valueOf(latch.getCount()));
                latch.countDown();
                break;
                
            case 4:
                // Same steps as case 3.
                CountdownTask task2 = (CountdownTask) this.obj;
                AtomicInteger counter2 = (AtomicInteger) this.obj2;
                CountDownLatch latch2 = (CountDownLatch) this.obj3;
                int remaining2 = 180 - counter2.getAndDecrement();
                String text2 = "Time: X seconds".replaceAll("(?i)X", String.valueOf(remaining2));
                AdbShellFragment fragment2 = task2.owner.activity;
                fragment2.titleText.setText(text2);
                fragment2.connectButton.setText(String.valueOf(latch2.getCount()));
                latch2.countDown();
                break;
                
            case 5:
                // readLine blocks until the process writes a line or closes its output, so this
                // returns only when the stream ends. result keeps its old value if no line
                // matches.
                Process process = (Process) this.obj;
                ArrayList candidates = (ArrayList) this.obj2;
                AtomicReference result = (AtomicReference) this.obj3;
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    try {
                        // Keep the last output line that matches one of the candidates
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) break;
                            // ArrayList.contains uses whole-string equals, so a line with extra
                            // spaces does not match.
                            if (candidates.contains(line)) {
                                result.set(line);
                            }
                        }
                        reader.close();
                    } catch (Throwable t) {
                        try { reader.close(); } catch (Throwable tt) { t.addSuppressed(tt); }
                        throw t;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
                
            case 6:
                // Shows and clears a pending status, then sorts the paths with FileComparator kind
                // 0 and hands them as Files to startInstallSplitApks on the activity from the
                // wrapper's FileResultCallback.
                FileStore fileStore = (FileStore) this.obj;
                MultiWrapper wrapper = (MultiWrapper) this.obj2;
                ArrayList packageNames = (ArrayList) this.obj3;
                
                String message = fileStore.status;
                if (message != null) {
                    // 1 is Toast.LENGTH_LONG.
                    Toast.makeText((Context) fileStore.context, message, 1).show();
                    // Reset to "" rather than null, so a later run passes the null check and shows
                    // an empty toast.
                    fileStore.status = "";
                }
                
                // Sorts the caller's list in place.
                packageNames.sort(new FileComparator(0));
                ArrayList files = new ArrayList();
                for (Object name : packageNames) {
                    files.add(new File((String) name));
                }
                
                AdbShellFragment.startInstallSplitApks(((FileResultCallback) wrapper.target).activity, files);
                break;
                
            case 7:
                // Copies the file at packageName into state.destDir under its own name, deletes
                // the source, logs success, then clears external files and the app cache
                // directory.
                FileStore fileStore2 = (FileStore) this.obj;
                String packageName = (String) this.obj2;
                PairingState state = (PairingState) this.obj3;
                
                // status is shown here without a null check, so it must be set before this
                // case runs.
                Toast.makeText(fileStore2.context, fileStore2.status, Toast.LENGTH_LONG).show();
                fileStore2.status = "";
                
                File sourceFile = new File(packageName);
                String destDir = (String) state.destDir;
                String destPath2 = destDir + "/" + sourceFile.getName();
                File destFile = new File(destPath2);
                
                AdbManager manager = (AdbManager) state.manager;
                manager.storage.copyFileCompat(sourceFile, destFile, destDir);
                // The source is deleted after copyFileCompat returns.
                sourceFile.delete();
                
                ((StringBuilder) state.log).append("Success…").append("\n");
                
                manager.storage.clearExternalFiles();
                
                StorageHelper storageHelper = manager.storage;
                Context ctx = manager.context;
                storageHelper.getClass();
                
                File cacheDir = ctx.getCacheDir();
                if (cacheDir.isDirectory()) {
                    String[] children = cacheDir.list();
                    // File.list() returns null on an I/O error, and then nothing is deleted.
                    if (children != null) {
                        for (String child : children) {
                            // File.delete does not remove non-empty directories, so only files and
                            // empty folders directly in the cache go.
                            new File(cacheDir, child).delete();
                        }
                    }
                }
                break;
                
            default:
                // Entries are joined into the call unquoted, so string arguments must carry their
                // own quotes: "f" with ["1", "'a'"] loads javascript:f(1,'a'). The entries must be
                // CharSequence for String.join.
                WebView webViewHolder = (WebView) this.obj;
                String jsFunction = (String) this.obj2;
                ArrayList jsArgs = (ArrayList) this.obj3;
                
                String joinedArgs = String.join(",", jsArgs);
                webViewHolder.loadUrl("javascript:" + jsFunction + "(" + joinedArgs + ")");
                break;
        }
    }

    /**
     * The int comes last and becomes kind.
     */
    public BackgroundTask(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.obj = obj;
        this.obj2 = obj2;
        this.obj3 = obj3;
    }

    /**
     * Shorthand for kind 1. The tips dialog passes the body view second and the numbered label
     * view third.
     */
    public BackgroundTask(BackupFragment settingsBackupFragment, TextView textView, TextView textView2) {
        this.kind = 1;
        this.obj = settingsBackupFragment;
        this.obj2 = textView;
        this.obj3 = textView2;
    }

}
