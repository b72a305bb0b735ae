/*
 * Pairs a target object, a taskId and one Object argument so that a single Runnable class can
 * carry many unrelated deferred actions. run() picks one of them by taskId, and each case casts
 * target and argument to the types it needs. A wrong pairing of id and objects therefore fails
 * with a ClassCastException when the action runs, not when it is built. Cases 4, 12 and 14 block,
 * by sleeping or by reading a stream. Cases 4 and 12 hand their UI work to a Handler or to
 * runOnUiThread.
 */
package app.tasks;

import com.renbeza.wearosmanager.R;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.view.View;
import java.util.Collections;
import app.adb.FileResultCallback;
import app.adb.LogcatFragment;
import app.adb.AdbShellFragment;
import app.adb.StatusNotifier;
import app.adb.UiUpdateRunnable;
import app.adb.ToastRunnable;
import app.adb.ConnectionCheckThread2;
import app.adb.BackupFragment;
import app.adb.BillingFragment;
import app.adb.MessageHelper;
import app.adb.PrefDialogClickListener;

import app.adb2.AdbManager;
import app.adb2.LogRecorder;
import app.adb2.UiUpdateTask;
import app.adb2.ScanDialog;

import app.adb3.ConnectThread;
import app.adb3.WearAdbManager;

import app.wear.compat.MultiWrapper;
import app.billing.PurchaseManager;
import app.font.FontHolder;
import app.install.FileSelectionListener;
import app.youtube.BackgroundTask;
import app.list.MixedListAdapter;
import app.model.PairingState;
import app.common.StorageHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch of run(): ids 0 to 24 and 26 each have their own case, and anything else,
     * 25 included, reaches the YouTube dispatch.
     */
    public final int taskId;
    /**
     * Receiver of the action, whose required type depends on taskId; for example, ids 3 and 4 need
     * a BackupFragment.
     */
    public final Object target;
    /**
     * Payload for the action, cast per case to a String, File, list, counter, exception, event or
     * other object.
     */
    public final Object argument;

    public TaskRunnable(Object target, int taskId, Object argument) {
        this.taskId = taskId;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch(this.taskId) {
            case 0:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrieved((Typeface) this.argument);
                return;
            case 1: {
                LogcatFragment fragment = (LogcatFragment) this.target;
                String[] parts = ((String) this.argument).split(":");
                String ipAddress = fragment.ipAddressValue = parts[0];
                fragment.portNumber = parts[1];
                // Host and port are saved to preferences and copied to the manager before the
                // dialog is built, so they are stored even if the dialog is never shown.
                fragment.preferences.putString("ipAddress", ipAddress);
                fragment.preferences.putString("portNumber", fragment.portNumber);
                AdbManager manager = fragment.statusNotifier;
                String host = fragment.ipAddressValue;
                String port = fragment.portNumber;
                manager.host = host;
                manager.port = port;
                // Because the dialog is not cancelable, it can be closed only through its two
                // buttons, not with back or an outside tap.
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.appContext);
                builder.setCancelable(false);
                CharSequence message;
                // Port 5555 selects a different message string. In both branches the placeholder
                // x.x.x.x, matched in any case, is replaced by the host, another resource string
                // and the port.
                if (fragment.portNumber.equals("5555")) {
                    message = fragment.appContext.getString(2131886120).replaceAll("(?i)x\\.x\\.x\\.x", fragment.ipAddressValue + fragment.appContext.getString(2131886331) + fragment.portNumber);
                } else {
                    message = fragment.appContext.getString(2131886122).replaceAll("(?i)x\\.x\\.x\\.x", fragment.ipAddressValue + fragment.appContext.getString(2131886331) + fragment.portNumber);
                }

                builder.setMessage(message).setTitle(2131886116);
                // Ids 6 and 7 choose the positive and negative handlers of the same
                // PrefDialogClickListener class.
                builder.setPositiveButton(2131886119, new PrefDialogClickListener(fragment, 6));
                builder.setNegativeButton(2131886115, new PrefDialogClickListener(fragment, 7));
                AlertDialog dialog = builder.create();
                dialog.getWindow().getDecorView().setBackgroundResource(2131100478);
                // Nothing is shown for a finishing Activity. Styling follows show(), so the title,
                // message and button views are looked up on a displayed dialog.
                if (!((Activity) fragment.appContext).isFinishing()) {
                    dialog.show();
                    TextView titleView = (TextView) dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
                    int textColor = ContextCompat.getColor(fragment.appContext, R.color.text_primary);
                    int accentColor = ContextCompat.getColor(fragment.appContext, R.color.btn_text_color);
                    titleView.setTextColor(textColor);
                    MessageHelper.styleMessage((TextView) dialog.findViewById(android.R.id.message), textColor, dialog, -1, accentColor);
                    // -2 is the negative button constant, so only that button gets the primary
                    // text color here.
                    dialog.getButton(-2).setTextColor(textColor);
                }

                return;
            }
            case 2: {
                // Joins three resource strings in order into the TextView given as the argument.
                // The target serves only as the Context that resolves them.
                Context context = (Context) this.target;
                ((TextView) this.argument).setText(context.getString(2131886705) + context.getString(2131886336) + context.getString(2131886334));
                return;
            }
            case 3: {
                BackupFragment fragment = (BackupFragment) this.target;
                String path = (String) this.argument;
                // The toast shows the message currently held in unusedName, which is then cleared
                // so the same text is not shown again.
                Toast.makeText(fragment.ctx, fragment.unusedName, Toast.LENGTH_LONG).show();
                fragment.unusedName = "";
                // Only the last path component is passed as the export name, so /a/b/x.zip gives
                // x.zip, along with the File itself and the label backup.
                File file = new File(path);
                fragment.saveExportedFile(file.getName(), file, "backup");
                return;
            }
            case 4: {
                BackupFragment fragment = (BackupFragment) this.target;
                File backupFile = (File) this.argument;
                Handler handler = fragment.mainHandler;
                // try-with-resources closes the ZipFile on every exit, the catch path included.
                try (ZipFile archiver = new ZipFile(backupFile)) {
                    // An archive without entries is rejected below.
                    List<FileHeader> entries = archiver.isValidZipFile() ? archiver.getFileHeaders() : Collections.emptyList();
                    // a backup must be a valid archive made for this package
                    if (archiver.isValidZipFile() && archiver.getComment().equals(fragment.ctx.getPackageName()) && !entries.isEmpty()) {
                        // Only the first entry's name is kept; after extraction, its presence in
                        // backupsDir decides whether the archive is deleted.
                        String firstEntryName = entries.get(0).getFileName();
                        ProgressMonitor progress = archiver.getProgressMonitor();
                        // With setRunInThread(true), extractAll returns at once while the work
                        // goes on in the background, so completion has to be polled below.
                        archiver.setRunInThread(true);
                        archiver.extractAll(fragment.backupsDir);
                        // While extraction is unfinished, one update is posted first. After that,
                        // progress is polled every 100 ms until the state is READY.
                        if (progress.getState() != ProgressMonitor.State.READY) {
                            handler.post(new UiUpdateRunnable(fragment, progress, 1));
                        }
                        while (progress.getState() != ProgressMonitor.State.READY) {
                            handler.post(new UiUpdateRunnable(fragment, progress, 2));
                            Thread.sleep(100L);
                        }
                        // This toast and the final one are queued on the handler behind every
                        // progress update already posted, so they run after them.
                        handler.post(new ToastRunnable(fragment, 2));
                        if (progress.getResult() == ProgressMonitor.Result.SUCCESS) {
                            // The archive is deleted only when the first entry exists on disk; if
                            // the entry is missing, delete is never attempted and the failure
                            // message is set.
                            if (new File(fragment.backupsDir, firstEntryName).exists() ? backupFile.delete() : false) {
                                fragment.unusedName = "Backup Extracted, cache cleaned…";
                            } else {
                                fragment.unusedName = "Backup Extracted, cache cleaning failed…";
                            }
                        } else if (progress.getResult() == ProgressMonitor.Result.ERROR) {
                            // On ERROR the progress is expected to carry the exception. Any
                            // other result leaves the previous message unchanged.
                            fragment.unusedName = "Error occurred. Error message: " + progress.getException().getMessage();
                        } else if (progress.getResult() == ProgressMonitor.Result.CANCELLED) {
                            fragment.unusedName = "Task cancelled";
                        }
                    } else {
                        fragment.unusedName = "Invalid Backup zip file!";
                        handler.post(new ToastRunnable(fragment, 2));
                    }
                    // Posted on every path that does not throw, after any toast posted earlier.
                    handler.post(new ToastRunnable(fragment, 3));
                } catch (IOException | InterruptedException e) {
                    // On an IOException or an interrupt, the error text is stored and the same two
                    // runnables are posted, as at the normal ending.
                    e.printStackTrace();
                    fragment.unusedName = "Error occurred. Error message: " + e.getMessage();
                    handler.post(new ToastRunnable(fragment, 2));
                    handler.post(new ToastRunnable(fragment, 3));
                }
                return;
            }
            case 5:
                ((StatusNotifier) this.target).publish((String) this.argument);
                return;
            case 6: {
                MultiWrapper wrapper = (MultiWrapper) this.target;
                String reason = (String) this.argument;
                // The wrapper's target must be a BillingFragment. Its context shows a short toast
                // (0 is Toast.LENGTH_SHORT) with the failure reason appended.
                Toast.makeText(((BillingFragment) wrapper.target).context, "Purchase failed: " + reason, 0).show();
                return;
            }
            case 7: {
                ConnectionCheckThread2 thread = (ConnectionCheckThread2) this.target;
                String output = (String) this.argument;
                AdbShellFragment activity = thread.activity;
                // Text is appended in a fixed order: two resource strings, the raw command output,
                // then a third resource string.
                activity.appendOutput(activity.context.getString(2131886653), "append");
                activity.appendOutput(activity.context.getString(2131886328), "append");
                activity.appendOutput(output, "append");
                activity.appendOutput(activity.context.getString(2131886419), "append");
                // The extra closing line is added only when the watch companion is not reachable.
                if (!activity.adbManager.hasNodes) {
                    StringBuilder builder = new StringBuilder().append(activity.context.getString(2131886581));
                    MessageHelper.appendString(activity.context, 2131886420, builder, activity, "append");
                }

                // Phase 0 and busy false are set last, after all output, whether or not the extra
                // line was added.
                activity.setPhase(0);
                activity.setBusy(false);
                return;
            }
            case 8: {
                FontHolder holder = (FontHolder) this.target;
                AccessibilityEvent event = (AccessibilityEvent) this.argument;

                // sendAccessibilityEvent throws IllegalStateException when accessibility is off.
                // The event is then dropped and the queued texts are cleared rather than retried.
                try {
                    ((AccessibilityManager) holder.accessibilityManager).sendAccessibilityEvent(event);
                } catch (IllegalStateException e) {
                    Log.w("AccessibilityHelper", "Accessibility is disabled. Skipping event.");
                    ((LinkedList) holder.pendingTexts).clear();
                }
                return;
            }
            case 9: {
                // Reports a missing product through the manager's wrapper, with the requested id
                // appended to the fixed prefix.
                PurchaseManager manager = (PurchaseManager) this.target;
                String productId = (String) this.argument;
                ((MultiWrapper) manager.wrapper).postMessage("Product not found: " + productId);
                return;
            }
            case 10: {
                PurchaseManager manager = (PurchaseManager) this.target;
                // Only the failed result's debug message is shown, not its response code.
                BillingResult result = (BillingResult) this.argument;
                ((MultiWrapper) manager.wrapper).postMessage("Acknowledgement failed: " + result.getDebugMessage());
                return;
            }
            case 11: {
                // getAndIncrement returns the count before adding one, so the first update shows 0
                // and the next shows 1. That number replaces the only x in the template.
                AtomicInteger counter = (AtomicInteger) this.target;
                ((TextView) this.argument).setText("Total scanned ports x".replace("x", String.valueOf(counter.getAndIncrement())));
                return;
            }
            case 12: {
                ScanDialog scanDialog = (ScanDialog) this.target;
                Future future = (Future) this.argument;

                // waits until the scan has stopped before cancelling it
                while (scanDialog.stopped) {
                    // stopped is checked every 20 ms; an interrupt ends the wait early, and the
                    // future is still cancelled afterwards.
                    try {
                        Thread.sleep(20L);
                    } catch (InterruptedException e) {
                        break;
                    }
                }

                // cancel(true) allows the scan's thread to be interrupted if it is running.
                future.cancel(true);
                // The final UI update goes to the activity's UI thread only when results exist.
                if (scanDialog.results != null) {
                    scanDialog.activity.runOnUiThread(new UiUpdateTask(scanDialog, 4));
                }

                return;
            }
            // Scrolls to the y coordinate of the TextView's bottom edge, keeping x at 0.
            case 13:
                ((ScrollView) this.target).smoothScrollTo(0, ((TextView) this.argument).getBottom());
                return;
            case 14: {
                Process process = (Process) this.target;
                AtomicReference lastLine = (AtomicReference) this.argument;
                // Reads the process's standard output until end of stream, keeping only the newest
                // line, so output a, b, c leaves c in lastLine. The call blocks until the process
                // closes its output.
                try {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            lastLine.set(line);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }
            case 15: {
                LogRecorder recorder = (LogRecorder) this.target;
                String line = (String) this.argument;
                // Each line is both recorded and shown, and the list jumps to the newest item.
                recorder.appendLine(line);
                MixedListAdapter adapter = recorder.adapter;
                adapter.addLine(line.trim());
                RecyclerView recyclerView = recorder.recyclerView;
                // getItemCount() - 1 is the index of the line just added.
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                // A line containing STDERR: Aborted adds one more resource message to both the
                // record and the list, then calls takeLog on the recorder.
                if (line.contains("STDERR: Aborted")) {
                    String abortedMessage = recorder.context.getString(2131886410);
                    recorder.appendLine(abortedMessage);
                    adapter.addLine(abortedMessage);
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    recorder.takeLog();
                }
                return;
            }
            case 16: {
                LogRecorder recorder = (LogRecorder) this.target;
                // The recorded text is the raw message, while the adapter line gets the Error:
                // prefix and a trailing newline; a null message appears as the text null in that
                // line.
                Throwable error = (Exception) this.argument;
                recorder.appendLine(error.getMessage());
                recorder.adapter.addLine("Error: " + error.getMessage() + "\n");
                recorder.takeLog();
                return;
            }
            case 17: {
                MultiWrapper wrapper = (MultiWrapper) this.target;
                ((Exception) this.argument).getMessage();
                // The wrapper's target must be a FileResultCallback. The cache is cleared through
                // its activity's context before a toast with a fixed resource string is shown.
                FileResultCallback callback = (FileResultCallback) wrapper.target;
                StorageHelper.clearCache(callback.activity.context);
                Context context = callback.activity.context;
                MessageHelper.showToast(context, 2131886208, context, 0);
                return;
            }
            case 18: {
                PairingState state = (PairingState) this.target;
                ((Exception) this.argument).getMessage();
                // Logs a fixed compression failure line to the pairing log, then clears external
                // files through the manager's storage.
                state.log.append("Failed to compress split apk").append("\n");
                state.manager.storage.clearExternalFiles();
                return;
            }
            case 19: {
                FileResultCallback callback = (FileResultCallback) this.target;
                ArrayList files = (ArrayList) this.argument;
                AdbShellFragment activity = callback.activity;
                // Files are split into one base and the rest. The result starts with the base, so
                // the installer receives the base first and then the splits in their original
                // order.
                ArrayList splitFiles = new ArrayList<>();
                Iterator iterator = files.iterator();
                File largestFile = null;
                File baseFile = null;

                while (iterator.hasNext()) {
                    File file = (File) iterator.next();
                    String name = file.getName();
                    // The largest file is tracked over every file, the one named base.apk
                    // included, so it can stand in when no base.apk exists.
                    if (largestFile == null || file.length() > largestFile.length()) {
                        largestFile = file;
                    }

                    // Only the first name equal to base.apk, in any letter case, becomes the base,
                    // and it is kept out of splitFiles.
                    if ("base.apk".equalsIgnoreCase(name) && baseFile == null) {
                        baseFile = file;
                        continue;
                    }

                    // Once a base is chosen, any later name containing base stops the install with
                    // a toast and a cache clear. For [config.apk, base.apk, base_2.apk], this
                    // stops at base_2.apk.
                    if (name.contains("base") && baseFile != null) {
                        Context context = activity.context;
                        MessageHelper.showToast(context, 2131886601, context, 0);
                        StorageHelper.clearCache(activity.context);
                        return;
                    }

                    splitFiles.add(file);
                }

                // without a base.apk the largest file is taken as the base
                if (baseFile == null && largestFile != null) {
                    baseFile = largestFile;
                }

                // baseFile can be null here only when the list was empty, since any file sets
                // largestFile.
                if (baseFile == null) {
                    Toast.makeText(activity.context, activity.context.getString(2131886354) + " " + activity.context.getString(2131886209), 0).show();
                } else {
                    ArrayList orderedFiles = new ArrayList<>();
                    orderedFiles.add(baseFile);
                    // The remove matters when the largest file stood in as base, because it was
                    // also added to splitFiles. A 30 MB a.apk and a 5 MB b.apk give [a.apk,
                    // b.apk].
                    splitFiles.remove(baseFile);
                    orderedFiles.addAll(splitFiles);
                    AdbShellFragment.startInstallSplitApks(activity, orderedFiles);
                }
                return;
            }
            case 20: {
                FileResultCallback callback = (FileResultCallback) this.target;
                // Only the exception's message is shown, after a fixed prefix, in a short toast.
                String message = "Error copying one or more files: " + ((Exception) this.argument).getMessage();
                Toast.makeText(callback.activity.context, message, 0).show();
                return;
            }
            // Cases 21 and 22 forward a selected File or an error text to the matching callback of
            // the same listener.
            case 21:
                ((FileSelectionListener) this.target).onFileSelected((File) this.argument);
                return;
            case 22:
                ((FileSelectionListener) this.target).onError((String) this.argument);
                return;
            // onPostExecute is called directly on whatever thread runs this Runnable.
            case 23:
                ((BackgroundTask) this.target).onPostExecute((String) this.argument);
                return;
            case 24: {
                app.adb3.UiUpdateTask task = (app.adb3.UiUpdateTask) this.target;
                int[] counter = (int[]) this.argument;
                ConnectThread thread = task.outer;
                // The shared counter is read before it is raised, so messages fire on the calls
                // where the value read is exactly 10 or 20.
                int count = counter[0];
                if (count == 10) {
                    WearAdbManager manager = thread.host;
                    manager.postMessageText(manager.context.getString(2131886748));
                } else if (count == 20) {
                    WearAdbManager manager = thread.host;
                    manager.postMessageText(manager.context.getString(2131886779));
                }
                counter[0]++;
                // remaining drops by one on each call, and the final message is posted on the call
                // that brings it to 0; starting from 25, the 25th call posts it.
                if (--thread.remaining == 0) {
                    WearAdbManager manager = thread.host;
                    manager.postMessageText(manager.context.getString(2131886489));
                }
                return;
            }
            case 26: {
                JobService service = (JobService) this.target;
                JobParameters parameters = (JobParameters) this.argument;
                // Passing false tells the system the job does not need to be rescheduled.
                service.jobFinished(parameters, false);
                return;
            }
            // Every other taskId lands here.
            default: {
                YouTubePlayerBridge.YouTubePlayerBridgeCallbacks holder = (YouTubePlayerBridge.YouTubePlayerBridgeCallbacks) this.target;
                String value = (String) this.argument;
                // Each registered listener receives the player instance and the video id string,
                // in the order getListeners returns them.
                Iterator<YouTubePlayerListener> iterator = holder.getListeners().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onVideoId(holder.getInstance(), value);
                }
                return;
            }
        }
    }
}
