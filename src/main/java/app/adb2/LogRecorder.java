/*
 * Buffers log lines in memory and controls a logcat process on a device reached through the
 * bundled adb binary. startLogcat marks recording and hands the work to a MultiTask on a new
 * thread, and appendLine fills logLines. stopLogcat finds the device's logcat process and
 * interrupts it, while takeLog stops logcat, then returns and clears the buffered text. deviceHost
 * and devicePort must be set before stopLogcat runs, since both form the adb -s target.
 */
package app.adb2;

import app.adb.MultiTask;
import app.list.MixedListAdapter;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

public final class LogRecorder {
    public final Activity activity;
    public final Context context;
    public final MixedListAdapter adapter;
    public final RecyclerView recyclerView;
    /**
     * Path to libadb.so in the app's native library directory, launched as the adb executable by
     * both processes built here.
     */
    public final String adbPath;
    /**
     * Each entry carries its own CRLF ending, so takeLog joins entries without adding separators.
     */
    public final java.util.ArrayList logLines = new java.util.ArrayList();
    public String deviceHost;
    public String devicePort;
    public BufferedReader logReader;
    /**
     * volatile so a write is seen by other threads, such as the one startLogcat starts.
     */
    public volatile boolean recording = false;


    public LogRecorder(
        Activity activity,
        Context context,
        MixedListAdapter adapter,
        RecyclerView recyclerView
    ) {
        this.activity = activity;
        this.context = context;
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        adbPath = new StringBuilder()
            .append(context.getApplicationInfo().nativeLibraryDir)
            .append("/libadb.so")
            .toString();
    }

    public void appendLine(String line) {
        if (line != null) {
            logLines.add(line + "\r\n");
        }
    }

    public void stopLogcat(boolean checkPid) {
        if (!recording) {
            return;
        }

        BufferedReader processReader = null;
        try {
            Context context = this.context;
            // With checkPid false, as takeLog passes, recording ends here before the device is
            // queried; with true it stays set.
            recording = checkPid;

            ProcessBuilder psBuilder = new ProcessBuilder(Arrays.asList(
                    adbPath,
                    "-s",
                    deviceHost + ":" + devicePort,
                    "shell",
                    "ps", "-A")); // -A: every process, not only this shell's session (Android 8+)
            Map psEnv = psBuilder.environment();
            psEnv.put("HOME", context.getFilesDir().getPath());
            psEnv.put("TMPDIR", context.getCacheDir().getPath());
            psBuilder.directory(context.getExternalFilesDir(null));
            psBuilder.redirectErrorStream(true);
            Process psProcess = psBuilder.start();
            BufferedReader psReader = new BufferedReader(
                    new InputStreamReader(psProcess.getInputStream()));
            processReader = psReader;

            String psLine;
            int logPid = -1;
            // Takes the first ps line that mentions logcat and has a second column, which is the
            // PID: "shell 4321 1 ... logcat" gives 4321. If no line matches, logPid stays -1 and
            // no kill is sent.
            while ((psLine = psReader.readLine()) != null) {
                if (!psLine.contains("logcat")) {
                    continue;
                }

                String[] cols = psLine.trim().split("\\s+");
                if (cols.length > 1) {
                    logPid = Integer.parseInt(cols[1]);
                    break;
                }
            }

            psProcess.waitFor();
            psProcess.destroy();

            if (logPid != -1) {
                // SIGINT stops logcat on the device; the kill's exit status and output are not
                // read.
                ProcessBuilder killBuilder = new ProcessBuilder(Arrays.asList(
                        adbPath,
                        "-s",
                        deviceHost + ":" + devicePort,
                        "shell",
                        "kill",
                        "-SIGINT",
                        String.valueOf(logPid)));
                Map killEnv = killBuilder.environment();
                killEnv.put("HOME", context.getFilesDir().getPath());
                killEnv.put("TMPDIR", context.getCacheDir().getPath());
                killBuilder.directory(context.getExternalFilesDir(null));
                killBuilder.redirectErrorStream(true);
                Process killProcess = killBuilder.start();
                killProcess.waitFor();
                killProcess.destroy();
            }
        } catch (IOException | InterruptedException error) {
            error.printStackTrace();
        } finally {
            if (processReader != null) {
                try {
                    processReader.close();
                } catch (IOException ex) {
                    Throwable cause2 = ex;
                    cause2.printStackTrace();
                }
            }
        }
    }

    public void startLogcat(String filter, boolean showWarning) {
        // recording is set before the thread starts, so a stopLogcat called right after this does
        // not return early.
        recording = true;
        new Thread(new MultiTask(
            4,
            LogRecorder.this,
            filter,
            showWarning
        )).start();
    }

    public String takeLog() {
        stopLogcat(false);

        java.util.ArrayList lines = this.logLines;
        String logText = "Empty Log";
        if (lines.size() > 0) {
            // A first pass sums lengths to size the StringBuilder exactly: lines "ab\r\n" and
            // "c\r\n" give 4 + 3 = 7 characters. When nothing is buffered, "Empty Log" is returned
            // and the list is left as is.
            int length = 0;
            int lineCount = lines.size();

            for (int index = 0; index < lineCount; index++) {
                String line = (String) lines.get(index);
                length += line.length();
            }

            StringBuilder builder = new StringBuilder(length);
            lineCount = lines.size();

            for (int index = 0; index < lineCount; index++) {
                builder.append((String) lines.get(index));
            }

            logText = builder.toString();
            lines.clear();
        }

        return logText;
    }
}
