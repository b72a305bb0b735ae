package app.adb;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.tasks.TaskRunnable;
import app.wear.compat.FileStore;
import app.wear.compat.MultiWrapper;
import app.reflect.KotlinIntrinsics;
import app.model.PairingState;
import app.adb2.AdbManager;
import app.common.StorageHelper;
import app.billing.ConsumeListener;
import app.loader.AnimUtils;
import app.font.FontRequestResult;
import app.font.FontRequestWrapper;
import app.font.FontRequestHolder;
import app.font.FontRequestCallback;
import app.progress.ArchiveProgress;
import app.zip.ZipArchiver;
import app.state.TaskState;
import app.web.WebViewHolder;
import app.collections.StringJoiner;
import app.transition.AnimatorHolder;
import app.transition.AnimationInfo;
import app.transition.AnimationInfoImpl;
import app.scheduling.EventScheduler;
import app.transport.EventRecord;
import app.transport.EventPayload;
import app.backend.TransportBackend;
import app.encoding.TransportFactory;
import app.executor.ExecutorHolder;
import app.sync.ExecutorSubmitter;
import app.scheduling.task.SchedulingRunnable;

// kind selects which task run() performs.
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object obj;
    public final Object obj2;
    public final Object obj3;

    /**
     * The fields hold different things for each kind. Each case casts obj, obj2 and obj3 to the
     * types its constructor call supplied, so a mismatched pairing fails with ClassCastException.
     */
    @Override
    public final void run() {
        int kind = this.kind;
        
        switch (kind) {
            case 0:
                ArchiveProgress archiveProgress = (ArchiveProgress) this.obj;
                Context context = (Context) this.obj2;
                TextView textView = (TextView) this.obj3;
                String percentText = String.valueOf(archiveProgress.percent);
                // The third string is a template whose "XXX" is replaced by the percent. For
                // example, percent 42 puts "42" in its place.
                textView.setText(context.getString(2131886279) + context.getString(2131886581) + context.getString(2131886080).replace("XXX", percentText));
                // 0 is View.VISIBLE.
                textView.setVisibility(0);
                break;
                
            case 1:
                Object[] args = new Object[2];
                SettingsBackupFragment fragment = (SettingsBackupFragment) this.obj;
                TextView textView1 = (TextView) this.obj2;
                TextView textView2 = (TextView) this.obj3;
                
                // messageIndex must be a valid index into messageIds.
                textView1.setText(fragment.context.getString(fragment.messageIds[fragment.messageIndex]));
                args[0] = fragment.context.getString(2131886753);
                // The label is shown 1-based, so messageIndex 0 reads as "<label> 1".
                args[1] = fragment.messageIndex + 1;
                textView2.setText(String.format("%s %d", args));
                break;
                
            case 2:
                SettingsBackupFragment fragment_2 = (SettingsBackupFragment) this.obj;
                String destPath = (String) this.obj2;
                String sourcePath = (String) this.obj3;
                // This case blocks on polling and sleeps, so it must run off the main thread. UI
                // work goes through mainHandler.
                Handler mainHandler = fragment_2.mainHandler;
                
                boolean success = false;
                try {
                    ZipArchiver zipArchiver = new ZipArchiver(destPath);
                    try {
                        ArchiveProgress progress = zipArchiver.progress;
                        zipArchiver.running = true;
                        zipArchiver.addFile(new File(sourcePath));
                        
                        // Post progress updates until the archiver reports it is done
                        while (!TaskState.is(progress.status, 1)) {
                            // Polls every 100 ms and posts one progress update per tick until
                            // status reaches 1.
                            mainHandler.post(new UiUpdateRunnable(fragment_2, progress, 0));
                            Thread.sleep(100L);
                        }
                        
                        mainHandler.post(new ToastRunnable(fragment_2, 0));
                        
                        // Result 1 is success, 3 is an error and needs progress.error set, and 4
                        // is cancelled. Any other result keeps the previous statusMessage and
                        // counts as failure.
                        if (TaskState.is(progress.result, 1)) {
                            fragment_2.statusMessage = "Successfully compressed the backup folder";
                            // success is set before finish and close, so an IOException from
                            // either of them still posts the success task below.
                            success = true;
                        } else if (TaskState.is(progress.result, 3)) {
                            fragment_2.statusMessage = "Error occurred. Error message: " + progress.error.getMessage();
                        } else if (TaskState.is(progress.result, 4)) {
                            fragment_2.statusMessage = "Task cancelled";
                        }
                        
                        zipArchiver.finish(fragment_2.context.getPackageName());
                        zipArchiver.close();
                    } catch (Throwable t) {
                        // Close on any failure, keeping a close error as suppressed so the
                        // original throwable is the one rethrown.
                        try { zipArchiver.close(); } catch (Throwable tt) { t.addSuppressed(tt); }
                        throw t;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
                if (success) {
                    mainHandler.post(new TaskRunnable(fragment_2, 3, destPath));
                } else {
                    mainHandler.post(new ToastRunnable(fragment_2, 1));
                }
                break;
                
            case 3:
                CountdownTask task = (CountdownTask) this.obj;
                AtomicInteger counter = (AtomicInteger) this.obj2;
                CountDownLatch latch = (CountDownLatch) this.obj3;
                // getAndDecrement returns the value before decrementing. A counter starting at 180
                // therefore shows 0, then 1, 2 and so on.
                int remaining = 180 - counter.getAndDecrement();
                // "(?i)X" replaces every x or X in the template, not just the placeholder.
                String text = "Time: X seconds".replaceAll("(?i)X", String.valueOf(remaining));
                AdbShellFragment shellFragment = task.owner.fragment;
                shellFragment.titleText.setText(text);
                // The button shows the latch count from before this run's countDown.
                shellFragment.connectButton.setText(String.valueOf(latch.getCount()));
                latch.countDown();
                break;
                
            // Identical to case 3.
            case 4:
                CountdownTask task2 = (CountdownTask) this.obj;
                AtomicInteger counter2 = (AtomicInteger) this.obj2;
                CountDownLatch latch2 = (CountDownLatch) this.obj3;
                int remaining2 = 180 - counter2.getAndDecrement();
                String text2 = "Time: X seconds".replaceAll("(?i)X", String.valueOf(remaining2));
                AdbShellFragment fragment2 = task2.owner.fragment;
                fragment2.titleText.setText(text2);
                fragment2.connectButton.setText(String.valueOf(latch2.getCount()));
                latch2.countDown();
                break;
                
            case 5:
                Process process = (Process) this.obj;
                ArrayList candidates = (ArrayList) this.obj2;
                AtomicReference result = (AtomicReference) this.obj3;
                try {
                    // Reads until the process closes its output, blocking until then. result keeps
                    // its earlier value if no line matches.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    try {
                        // Keep the last output line that matches one of the candidates
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) break;
                            // Matching is whole-line equality against the list entries.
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
                FileStore fileStore = (FileStore) this.obj;
                MultiWrapper wrapper = (MultiWrapper) this.obj2;
                ArrayList packageNames = (ArrayList) this.obj3;
                
                String message = (String) fileStore.pendingMessage;
                if (message != null) {
                    // A null message skips the toast. After a toast the field is set to "", not
                    // null.
                    Toast.makeText((Context) fileStore.context, message, 1).show();
                    fileStore.pendingMessage = "";
                }
                
                // Files are passed on in the order FileComparator(0) gives the names.
                packageNames.sort(new FileComparator(0));
                ArrayList files = new ArrayList();
                for (Object name : packageNames) {
                    files.add(new File((String) name));
                }
                
                AdbShellFragment.startPullApks(((FileResultCallback) wrapper.target).activity, files);
                break;
                
            case 7:
                FileStore fileStore2 = (FileStore) this.obj;
                String packageName = (String) this.obj2;
                PairingState state = (PairingState) this.obj3;
                
                // pendingMessage is shown here without a null check, so it must be set before this
                // case runs.
                Toast.makeText((Context) fileStore2.context, (String) fileStore2.pendingMessage, 1).show();
                fileStore2.pendingMessage = "";
                
                File sourceFile = new File(packageName);
                String destDir = (String) state.destDir;
                // For example, destDir "/sdcard/out" and source "/data/tmp/a.apk" give
                // "/sdcard/out/a.apk".
                String destPath2 = destDir + "/" + sourceFile.getName();
                File destFile = new File(destPath2);
                
                AdbManager manager = (AdbManager) state.manager;
                manager.storage.copyFileCompat(sourceFile, destFile, destDir);
                // The source is deleted right after the copy call.
                sourceFile.delete();
                
                ((StringBuilder) state.log).append("Success…").append("\n");
                
                manager.storage.clearExternalFiles();
                
                StorageHelper storageHelper = manager.storage;
                Context ctx = manager.context;
                // getClass() only forces a NullPointerException if storageHelper is null.
                storageHelper.getClass();
                
                File cacheDir = ctx.getCacheDir();
                // Only direct children are deleted. File.delete fails on non-empty subdirectories,
                // so those stay in place.
                if (cacheDir.isDirectory()) {
                    String[] children = cacheDir.list();
                    if (children != null) {
                        for (String child : children) {
                            new File(cacheDir, child).delete();
                        }
                    }
                }
                break;
                
            case 8:
                StorageHelper storageHelper2 = (StorageHelper) this.obj;
                AnimUtils animUtils = (AnimUtils) this.obj2;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.obj3;
                
                try {
                    FontRequestResult fontRequest = com.google.android.gms.internal.play_billing.v0_2.o(storageHelper2.context);
                    // A null result is turned into an exception so it takes the same path as other
                    // failures.
                    if (fontRequest == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    
                    FontRequestHolder holder = (FontRequestHolder) fontRequest.wrapper;
                    // The executor is stored under holder.lock before load starts.
                    synchronized (holder.lock) {
                        holder.executor = executor;
                    }
                    
                    ((FontRequestWrapper) fontRequest.wrapper).load(new FontRequestCallback(animUtils, executor));
                } catch (Throwable t) {
                    // Every failure goes to handleError and the executor is shut down. On success
                    // this case does not shut it down.
                    animUtils.handleError(t);
                    executor.shutdown();
                }
                break;
                
            case 9:
                AnimatorHolder animHolder = (AnimatorHolder) this.obj;
                View view = (View) this.obj2;
                AnimationInfo animationInfo = (AnimationInfoImpl) this.obj3;
                
                // Both checks throw before the view transition is ended.
                KotlinIntrinsics.checkNotNullParameter(animHolder, "this$0");
                KotlinIntrinsics.checkNotNullParameter(animationInfo, "$animationInfo");
                animHolder.container.endViewTransition(view);
                animationInfo.end();
                break;
                
            case 10:
                EventScheduler scheduler = (EventScheduler) this.obj;
                EventRecord eventRecord = (EventRecord) this.obj2;
                String transportName = eventRecord.transportName;
                EventPayload payload = (EventPayload) this.obj3;
                
                // Forces a NullPointerException on a null scheduler before the try block.
                scheduler.getClass();
                
                try {
                    // Backends are looked up by the event's transport name.
                    TransportBackend transportBackend = scheduler.backends.get(transportName);
                    if (transportBackend != null) {
                        TransportFactory factory = (TransportFactory) transportBackend;
                        EventPayload encodedPayload = factory.encode(payload);
                        
                        ExecutorHolder executor2 = scheduler.executor;
                        SchedulingRunnable schedulingRunnable = new SchedulingRunnable(scheduler, eventRecord, encodedPayload, 1);
                        ((ExecutorSubmitter) executor2).submit(schedulingRunnable);
                    } else {
                        String errorMsg = "Transport backend '" + transportName + "' is not registered";
                        // An unregistered name is only logged, and no event is submitted.
                        EventScheduler.logger.warning(errorMsg);
                        new IllegalArgumentException(errorMsg);
                    }
                } catch (Exception e) {
                    // Failures while encoding or submitting are logged with their message only.
                    EventScheduler.logger.warning("Error scheduling event " + e.getMessage());
                }
                break;
                
            default:
                WebViewHolder webViewHolder = (WebViewHolder) this.obj;
                String jsFunction = (String) this.obj2;
                ArrayList jsArgs = (ArrayList) this.obj3;
                
                // Arguments are joined with "," and inserted verbatim into the call, so each one
                // must already be a JavaScript literal.
                String joinedArgs = StringJoiner.join(jsArgs, ",", null, 62);
                webViewHolder.loadUrl("javascript:" + jsFunction + "(" + joinedArgs + ")");
                break;
        }
    }

    /**
     * Always kind 10. The ConsumeListener argument is not stored.
     */
    public BackgroundTask(EventScheduler eventScheduler, EventRecord eventRecord, ConsumeListener consumeListener, EventPayload eventPayload) {
        this.kind = 10;
        this.obj = eventScheduler;
        this.obj2 = eventRecord;
        this.obj3 = eventPayload;
    }

    public BackgroundTask(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.obj = obj;
        this.obj2 = obj2;
        this.obj3 = obj3;
    }

    /**
     * Always kind 1. The first TextView receives the message text and the second receives the
     * numbered label.
     */
    public BackgroundTask(SettingsBackupFragment settingsBackupFragment, TextView textView, TextView textView2) {
        this.kind = 1;
        this.obj = settingsBackupFragment;
        this.obj2 = textView;
        this.obj3 = textView2;
    }

}
