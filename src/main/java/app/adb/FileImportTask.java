/*
 * Runnable with three jobs chosen by mode. Mode 0, built by the four-argument constructor, saves
 * an exported backup file through BackupFragment and then posts a message runnable and a
 * completion runnable to the UI thread 500 ms apart, picking the pair by the StatusNotifier's
 * mode. Mode 1 copies each item of a ClipData into a directory and hands the list of copies to a
 * FileResultCallback on the main thread; any other mode copies a single Uri into a directory and
 * reports the file to a FileSelectionListener. Both copying modes read through the ContentResolver
 * and map each failure type to its own callback.
 */
package app.adb;

import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import app.install.FileSelectionListener;
import app.install.ToastRunnable;
import app.tasks.TaskRunnable;
import app.util.CacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public final class FileImportTask implements Runnable {
    /**
     * The four Object fields are cast by mode and their roles shift: path holds the ClipData in
     * mode 1 but the Context in the default mode, where context holds the Uri.
     */
    public final Object path;
    public final Object source;
    public final Object target;
    public final Object context;
    public final int mode;

    public FileImportTask(File dir, Object callback, Object clip, Object context, int mode) {
        this.mode = mode;
        this.target = dir;
        this.source = callback;
        this.path = clip;
        this.context = context;
    }

    /**
     * str is the path of the backup file to save and str2 the message later shown in the shell
     * output.
     */
    public FileImportTask(BackupFragment fragment, String str, StatusNotifier stateObject, String str2) {
        this.mode = 0;
        this.target = fragment;
        this.source = str;
        this.context = stateObject;
        this.path = str2;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                BackupFragment fragment = (BackupFragment) this.target;
                String str2 = (String) this.source;
                StatusNotifier stateObject = (StatusNotifier) this.context;
                String str3 = (String) this.path;
                File backupFile = new File(str2);
                // The saved name is the last path part, e.g. /x/foo.zip passes foo.zip, with
                // backup as the third argument.
                fragment.saveExportedFile(backupFile.getName(), backupFile, "backup");
                switch (stateObject.mode) {
                    case 0:
                        AdbShellFragment adbShellFragment = stateObject.owner.activity;
                        try {
                            adbShellFragment.activity.runOnUiThread(new MessageRunnable(stateObject, str3, 0));
                            // This thread sleeps 500 ms between the two posts so the message shows
                            // before the footer and busy reset; it must not run on the UI thread,
                            // which the sleep would block.
                            Thread.sleep(500L);
                            adbShellFragment.activity.runOnUiThread(new CompletionRunnable(stateObject, 0));
                            return;
                        } catch (InterruptedException e3) {
                            // An interrupt during the pause is rethrown unchecked, so the
                            // completion runnable is not posted and the fragment stays busy.
                            throw new RuntimeException(e3);
                        }
                    // Any non-zero notifier mode uses LogMessageRunnable2 and FinishRunnable,
                    // which make the same UI changes.
                    default:
                        AdbShellFragment adbShellFragment2 = stateObject.owner.activity;
                        try {
                            adbShellFragment2.activity.runOnUiThread(new LogMessageRunnable2(stateObject, str3, 0));
                            Thread.sleep(500L);
                            adbShellFragment2.activity.runOnUiThread(new FinishRunnable(stateObject, 0));
                            return;
                        } catch (InterruptedException e4) {
                            throw new RuntimeException(e4);
                        }
                }
            case 1:
                File file = (File) this.target;
                FileResultCallback callback = (FileResultCallback) this.source;
                ClipData clip = (ClipData) this.path;
                Context context = (Context) this.context;
                ArrayList arrayList = new ArrayList();
                try {
                    // A null directory skips this check; a missing directory that cannot be
                    // created sends ToastRunnable 0 to the callback and nothing is copied.
                    if (file != null && !file.exists() && !file.mkdirs()) {
                        CacheUtils.runOnMain(new ToastRunnable(callback, 0));
                    } else {
                        for (int i = 0; i < clip.getItemCount(); i++) {
                            Uri uri = clip.getItemAt(i).getUri();
                            String queryDisplayName = CacheUtils.queryDisplayName(context, uri);
                            // Without a usable display name a name is built from the current
                            // millis and the item index, in the form file_<millis>_2 for the third
                            // item.
                            String str4 = (queryDisplayName == null || queryDisplayName.trim().isEmpty()) ? "file_" + System.currentTimeMillis() + "_" + i : queryDisplayName;
                            File createTargetFile = CacheUtils.createTargetFile(file, str4);
                            // Opening can throw SecurityException when read access to the Uri has
                            // been lost; that and IllegalStateException each get their own toast
                            // below.
                            ParcelFileDescriptor openFileDescriptor2 = context.getContentResolver().openFileDescriptor(uri, "r");
                            try {
                                // A null descriptor becomes a FileNotFoundException, an
                                // IOException, so it reaches the TaskRunnable 20 error path.
                                if (openFileDescriptor2 == null) {
                                    throw new FileNotFoundException("Null file descriptor");
                                }
                                try (FileInputStream fileInputStream = new FileInputStream(openFileDescriptor2.getFileDescriptor())) {
                                    CacheUtils.copyStream(fileInputStream, createTargetFile);
                                    arrayList.add(createTargetFile);
                                }
                            } catch (Throwable th2) {
                                // On failure the descriptor is closed before rethrowing, and any
                                // close error is attached as suppressed so the first cause is
                                // kept.
                                if (openFileDescriptor2 != null) {
                                    try {
                                        openFileDescriptor2.close();
                                    } catch (Throwable th3) {
                                        th2.addSuppressed(th3);
                                    }
                                }
                                throw th2;
                            }
                            // Each descriptor is closed before the next item is opened.
                            openFileDescriptor2.close();
                        }
                        // The callback gets the list only after every item has copied; one failure
                        // reports the error instead and leaves earlier copies on disk.
                        CacheUtils.runOnMain(new TaskRunnable(callback, 19, arrayList));
                    }
                } catch (SecurityException unused) {
                    CacheUtils.runOnMain(new ToastRunnable(callback, 1));
                } catch (IllegalStateException unused2) {
                    CacheUtils.runOnMain(new ToastRunnable(callback, 2));
                } catch (IOException | NullPointerException e5) {
                    // NullPointerException shares the IOException path and is passed to the
                    // callback as the error.
                    CacheUtils.runOnMain(new TaskRunnable(callback, 20, e5));
                }
                return;
            default:
                File file2 = (File) this.target;
                FileSelectionListener fileSelectionListener = (FileSelectionListener) this.source;
                Context context2 = (Context) this.path;
                Uri uri2 = (Uri) this.context;
                try {
                    // The target directory must be non-null in this mode; a directory that cannot
                    // be created ends the task with an error message.
                    if (!file2.exists() && !file2.mkdirs()) {
                        CacheUtils.notifyError(fileSelectionListener, "Cannot create target directory.");
                        return;
                    }
                    String queryDisplayName2 = CacheUtils.queryDisplayName(context2, uri2);
                    // An empty name falls back to file_ plus the current millis; unlike mode 1 the
                    // name is not trimmed first.
                    if (queryDisplayName2 == null || queryDisplayName2.isEmpty()) {
                        queryDisplayName2 = "file_" + System.currentTimeMillis();
                    }
                    // Only the last path segment of the provider's name is used, so the copy stays inside the target directory
                    File file3 = new File(file2, new File(queryDisplayName2).getName());
                    ParcelFileDescriptor openFileDescriptor3 = context2.getContentResolver().openFileDescriptor(uri2, "r");
                    try {
                        if (openFileDescriptor3 == null) {
                            // A null descriptor ends the task with an error message; there is
                            // nothing to close.
                            CacheUtils.notifyError(fileSelectionListener, "Failed to open file.");
                            return;
                        }
                        try (FileInputStream fileInputStream2 = new FileInputStream(openFileDescriptor3.getFileDescriptor())) {
                            CacheUtils.copyStream(fileInputStream2, file3);
                        }
                    } catch (Throwable th9) {
                        // The descriptor is closed before rethrowing, keeping any close error as
                        // suppressed.
                        if (openFileDescriptor3 != null) {
                            try {
                                openFileDescriptor3.close();
                            } catch (Throwable th8) {
                                th9.addSuppressed(th8);
                            }
                        }
                        throw th9;
                    }
                    openFileDescriptor3.close();
                    // The result is posted through a main-looper Handler as TaskRunnable 21, so
                    // the listener runs on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new TaskRunnable(fileSelectionListener, 21, file3));
                } catch (SecurityException unused3) {
                    CacheUtils.notifyError(fileSelectionListener, "No permission to read the selected file. Please select it again.");
                } catch (IllegalStateException unused4) {
                    CacheUtils.notifyError(fileSelectionListener, "File access expired. Please select the file again.");
                } catch (IOException e) {
                    // The exception's own message is appended to the text given to the listener.
                    CacheUtils.notifyError(fileSelectionListener, "Failed to copy file: " + e.getMessage());
                }
                return;
        }
    }
}
