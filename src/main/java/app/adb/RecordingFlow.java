package app.adb;

import android.util.Log;

import app.adb2.ScreenRecorder;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public final class RecordingFlow implements Consumer {
    /**
     * Mode 0 uses UiLogRunnable 3, CountdownTask 0, TimerTextUpdater 1 and statuses 16 to 23 and
     * 15. Any other value uses UiLogRunnable 0, CountdownTask 1, TimerTextUpdater 0 and statuses 1
     * to 7, 9 and 0.
     */
    public final int mode;
    public final ScreenRecordThread owner;
    public final String name;
    public final ScreenRecorder session;
    public final String path;
    /**
     * Shared with TimerTextUpdater, which decrements it once per queued update on the UI thread;
     * the wait loop ends once it is 0 or below.
     */
    public final AtomicInteger counter;

    public RecordingFlow(ScreenRecordThread adbShellThread, String str, ScreenRecorder recorder, String str2, AtomicInteger atomicInteger, int i) {
        this.mode = i;
        this.owner = adbShellThread;
        this.name = str;
        this.session = recorder;
        this.path = str2;
        this.counter = atomicInteger;
    }

    @Override
    public final void accept(Object obj) {
        ScreenRecordThread adbShellThread = this.owner;
        switch (this.mode) {
            case 0:
                {
                    String str = this.name;
                    ScreenRecorder recorder = this.session;
                    String str2 = this.path;
                    AtomicInteger atomicInteger = this.counter;
                    String[] cmdResponse = ((String) obj).split("~~~");
                    String causeMessage = cmdResponse[0];
                    // The first part passes when it is blank or mentions "exist" in any case, e.g.
                    // "File exists" passes and "Permission denied" fails.
                    boolean bIsRecordingStarted = causeMessage.trim().isEmpty() || causeMessage.toLowerCase().contains("exist");
                    String fileInfo = cmdResponse[1];
                    // The second part passes when it is blank or reports "no such file"; any other
                    // text stops the flow.
                    boolean bIsRecordingFileExists = fileInfo.trim().isEmpty() || fileInfo.trim().toLowerCase().contains("no such file");
                    String lastWrite = cmdResponse[2];
                    boolean bIsOutputEmpty = lastWrite.trim().isEmpty();
                    // A failed check sends nothing to the UI and leaves the recorder unstarted,
                    // because the method simply returns.
                    if (bIsRecordingStarted && bIsRecordingFileExists && bIsOutputEmpty) {
                        try {
                            // runOnUiThread only queues work, so each 250 ms pause spaces out the
                            // UI updates instead of posting them back to back.
                            Thread.sleep(250L);
                            adbShellThread.activity.activity.runOnUiThread(new UiLogRunnable(adbShellThread, str, 3));
                        } catch (InterruptedException e) {
                            Log.e(adbShellThread.activity.tag, "Error occurred:", e);
                        }
                        // The recorder gets the thread's logFile and the device path that
                        // ScreenRecordThread built from the file name.
                        recorder.start(adbShellThread.logFile, str2);
                        // confirmFlag is set only after start; other code clearing it is one of
                        // the ways the wait loop ends.
                        adbShellThread.activity.confirmFlag = Boolean.TRUE;
                        try {
                            Thread.sleep(250L);
                            adbShellThread.activity.activity.runOnUiThread(new StatusMessageRunnable(adbShellThread, 16));
                        } catch (InterruptedException e2) {
                            Log.e(adbShellThread.activity.tag, "Error occurred:", e2);
                        }
                        // await blocks until the latch has been counted down ten times. The latch
                        // is handed to CountdownTask, which first fires after 1000 ms and then
                        // every 1000 ms.
                        CountDownLatch countDownLatch = new CountDownLatch(10);
                        Timer timer = new Timer();
                        TimerTask countdownTask = new CountdownTask(adbShellThread, atomicInteger, countDownLatch, 0);
                        timer.schedule(countdownTask, 1000L, 1000L);
                        try {
                            // An interrupt only logs, so the wait ends early and the flow
                            // continues into the timing loop.
                            countDownLatch.await();
                        } catch (InterruptedException e3) {
                            Log.e(adbShellThread.activity.tag, "Error occurred:", e3);
                        }
                        // Both the task and the timer are cancelled, so no further countdown ticks
                        // are queued.
                        countdownTask.cancel();
                        timer.cancel(); // ends the timer's thread too
                        adbShellThread.activity.activity.runOnUiThread(new StatusMessageRunnable(adbShellThread, 17));
                        // The counter is decremented on the UI thread after each post. If the
                        // counter is 1 and the queued update has not run yet, the next check still
                        // sees 1 and the loop makes one extra pass.
                        while (adbShellThread.activity.confirmFlag && recorder.recording && atomicInteger.get() > 0) {
                            try {
                                Thread.sleep(1000L);
                            } catch (InterruptedException e5) {
                                Log.e(adbShellThread.activity.tag, "Error occurred:", e5);
                            }
                            adbShellThread.activity.activity.runOnUiThread(new TimerTextUpdater(adbShellThread, atomicInteger, 1));
                        }
                        AdbShellFragment activity = adbShellThread.activity;
                        // animatePanel is called directly from this thread, with 1 and the log
                        // panel, before the status post that follows.
                        activity.animatePanel(1, activity.logPanel, true);
                        adbShellThread.activity.activity.runOnUiThread(new StatusMessageRunnable(adbShellThread, 18));
                        // confirmFlag is cleared before the recorder stops, so anything that
                        // watches the flag sees recording end first.
                        adbShellThread.activity.confirmFlag = Boolean.FALSE;
                        recorder.stop();
                        try {
                            Thread.sleep(250L);
                            // The status steps follow 250 ms apart, with a 500 ms pause before the
                            // final message.
                            adbShellThread.activity.activity.runOnUiThread(new StatusMessageRunnable(adbShellThread, 19));
                            Thread.sleep(250L);
                            adbShellThread.activity.activity.runOnUiThread(new StatusMessageRunnable(adbShellThread, 20));
                            Thread.sleep(250L);
                            adbShellThread.activity.activity.runOnUiThread(new StatusMessageRunnable(adbShellThread, 21));
                            Thread.sleep(250L);
                            adbShellThread.activity.activity.runOnUiThread(new StatusMessageRunnable(adbShellThread, 22));
                            Thread.sleep(250L);
                            adbShellThread.activity.activity.runOnUiThread(new StatusMessageRunnable(adbShellThread, 23));
                            Thread.sleep(500L);
                            adbShellThread.activity.activity.runOnUiThread(new StatusMessageRunnable(adbShellThread, 15));
                        } catch (InterruptedException e4) {
                            Log.e(adbShellThread.activity.tag, "Error occurred:", e4);
                        }
                    }
                    return;
                }
            default:
                {
                    // Same steps as mode 0, with the message numbers of the other modes.
                    String str = this.name;
                    ScreenRecorder recorder = this.session;
                    String str2 = this.path;
                    AtomicInteger atomicInteger = this.counter;
                    String[] cmdResponse = ((String) obj).split("~~~");
                    String causeMessage = cmdResponse[0];
                    boolean bIsRecordingStarted = causeMessage.trim().isEmpty() || causeMessage.toLowerCase().contains("exist");
                    String fileInfo = cmdResponse[1];
                    boolean bIsRecordingFileExists = fileInfo.trim().isEmpty() || fileInfo.trim().toLowerCase().contains("no such file");
                    String lastWrite = cmdResponse[2];
                    boolean bIsOutputEmpty = lastWrite.trim().isEmpty();
                    if (bIsRecordingStarted && bIsRecordingFileExists && bIsOutputEmpty) {
                        try {
                            Thread.sleep(250L);
                            adbShellThread.activity.activity.runOnUiThread(new UiLogRunnable(adbShellThread, str, 0));
                        } catch (InterruptedException e) {
                            Log.e(adbShellThread.activity.tag, "Error occurred:", e);
                        }
                        recorder.start(adbShellThread.logFile, str2);
                        adbShellThread.activity.confirmFlag = Boolean.TRUE;
                        try {
                            Thread.sleep(250L);
                            adbShellThread.activity.activity.runOnUiThread(new StatusMessageRunnable(adbShellThread, 1));
                        } catch (InterruptedException e2) {
                            Log.e(adbShellThread.activity.tag, "Error occurred:", e2);
                        }
                        CountDownLatch countDownLatch = new CountDownLatch(10);
                        Timer timer = new Timer();
                        TimerTask countdownTask = new CountdownTask(adbShellThread, atomicInteger, countDownLatch, 1);
                        timer.schedule(countdownTask, 1000L, 1000L);
                        try {
                            countDownLatch.await();
                        } catch (InterruptedException e3) {
                            Log.e(adbShellThread.activity.tag, "Error occurred:", e3);
                        }
                        countdownTask.cancel();
                        timer.cancel(); // ends the timer's thread too
                        adbShellThread.activity.activity.runOnUiThread(new StatusMessageRunnable(adbShellThread, 2));
                        while (adbShellThread.activity.confirmFlag && recorder.recording && atomicInteger.get() > 0) {
                            try {
                                Thread.sleep(1000L);
                            } catch (InterruptedException e5) {
                                Log.e(adbShellThread.activity.tag, "Error occurred:", e5);
                            }
                            adbShellThread.activity.activity.runOnUiThread(new TimerTextUpdater(adbShellThread, atomicInteger, 0));
                        }
                        AdbShellFragment activity = adbShellThread.activity;
                        activity.animatePanel(1, activity.logPanel, true);
                        adbShellThread.activity.activity.runOnUiThread(new StatusMessageRunnable(adbShellThread, 3));
                        adbShellThread.activity.confirmFlag = Boolean.FALSE;
                        recorder.stop();
                        try {
                            Thread.sleep(250L);
                            adbShellThread.activity.activity.runOnUiThread(new StatusMessageRunnable(adbShellThread, 4));
                            Thread.sleep(250L);
                            adbShellThread.activity.activity.runOnUiThread(new StatusMessageRunnable(adbShellThread, 5));
                            Thread.sleep(250L);
                            adbShellThread.activity.activity.runOnUiThread(new StatusMessageRunnable(adbShellThread, 6));
                            Thread.sleep(250L);
                            adbShellThread.activity.activity.runOnUiThread(new StatusMessageRunnable(adbShellThread, 7));
                            Thread.sleep(250L);
                            adbShellThread.activity.activity.runOnUiThread(new StatusMessageRunnable(adbShellThread, 9));
                            Thread.sleep(500L);
                            adbShellThread.activity.activity.runOnUiThread(new StatusMessageRunnable(adbShellThread, 0));
                        } catch (InterruptedException e4) {
                            Log.e(adbShellThread.activity.tag, "Error occurred:", e4);
                        }
                    }
                    return;
                }
        }
    }
}
