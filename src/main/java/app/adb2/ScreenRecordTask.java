/*
 * Runs one of two steps for a ScreenRecorder, chosen by action. Action 0 runs screenrecord on the
 * device through adb, writing the video to the path in outputPath, and blocks while reading its
 * console output. It posts each output line back through the recorder's handler as a new task with
 * action 1, which appends that line to the recorder's output buffer. outputPath therefore holds a
 * device path for action 0 and an output line for action 1.
 */
package app.adb2;

import android.content.Context;

import java.util.Map;

public final class ScreenRecordTask implements Runnable {
    public final int action;
    public final ScreenRecorder recorder;
    public final String outputPath;

    public ScreenRecordTask(ScreenRecorder recorder, String outputPath, int action) {
        this.action = action;
        this.recorder = recorder;
        this.outputPath = outputPath;
    }

    @Override
    public void run() {
        if (action == 0) {
            ScreenRecorder target = this.recorder;
            String tempPath = this.outputPath;
            Context context = target.context;
            try {
                // recording is set before the process starts and is cleared only after a normal
                // exit; on an IOException or interruption, onRecordFailed is called instead.
                target.recording = true;
                ProcessBuilder stopBuilder = new ProcessBuilder(java.util.Arrays.asList(
                        target.adbPath,
                        "-s",
                        target.ip + ":" + target.port,
                        "shell",
                        "screenrecord",
                        tempPath));
                Map env = stopBuilder.environment();
                env.put("HOME", context.getFilesDir().getPath());
                env.put("TMPDIR", context.getCacheDir().getPath());
                stopBuilder.directory(context.getExternalFilesDir((String) null));
                stopBuilder.redirectErrorStream(true);
                Process process = stopBuilder.start();
                try {
                    target.reader = new java.io.BufferedReader(
                            new java.io.InputStreamReader(process.getInputStream()));

                    String line;
                    // readLine returns null only when screenrecord closes its output, so this loop
                    // lasts as long as the recording.
                    while ((line = target.reader.readLine()) != null) {
                        target.handler.post(new ScreenRecordTask(target, line, 1));
                    }
                    process.waitFor();
                } finally {
                    // destroy runs even if waitFor is interrupted.
                    process.destroy();
                }
                // screenrecord has exited, so the recording is over.
                target.recording = false;
            } catch (java.io.IOException | InterruptedException error) {
                error.printStackTrace();
                target.onRecordFailed();
            }
        } else {
            StringBuilder logBuilder = this.recorder.output;
            logBuilder.append(this.outputPath).append("\n");
        }
    }
}
