/*
 * Drives the connect-then-record sequence for a ScreenRecordThread from the replies of
 * asynchronous adb calls. Kind 0 reads a connection check. If the reply is not "true", it posts
 * StatusMessageRunnable 8 and reissues "connect" with a copy of itself as kind 1; otherwise it
 * goes straight to recording. Kind 1 reads the connect reply and either reports failure through
 * UiLogRunnable 1 or records. Both recording paths post a paced series of status lines with two
 * seconds of sleeps in total, then start "bulkShell" with a RecordingFlow and the command.
 */
package app.adb;

import android.util.Log;

import app.adb2.ScreenRecorder;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public final class ConnectionResultConsumer implements Consumer {
    /**
     * 0 handles the reply to the first connection check; any other value handles the reply to
     * "connect".
     */
    public final int kind;
    public final ScreenRecordThread session;
    public final String deviceName;
    public final String command;
    public final String serial;
    public final ScreenRecorder options;
    public final String extra;

    /**
     * All values are kept unchanged so that kind 0 can rebuild this consumer as kind 1 with the
     * same device, command, serial, options and extra.
     */
    public ConnectionResultConsumer(ScreenRecordThread screenRecordThread, String str, String str2, String str3, ScreenRecorder screenRecorder, String str4, int i2) {
        this.kind = i2;
        this.session = screenRecordThread;
        this.deviceName = str;
        this.command = str2;
        this.serial = str3;
        this.options = screenRecorder;
        this.extra = str4;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0:
                String str = (String) obj;
                ScreenRecordThread screenRecordThread = session;
                AdbShellFragment adbShellFragment = screenRecordThread.activity;
                // Only the exact reply "true" counts as connected. "True", " true" or an empty
                // string all take the reconnect branch.
                boolean equals = (str.equals("true") ? "connected" : "disconnected").equals("disconnected");
                String str2 = command;
                String str3 = serial;
                ScreenRecorder screenRecorder = options;
                String str4 = extra;
                if (equals) {
                    // Runnable 8 sets session.running before the reconnect. Runnables 10 and 24
                    // later read that flag to decide whether to add extra lines.
                    adbShellFragment.activity.runOnUiThread(new StatusMessageRunnable(screenRecordThread, 8));
                    adbShellFragment.notifier.runAsync("connect", new ConnectionResultConsumer(screenRecordThread, deviceName, str2, str3, screenRecorder, str4, 1));
                    return;
                } else {
                    // Runnables 24 to 28 and UiLogRunnable 4 are posted with pauses of 500, 250,
                    // 250, 250, 250 and 500 ms, so the lines appear one by one. The sleeps block
                    // the thread that delivered the reply, not the UI thread.
                    adbShellFragment.activity.runOnUiThread(new StatusMessageRunnable(screenRecordThread, 24));
                    try {
                        Thread.sleep(500L);
                        adbShellFragment.activity.runOnUiThread(new StatusMessageRunnable(screenRecordThread, 25));
                        Thread.sleep(250L);
                        adbShellFragment.activity.runOnUiThread(new StatusMessageRunnable(screenRecordThread, 26));
                        Thread.sleep(250L);
                        adbShellFragment.activity.runOnUiThread(new StatusMessageRunnable(screenRecordThread, 27));
                        Thread.sleep(250L);
                        adbShellFragment.activity.runOnUiThread(new StatusMessageRunnable(screenRecordThread, 28));
                        Thread.sleep(250L);
                        adbShellFragment.activity.runOnUiThread(new UiLogRunnable(screenRecordThread, str2, 4));
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        // An interruption cuts the paced series short but is only logged, and the
                        // recording below still starts.
                        Log.e(adbShellFragment.tag, "Error occurred:", e);
                    }
                    // Each run gets a fresh counter starting at 180, so no count carries over from
                    // an earlier recording. This already-connected path uses RecordingFlow variant
                    // 1.
                    adbShellFragment.notifier.runAsync("bulkShell", new RecordingFlow(screenRecordThread, str3, screenRecorder, str4, new AtomicInteger(180), 1), str2);
                    return;
                }
            default:
                String str5 = command;
                String str6 = (String) obj;
                ScreenRecordThread screenRecordThread2 = session;
                AdbShellFragment adbShellFragment2 = screenRecordThread2.activity;
                boolean equals2 = (!str6.contains("connected") ? "disconnected" : "connected").equals("disconnected");
                // A reply that says "disconnected" is the exception.
                if (str6.contains("disconnected")) equals2 = true;
                String str7 = serial;
                ScreenRecorder screenRecorder2 = options;
                String str8 = extra;
                // Only a reply that contains "connected" but not "disconnected", such as
                // "connected to device", goes on to record. "failed to connect" lacks "connected"
                // and fails. Failures report deviceName through UiLogRunnable 1, which also resets
                // the phase and clears busy.
                if (equals2) {
                    adbShellFragment2.activity.runOnUiThread(new UiLogRunnable(screenRecordThread2, deviceName, 1));
                    return;
                }
                // Follows the same paced pattern as kind 0, but with runnables 10 to 14 and
                // UiLogRunnable 2, and it ends in RecordingFlow variant 0.
                adbShellFragment2.activity.runOnUiThread(new StatusMessageRunnable(screenRecordThread2, 10));
                try {
                    Thread.sleep(500L);
                    adbShellFragment2.activity.runOnUiThread(new StatusMessageRunnable(screenRecordThread2, 11));
                    Thread.sleep(250L);
                    adbShellFragment2.activity.runOnUiThread(new StatusMessageRunnable(screenRecordThread2, 12));
                    Thread.sleep(250L);
                    adbShellFragment2.activity.runOnUiThread(new StatusMessageRunnable(screenRecordThread2, 13));
                    Thread.sleep(250L);
                    adbShellFragment2.activity.runOnUiThread(new StatusMessageRunnable(screenRecordThread2, 14));
                    Thread.sleep(250L);
                    adbShellFragment2.activity.runOnUiThread(new UiLogRunnable(screenRecordThread2, str5, 2));
                    Thread.sleep(500L);
                } catch (InterruptedException e2) {
                    Log.e(adbShellFragment2.tag, "Error occurred:", e2);
                }
                adbShellFragment2.notifier.runAsync("bulkShell", new RecordingFlow(screenRecordThread2, str7, screenRecorder2, str8, new AtomicInteger(180), 0), str5);
                return;
        }
    }
}
