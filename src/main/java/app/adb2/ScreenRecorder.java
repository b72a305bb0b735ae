/*
 * Drives a watch screen recording through its own AdbManager. start stores where to record and
 * launches ScreenRecordTask on a new thread. stop points the manager at ip and port, sends SIGINT
 * to screenrecord and waits up to 5 seconds for that thread. It then pulls the file with
 * CommandTask and lets PullResultHandler fill pulled, status and cleared. stop must follow start,
 * since it joins recordThread and uses remotePath and target.
 */
package app.adb2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;

/**
 * One screen recording on the watch: start runs screenrecord into a file on the watch, stop ends it
 * and pulls the video to the phone. ip and port must be set before start.
 */
public final class ScreenRecorder {
    public final Context context;
    public final AdbManager commandRunner;
    public final String adbPath;
    /**
     * screenrecord's output lines are appended on this handler's thread.
     */
    public final Handler handler;
    public final StringBuilder output = new StringBuilder();
    public String ip;
    public String port;
    /**
     * True while screenrecord runs; read by the recording flow on another thread.
     */
    public volatile boolean recording;
    public BufferedReader reader;
    public File target;
    public String remotePath;
    public Thread recordThread;
    /**
     * Filled by PullResultHandler: whether the pull worked, its status text, and the watch cleanup.
     */
    public final boolean[] pulled = {false};
    public final String[] status = {""};
    public final boolean[] cleared = {false};

    public ScreenRecorder(Context context) {
        this.context = context;
        this.commandRunner = new AdbManager(context);
        this.adbPath = this.commandRunner.adbPath;
        // Built on the main looper, so work posted through handler runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Records the watch screen into remotePath on the watch; stop pulls it to target.
     */
    public void start(File target, String remotePath) {
        this.target = target;
        this.remotePath = remotePath;
        // Clearing output first keeps lines of an earlier recording out of this one.
        this.output.setLength(0);
        // Set before the thread starts, so a reader on another thread sees true from the moment
        // the task launches.
        this.recording = true;
        this.recordThread = new Thread(new ScreenRecordTask(this, remotePath, 0));
        this.recordThread.start();
    }

    public void onRecordFailed() {
        this.recording = false;
    }

    /**
     * Interrupts screenrecord so the watch finishes the video file, waits for it to end, then pulls
     * the video; after a successful pull the watch copy is removed.
     */
    public void stop() {
        AdbManager runner = this.commandRunner;
        runner.host = this.ip;
        runner.port = this.port;
        runner.runShell("pkill -INT screenrecord");
        try {
            // The wait is capped at 5000 ms. After that the pull goes ahead even if the recording
            // thread has not ended.
            this.recordThread.join(5000L);
        } catch (InterruptedException e) {
            Log.w("ScreenRecorder", "Error: " + e.getMessage());
        }
        this.recording = false;
        String result = (String) new CommandTask(runner, this.remotePath, this.target).get();
        new PullResultHandler(this, this.pulled, this.status, this.cleared).accept(result);
    }
}
