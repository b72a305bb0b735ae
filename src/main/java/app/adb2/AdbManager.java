/*
 * Runs an adb binary shipped in the app's native library folder as child processes to connect to,
 * pair with and run shell commands on a device at host:port. Most methods follow one pattern:
 * build a ProcessBuilder with the same HOME, TMPDIR and working directory, merge stderr into
 * stdout, read that output on a helper thread, wait with a time limit, then turn the exit code
 * into text from string-array resources. host, port, pairPort and pairCode are public fields read
 * on each call, so callers set them before pairing, connecting or running commands. Almost all
 * calls block until adb finishes or times out; runAsync moves a named operation off the calling
 * thread.
 */
package app.adb2;

import app.adb.BackgroundTask;
import app.common.StorageHelper;
import app.tasks.TaskRunnable;
import app.wear.compat.FileStore;
import app.wear.compat.MultiWrapper;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * All fields are public and mutable, and each method reads them again on every call, so changing
 * host or port between calls points the next command at another device.
 */
public final class AdbManager {
    /**
     * Set by initialize to libadb.so inside the app's native library directory; each method runs
     * this file as the adb executable.
     */
    public String adbPath;
    /**
     * Set only by the two-argument constructor; with the Context-only constructor it stays null.
     */
    public Activity activity;
    public String apkDir;
    public StorageHelper storage;
    public FileStore cacheHelper;
    public final Context context;
    /**
     * Joined with port as "host:port" for -s, connect and pair; it must be set before those
     * methods run or the target becomes "null:...".
     */
    public String host;
    public String port;
    public MultiWrapper prefsHelper;
    /**
     * Second port tried by pairDevices after port; the string "0" makes that method skip it.
     */
    public String pairPort;
    /**
     * Passed as the last argument to adb pair by pair and pairDevices.
     */
    public String pairCode;
    public String splitApkDir;
    public String pulledFilesDir;
    public String screenRecordDir;
    /**
     * Error text tables loaded from resources; runCommand picks installErrors, uninstallErrors or
     * commandErrors by the command text and indexes them by mapped exit code.
     */
    public String[] installErrors;
    public String[] uninstallErrors;
    public String[] statusLabels;
    public String[] connectLabels;
    public String[] commandErrors;
    public String[] messages;
    /**
     * Only index 1 is read, by pair, whenever adb pair exits with a positive code.
     */
    public String[] pairErrors;

    /**
     * Keeps the Activity as well as the Context; initialize then fills every path, helper and
     * table from the Context.
     */
    public AdbManager(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        initialize();
    }

    /**
     * Leaves activity null, so this form suits callers that only need the adb methods.
     */
    public AdbManager(Context context) {
        this.context = context;
        initialize();
    }

    /**
     * Returns the reader thread already started; callers hand it the same builder they later
     * return and join the thread before reading that builder, so its text is complete only once
     * the join returns.
     */
    public static Thread startOutputReader(Process process, StringBuilder outputBuilder) {
        Thread thread = new Thread(new StreamReaderTask(process, outputBuilder, 2));
        thread.start();
        return thread;
    }

    /**
     * Called by both constructors; calling it again builds new helper objects and reloads every
     * table and path from the current Context.
     */
    public final void initialize() {
        this.adbPath = this.context.getApplicationInfo().nativeLibraryDir + "/libadb.so";
        this.storage = new StorageHelper(this.context, (byte) 0);
        this.prefsHelper = new MultiWrapper(this.context);
        this.cacheHelper = new FileStore(this.context);
        // Each table is a string-array resource. runShell, runCommand and runAaptCommand index
        // commandErrors, installErrors and uninstallErrors at up to 7, so those arrays need eight
        // entries to cover every index those methods can pick.
        this.installErrors = this.context.getResources().getStringArray(2130903042);
        this.uninstallErrors = this.context.getResources().getStringArray(2130903053);
        this.statusLabels = this.context.getResources().getStringArray(2130903043);
        this.connectLabels = this.context.getResources().getStringArray(2130903050);
        this.commandErrors = this.context.getResources().getStringArray(2130903052);
        this.messages = this.context.getResources().getStringArray(2130903051);
        this.pairErrors = this.context.getResources().getStringArray(2130903048);
        // Example result: <external storage>/Download/<FOLDER_NAME>/PulledAPKs; the other three
        // folders differ only in the last segment.
        this.apkDir = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + StorageHelper.FOLDER_NAME + "/PulledAPKs";
        this.pulledFilesDir = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + StorageHelper.FOLDER_NAME + "/PulledFiles";
        this.screenRecordDir = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + StorageHelper.FOLDER_NAME + "/ScreenRecordings";
        this.splitApkDir = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + StorageHelper.FOLDER_NAME + "/PulledSplitApks";
    }

    /**
     * Runs `adb devices` and scans its merged output line by line. Returns true at the first line
     * that mentions a device; false when the output ends with no match or when starting or reading
     * throws.
     */
    public final boolean isDeviceConnected() {
        Context context = this.context;
        BufferedReader inputReader = null;
        try {
            // No -s option is passed, so any device known to the adb server counts, not just
            // host:port.
            List<String> command = Arrays.asList(this.adbPath, "devices");
            ProcessBuilder builder = new ProcessBuilder(command);
            Map<String, String> environment = builder.environment();
            // HOME and TMPDIR point adb at app-private storage for its home-directory and temp
            // files. Every adb call in this class sets the same two variables and working
            // directory, so pairing, connecting and commands share that state.
            environment.put("HOME", context.getFilesDir().getPath());
            environment.put("TMPDIR", context.getCacheDir().getPath());
            builder.directory(context.getExternalFilesDir(null));
            // Merging stderr into stdout lets one reader see both streams and keeps the child from
            // stalling on an unread error pipe.
            builder.redirectErrorStream(true);
            Process process = builder.start();
            inputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = inputReader.readLine()) != null) {
                // Any line naming a device, other than the list header, means a device is attached
                if (line.contains("device") && !line.contains("List of devices attached")) {
                    return true;
                }
            }
            process.destroy();
            return false;
        } catch (IOException e) {
            // A failed start or read is reported as no device rather than rethrown.
            Log.w("Orbit WearOS Manager", "Error: " + e.getMessage());
            return false;
        } finally {
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e2) {
                    Log.w("Orbit WearOS Manager", "Error: " + e2.getMessage());
                }
            }
        }
    }

    /**
     * Returns at once. The consumer runs once the supplier finishes, usually on the async
     * executor's thread rather than the caller's, so UI work inside it must be posted to the UI
     * thread. If the task throws, the future completes exceptionally and the consumer is never
     * called.
     */
    public final void runAsync(final String function, Consumer<String> consumer, final String... command) {
        // Runs the CommandTask named by function and hands the result text to the consumer once
        // the async call completes. The arguments reach the task joined into one string. A name
        // CommandTask does not know falls to its default, which disconnects and stops adb.
        CompletableFuture.supplyAsync((Supplier<String>) new CommandTask(this, command, function)).thenAccept(consumer);
    }

    /**
     * Runs adb with one extra argument and returns every output line followed by a newline. On a
     * start, read or wait failure it returns "Error: " plus the exception's toString instead.
     */
    public final String runAdbCommand(String command2) {
        Context context = this.context;
        StringBuilder outputBuilder = new StringBuilder();
        BufferedReader inputReader = null;
        try {
            // command2 becomes a single argv entry, so a string such as "devices -l" reaches adb
            // as one word, not two; pass a single adb word here.
            List<String> listConnectDevice = Arrays.asList(this.adbPath, command2);
            ProcessBuilder pb = new ProcessBuilder(listConnectDevice);
            Map<String, String> env = pb.environment();
            env.put("HOME", context.getFilesDir().getPath());
            env.put("TMPDIR", context.getCacheDir().getPath());
            pb.directory(context.getExternalFilesDir(null));
            pb.redirectErrorStream(true);
            Process pAdbCommand = pb.start();
            inputReader = new BufferedReader(new InputStreamReader(pAdbCommand.getInputStream()));
            while (true) {
                String line = inputReader.readLine();
                if (line == null) {
                    break;
                }
                outputBuilder.append(line).append("\n");
            }
            // The output is read to end of stream before waiting, so the pipe is drained first;
            // this method has no time limit.
            pAdbCommand.waitFor();
            pAdbCommand.destroy();
            return outputBuilder.toString();
        } catch (IOException | InterruptedException e) {
            Log.w("Orbit WearOS Manager", "Error: " + e.getMessage());
            return "Error: " + e;
        } finally {
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e2) {
                    Log.w("Orbit WearOS Manager", "Error: " + e2.getMessage());
                }
            }
        }
    }

    /**
     * Runs one shell command on host:port with a 60-second limit and returns the merged output. A
     * timeout, a positive exit code or a start failure puts an error text in front of that output.
     */
    public final String runShell(String command) {
        Context context = this.context;
        StringBuilder outputBuilder = new StringBuilder();
        try {
            // The whole command string is a single argument that adb hands to the device shell, so
            // pipes, redirects and quoting are parsed on the device.
            List<String> listConnectDevice = Arrays.asList(this.adbPath, "-s", this.host + ":" + this.port, "shell", command);
            ProcessBuilder pb = new ProcessBuilder(listConnectDevice);
            Map<String, String> env = pb.environment();
            env.put("HOME", context.getFilesDir().getPath());
            env.put("TMPDIR", context.getCacheDir().getPath());
            pb.directory(context.getExternalFilesDir(null));
            pb.redirectErrorStream(true);
            Process process = pb.start();
            Thread outputThread = startOutputReader(process, outputBuilder);
            // On timeout the process is destroyed and the reader gets up to one second more, so
            // whatever output arrived so far stays in the result.
            if (!process.waitFor(60L, TimeUnit.SECONDS)) {
                process.destroy();
                try {
                    outputThread.join(1000L);
                } catch (InterruptedException e) {
                    Log.w("Orbit WearOS Manager", "Error: " + e.getMessage());
                }
                // insert(0) puts the message before the partial output with no separator between
                // them.
                outputBuilder.insert(0, "Error: Timeout waiting for device");
            } else {
                try {
                    outputThread.join();
                } catch (InterruptedException e2) {
                    Log.w("Orbit WearOS Manager", "Error: " + e2.getMessage());
                }
                int exitCode = process.exitValue();
                // Exit code 0, and any negative code, adds no prefix.
                if (exitCode > 0) {
                    String[] strArr = this.commandErrors;
                    // Example with an eight-entry table: exit 2 prefixes commandErrors[2]; exit
                    // 127 is past the end and falls back to commandErrors[1], so the table needs
                    // at least two entries.
                    if (exitCode < strArr.length) {
                        outputBuilder.insert(0, strArr[exitCode]);
                    } else {
                        outputBuilder.insert(0, strArr[1]);
                    }
                }
            }
        } catch (IOException | InterruptedException e3) {
            Log.w("Orbit WearOS Manager", "Error: " + e3.getMessage());
            outputBuilder.insert(0, "Error: " + e3.getMessage());
        }
        return outputBuilder.toString();
    }

    /**
     * Makes up to three `adb connect host:port` attempts of 15 seconds each and stops at the first
     * one whose output mentions neither "failed" nor "offline".
     */
    public final String connect() {
        int maxRetries;
        Context context = this.context;
        StringBuilder outputBuilder = new StringBuilder();
        maxRetries = 3;
        int retryCount = 0;
        boolean connected = false;
        while (retryCount < maxRetries) {
            // The builder is cleared at the start of each attempt, so the returned text covers
            // only the last attempt plus the closing line.
            outputBuilder.setLength(0);
            retryCount++;
            try {
                List<String> listConnectDevice = Arrays.asList(this.adbPath, "connect", this.host + ":" + this.port);
                ProcessBuilder pb = new ProcessBuilder(listConnectDevice);
                Map<String, String> env = pb.environment();
                env.put("HOME", context.getFilesDir().getPath());
                env.put("TMPDIR", context.getCacheDir().getPath());
                pb.directory(context.getExternalFilesDir(null));
                pb.redirectErrorStream(true);
                Process process = pb.start();
                Thread outputThread = startOutputReader(process, outputBuilder);
                if (process.waitFor(15L, TimeUnit.SECONDS)) {
                    outputThread.join();
                    int exitCode = process.exitValue();
                    // This message itself contains "failed", so a non-zero exit also fails the
                    // text check below even when adb printed nothing.
                    if (exitCode != 0) {
                        outputBuilder.append("Error: ADB connect failed with Exit Code: ");
                        outputBuilder.append(exitCode);
                        outputBuilder.append("\n");
                    }
                } else {
                    // On timeout the appended message also contains "failed", so a hung attempt
                    // counts as a failure and the loop retries.
                    process.destroy();
                    outputThread.join(1000L);
                    outputBuilder.append("Error: ADB connect failed: timeout, try again");
                    outputBuilder.append("\n");
                }
                // Success is judged from the text, not the exit code, ignoring case. Output like
                // "already connected to host:port" passes; "failed to connect" or any line naming
                // "offline" sends the loop to another attempt.
                if (!outputBuilder.toString().toLowerCase().contains("failed") && !outputBuilder.toString().toLowerCase().contains("offline")) {
                    connected = true;
                    break;
                }
                // Appended after the third attempt too, before the final summary line.
                outputBuilder.append("Error: ADB connect failed/offline, retrying\u2026");
                outputBuilder.append("\n");
            } catch (IOException | InterruptedException e) {
                Log.w("Orbit WearOS Manager", "Error: " + e.getMessage());
                outputBuilder.append("Error: ").append(e.getMessage()).append("\n");
            }
        }
        // The loop ends either by break with connected set or after retryCount reaches 3, so this
        // test comes down to !connected.
        if (retryCount == 3 && !connected) {
            outputBuilder.append("Error: ADB connect failed after ").append(3).append(" attempts.\n");
        }
        return outputBuilder.toString();
    }

    /**
     * Runs a single `adb pair host:port pairCode` against port, not pairPort, with a 30-second
     * limit, and returns the merged output plus any error text.
     */
    public final String pair() {
        Context context = this.context;
        StringBuilder outputBuilder = new StringBuilder();
        try {
            List<String> listConnectDevice = Arrays.asList(this.adbPath, "pair", this.host + ":" + this.port, this.pairCode);
            ProcessBuilder pb = new ProcessBuilder(listConnectDevice);
            Map<String, String> env = pb.environment();
            env.put("HOME", context.getFilesDir().getPath());
            env.put("TMPDIR", context.getCacheDir().getPath());
            pb.directory(context.getExternalFilesDir(null));
            pb.redirectErrorStream(true);
            Process process = pb.start();
            Thread outputThread = startOutputReader(process, outputBuilder);
            // On timeout the partial output is kept and the error is appended after it.
            if (!process.waitFor(30L, TimeUnit.SECONDS)) {
                process.destroy();
                try {
                    outputThread.join(1000L);
                } catch (InterruptedException e) {
                    Log.w("Orbit WearOS Manager", "Error: " + e.getMessage());
                }
                outputBuilder.append("Error: Timeout pairing failed");
            } else {
                try {
                    outputThread.join();
                } catch (InterruptedException e2) {
                    Log.w("Orbit WearOS Manager", "Error: " + e2.getMessage());
                }
                int exitCode = process.exitValue();
                // Any positive exit code gets the same pairErrors[1] prefix whatever its value, so
                // the pairErrors array needs at least two entries.
                if (exitCode > 0) {
                    outputBuilder.insert(0, this.pairErrors[1]);
                }
            }
        } catch (IOException | InterruptedException e3) {
            Log.w("Orbit WearOS Manager", "Error: " + e3.getMessage());
            // The exception's toString, which includes its class name, is appended with no
            // trailing newline.
            outputBuilder.append("Error: ").append(e3);
        }
        return outputBuilder.toString();
    }

    /**
     * Tries adb pair on port and then pairPort, writing one "port:success" or "port:fail" line per
     * port, and stops at the first success. Example: port "0" and pairPort "41234" with pairing
     * refused gives "0:fail\n41234:fail\n".
     */
    public final String pairDevices() {
        int paired;
        Context context = this.context;
        StringBuilder results = new StringBuilder();
        StringBuilder output = new StringBuilder();
        // Both fields must be non-null; a null entry throws at equals below.
        List<String> listPorts = Arrays.asList(this.port, this.pairPort);
        paired = 0;
        boolean successfullyPaired = false;
        for (String portStr : listPorts) {
            // "0" marks a port that is not in use; it is reported as fail without starting a
            // process and is not counted in paired.
            if (portStr.equals("0")) {
                results.append(portStr).append(":fail\n");
            } else {
                // paired counts only the ports actually tried, so it is 1 while the first real
                // port is running.
                paired++;
                try {
                    List<String> cmd = Arrays.asList(this.adbPath, "pair", this.host + ":" + portStr, this.pairCode);
                    ProcessBuilder pb = new ProcessBuilder(cmd);
                    Map<String, String> env = pb.environment();
                    env.put("HOME", context.getFilesDir().getPath());
                    env.put("TMPDIR", context.getCacheDir().getPath());
                    pb.directory(context.getExternalFilesDir(null));
                    pb.redirectErrorStream(true);
                    Process process = pb.start();
                    // output is shared by both attempts and never cleared, so the "paired" check
                    // below also sees text from the earlier attempt.
                    Thread outputThread = startOutputReader(process, output);
                    if (!process.waitFor(30L, TimeUnit.SECONDS)) {
                        process.destroy();
                        try {
                            outputThread.join(1000L);
                        } catch (InterruptedException e) {
                            Log.w("Orbit WearOS Manager", "Error: " + e.getMessage());
                        }
                        results.append(portStr).append(":fail").append("\n");
                        // A timed-out port is already marked fail, so continue skips the text
                        // check and moves to the next port.
                        continue;
                    } else {
                        try {
                            outputThread.join();
                        } catch (InterruptedException e2) {
                            Log.w("Orbit WearOS Manager", "Error: " + e2.getMessage());
                        }
                        int exitCode = process.exitValue();
                        if (exitCode > 0) {
                            results.append(portStr).append(":fail").append("\n");
                            continue;
                        }
                    }
                    // Matched without regard to case, on the combined output of every attempt so
                    // far.
                    if (output.toString().toLowerCase().contains("paired")) {
                        successfullyPaired = true;
                    }
                    if (successfullyPaired) {
                        results.append(portStr).append(":success").append("\n");
                        // Paired on the first port, so the second one is reported as not used
                        if (paired == 1) {
                            results.append(listPorts.get(1)).append(":fail").append("\n");
                        }
                        break;
                    }
                    results.append(portStr).append(":fail").append("\n");
                } catch (IOException | InterruptedException e3) {
                    Log.w("Orbit WearOS Manager", "Error: " + e3.getMessage());
                    results.append("Error: ").append(e3).append("\n");
                }
            }
        }
        return results.toString();
    }

    /**
     * Runs `pm path <packageName>` on host:port with a 10-second limit and returns the raw output
     * when the shell exits with 0; timeouts, non-zero exits and start failures come back as error
     * strings.
     */
    public final String findPackagePath(String packageName) {
        Context context = this.context;
        StringBuilder outputBuilder = new StringBuilder();
        try {
            String command = "pm path " + packageName;
            List<String> listPmPath = Arrays.asList(this.adbPath, "-s", this.host + ":" + this.port, "shell", command);
            ProcessBuilder pb = new ProcessBuilder(listPmPath);
            Map<String, String> env = pb.environment();
            env.put("HOME", context.getFilesDir().getPath());
            env.put("TMPDIR", context.getCacheDir().getPath());
            pb.directory(context.getExternalFilesDir(null));
            pb.redirectErrorStream(true);
            Process process = pb.start();
            // This reader uses the constructor that also takes the manager, not the one
            // startOutputReader calls.
            Thread outputThread = new Thread(new StreamReaderTask(this, process, outputBuilder));
            outputThread.start();
            if (!process.waitFor(10L, TimeUnit.SECONDS)) {
                process.destroy();
                try {
                    outputThread.join(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Output gathered before the timeout is dropped; only this fixed message comes
                // back.
                return "Error, process terminated";
            }
            try {
                outputThread.join();
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
            // The process has already ended, so waitFor returns its exit code without blocking.
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                return "Error exit code [" + exitCode + "]";
            }
            return outputBuilder.toString();
        } catch (IOException | InterruptedException e3) {
            e3.printStackTrace();
            return "Error: " + e3;
        }
    }

    /**
     * Makes up to four rounds of kill-server followed by start-server and returns true once
     * start-server exits with 0 within five seconds.
     */
    public final boolean restartServer() {
        Context context = this.context;
        StringBuilder output = new StringBuilder();
        int attempt = 0;
        boolean success = false;
        while (attempt < 4 && !success) {
            try {
                // kill-server's outcome decides nothing; a timeout only destroys it before
                // start-server is tried.
                List<String> listConnectDevice = Arrays.asList(this.adbPath, "kill-server");
                ProcessBuilder pb = new ProcessBuilder(listConnectDevice);
                Map<String, String> env = pb.environment();
                env.put("HOME", context.getFilesDir().getPath());
                env.put("TMPDIR", context.getCacheDir().getPath());
                pb.directory(context.getExternalFilesDir(null));
                pb.redirectErrorStream(true);
                Process process = pb.start();
                Thread outputThread = startOutputReader(process, output);
                if (!process.waitFor(5L, TimeUnit.SECONDS)) {
                    process.destroy();
                    try {
                        outputThread.join(1000L);
                    } catch (InterruptedException e) {
                        Log.w("Orbit WearOS Manager", "Error: " + e.getMessage());
                    }
                } else {
                    try {
                        outputThread.join();
                    } catch (InterruptedException e2) {
                        Log.w("Orbit WearOS Manager", "Error: " + e2.getMessage());
                    }
                    // The exit value is read but not used; a failed kill still goes on to
                    // start-server.
                    process.exitValue();
                }
                // Each attempt starts the server on the next port from 5037
                List<String> listConnectDevice2 = Arrays.asList(this.adbPath, "-P", String.valueOf(5037 + attempt), "start-server");
                ProcessBuilder pb2 = new ProcessBuilder(listConnectDevice2);
                Map<String, String> env2 = pb2.environment();
                env2.put("HOME", context.getFilesDir().getPath());
                env2.put("TMPDIR", context.getCacheDir().getPath());
                pb2.directory(context.getExternalFilesDir(null));
                pb2.redirectErrorStream(true);
                Process process2 = pb2.start();
                Thread outputThread2 = startOutputReader(process2, output);
                if (!process2.waitFor(5L, TimeUnit.SECONDS)) {
                    process2.destroy();
                    try {
                        outputThread2.join(1000L);
                    } catch (InterruptedException e4) {
                        Log.w("Orbit WearOS Manager", "Error: " + e4.getMessage());
                    }
                } else {
                    try {
                        outputThread2.join();
                    } catch (InterruptedException e3) {
                        Log.w("Orbit WearOS Manager", "Error: " + e3.getMessage());
                    }
                    // A non-zero exit or a timeout leaves success false, so attempt++ moves the
                    // next round to the next port. Example: rounds 0 and 1 fail, round 2 starts
                    // the server with -P 5039 and the method returns true.
                    if (process2.exitValue() == 0) {
                        success = true;
                        // continue skips attempt++; the loop then ends because success is now
                        // true.
                        continue;
                    }
                }
            } catch (IOException | InterruptedException e5) {
                Log.w("Orbit WearOS Manager", "Error: " + e5.getMessage());
            }
            attempt++;
        }
        return success;
    }

    /**
     * Runs `adb -s host:port wait-for-device` with a five-second limit and returns "Success", a
     * timeout message, or the non-zero exit code as text.
     */
    public final String waitForDevice() {
        Context context = this.context;
        StringBuilder outputBuilder = new StringBuilder();
        try {
            List<String> listWaitForDevice = Arrays.asList(this.adbPath, "-s", this.host + ":" + this.port, "wait-for-device");
            ProcessBuilder pb = new ProcessBuilder(listWaitForDevice);
            Map<String, String> env = pb.environment();
            env.put("HOME", context.getFilesDir().getPath());
            env.put("TMPDIR", context.getCacheDir().getPath());
            pb.directory(context.getExternalFilesDir(null));
            pb.redirectErrorStream(true);
            Process process = pb.start();
            Thread outputThread = startOutputReader(process, outputBuilder);
            // Five seconds is short for this command, so a device still coming up reports a
            // timeout rather than blocking the caller.
            if (!process.waitFor(5, TimeUnit.SECONDS)) {
                process.destroy();
                try {
                    outputThread.join(1000L);
                } catch (InterruptedException e) {
                    Log.w("Orbit WearOS Manager", "Error: " + e.getMessage());
                }
                return "Error: Timeout waiting for device";
            }
            try {
                outputThread.join();
            } catch (InterruptedException e2) {
                Log.w("Orbit WearOS Manager", "Error: " + e2.getMessage());
            }
            int exitCode = process.exitValue();
            // The collected output is not returned; only the exit code decides the reply.
            return exitCode == 0 ? "Success" : "Error: ADB command failed with exit code " + exitCode;
        } catch (IOException | InterruptedException e3) {
            Log.w("Orbit WearOS Manager", "Error: " + e3.getMessage());
            return "Error: " + e3;
        }
    }

    /**
     * Touches views, so it must run on the UI thread.
     */
    public final void appendOutput(TextView view, String text, ScrollView scrollView) {
        view.setVisibility(View.VISIBLE);
        view.append(text);
        // A string resource follows each block of text, keeping entries apart in the view.
        view.append(this.context.getString(2131886581));
        // The task is built from the scroll view and the text view and posted, so it runs later on
        // the UI thread, after this append.
        scrollView.post(new TaskRunnable(scrollView, 13, view));
    }

    /**
     * Copies the bundled aapt for one ABI from assets into the cache directory and marks it
     * executable. Returns null only when the asset cannot be opened.
     */
    public static File extractAapt(Context context, String abi) {
        AssetManager assetManager = context.getAssets();
        File file = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // abi picks the asset folder, so "arm64-v8a" opens "aapt/arm64-v8a/aapt"; an ABI with
            // no folder throws here and the method returns null.
            inputStream = assetManager.open("aapt/" + abi + "/aapt");
            // file is assigned before the copy, so a failure after this point still returns the
            // File, possibly with partial content.
            file = new File(context.getCacheDir(), "aapt");
            // Each call truncates and rewrites the same cache file.
            outputStream = Files.newOutputStream(file.toPath());
            byte[] buffer = new byte[1024];
            while (true) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                outputStream.write(buffer, 0, bytesRead);
            }
            // The boolean result of setExecutable is ignored.
            file.setExecutable(true);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Runs a shell command on host:port with a 120-second limit, returning its output plus a
     * failure line when it exits non-zero or a timeout message.
     */
    public final String runCommand(String command) {
        Context context = this.context;
        String[] errors = this.commandErrors;
        // install-existing is tested first, so a command with both words uses installErrors; a
        // plain "install" falls through to commandErrors.
        if (command.contains("install-existing")) {
            errors = this.installErrors;
        } else if (command.contains("uninstall")) {
            errors = this.uninstallErrors;
        }
        StringBuilder outputBuilder = new StringBuilder();
        try {
            // Marks the boundary between chained commands in the output
            String newCMD = command.replace(";", ";echo ~~~;");
            // Because of the replace, "cmd1;cmd2" runs as "cmd1;echo ~~~;cmd2"; every ';' is
            // replaced, including one inside quotes.
            List<String> listConnectDevice = Arrays.asList(this.adbPath, "-s", this.host + ":" + this.port, "shell", newCMD);
            ProcessBuilder pb = new ProcessBuilder(listConnectDevice);
            Map<String, String> env = pb.environment();
            env.put("HOME", context.getFilesDir().getPath());
            env.put("TMPDIR", context.getCacheDir().getPath());
            pb.directory(context.getExternalFilesDir(null));
            pb.redirectErrorStream(true);
            Process process = pb.start();
            Thread outputThread = startOutputReader(process, outputBuilder);
            if (process.waitFor(120L, TimeUnit.SECONDS)) {
                try {
                    outputThread.join();
                } catch (InterruptedException e) {
                    Log.w("Orbit WearOS Manager", "Error: " + e.getMessage());
                }
                int exitCode = process.exitValue();
                // Codes 1 to 7 index the table directly; others are mapped below. Example: exit
                // 127 picks errors[4], the same entry as exit 4.
                if (exitCode != 0) {
                    int errorIndex = 1;
                    switch (exitCode) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            errorIndex = exitCode;
                            break;
                        default:
                            // 126, 127, 130 and 255 map onto indexes 3 to 6, sharing entries with
                            // those exit codes; anything else falls back to index 1.
                            switch (exitCode) {
                                case 126:
                                    errorIndex = 3;
                                    break;
                                case 127:
                                    errorIndex = 4;
                                    break;
                                case 130:
                                    errorIndex = 5;
                                    break;
                                case 255:
                                    errorIndex = 6;
                                    break;
                                default:
                                    errorIndex = 1;
                                    break;
                            }
                    }
                    // The failure line goes after the command's own output.
                    outputBuilder.append("Command execution failed with ").append(errors[errorIndex]).append("\n");
                }
            } else {
                process.destroy();
                // This join is outside an inner try, so an interrupt here goes to the outer catch
                // and its message replaces the timeout text.
                outputThread.join(1000L);
                outputBuilder.append("Error: Timeout waiting for device");
            }
        } catch (IOException | InterruptedException e3) {
            Log.w("Orbit WearOS Manager", "Error: " + e3.getMessage());
            outputBuilder.append("Error: ").append(e3.getMessage()).append("\n");
        }
        return outputBuilder.toString();
    }

    /**
     * Runs a command on the device in stages: read the CPU ABI, extract the matching aapt, push it
     * to /data/local/tmp, chmod and check its mode, then run the command. Each stage returns an
     * error string as soon as it fails or times out.
     */
    public final String runAaptCommand(String command) {
        Context context = this.context;
        String[] commandErrors = this.commandErrors;
        StringBuilder outputBuilder = new StringBuilder();
        // Copied into a mutable list before being handed to the ABI reader thread.
        List<String> listConnectDevice = Arrays.asList("arm64-v8a", "x86", "x86_64", "armeabi-v7a");
        List<String> supportedAbis = new ArrayList<>(listConnectDevice);
        try {
            List<String> listConnectDevice2 = Arrays.asList(this.adbPath, "-s", this.host + ":" + this.port, "shell", "getprop ro.product.cpu.abi");
            ProcessBuilder pb = new ProcessBuilder(listConnectDevice2);
            Map<String, String> env = pb.environment();
            env.put("HOME", context.getFilesDir().getPath());
            env.put("TMPDIR", context.getCacheDir().getPath());
            pb.directory(context.getExternalFilesDir(null));
            pb.redirectErrorStream(true);
            Process process = pb.start();
            AtomicReference<String> deviceArchitecture = new AtomicReference<>();
            // Matches the reported ABI against the supported ones
            Thread abiThread = new Thread(new BackgroundTask(process, supportedAbis, deviceArchitecture, 5));
            abiThread.start();
            // getprop gets 10 seconds, and the reader gets at most one more second to fill
            // deviceArchitecture.
            if (process.waitFor(10L, TimeUnit.SECONDS)) {
                try {
                    abiThread.join(1000L);
                } catch (InterruptedException e) {
                    Log.w("Orbit WearOS Manager", "Error: " + e.getMessage());
                }
                // A null reference means no supported ABI was recorded, so there is no asset to
                // extract.
                if (process.exitValue() != 0 || deviceArchitecture.get() == null) {
                    process.destroy();
                    return "Error: Device Architecture is unknown";
                }
                // The matched ABI string becomes the asset folder name.
                File aaptFile = extractAapt(context, deviceArchitecture.get());
                if (aaptFile == null) {
                    return "Error: Failed to load aapt file";
                }
                String aaptFilePath = aaptFile.getPath();
                // Pushed into /data/local/tmp/, where the next step finds it under the name aapt.
                List<String> listConnectDevice3 = Arrays.asList(this.adbPath, "-s", this.host + ":" + this.port, "push", aaptFilePath, "/data/local/tmp/");
                ProcessBuilder newPb = new ProcessBuilder(listConnectDevice3);
                Map<String, String> newEnv = newPb.environment();
                newEnv.put("HOME", context.getFilesDir().getPath());
                newEnv.put("TMPDIR", context.getCacheDir().getPath());
                newPb.directory(context.getExternalFilesDir(null));
                newPb.redirectErrorStream(true);
                Process checkProcess = newPb.start();
                // Only the exit status of the push is checked; its output is not read.
                if (checkProcess.waitFor(10L, TimeUnit.SECONDS)) {
                    if (checkProcess.exitValue() != 0) {
                        return "Error: aapt file push failed";
                    }
                    // Chained with &&, so ls runs only if cd and chmod both succeed, and its line
                    // shows the resulting mode.
                    List<String> listConnectDevice4 = Arrays.asList(this.adbPath, "-s", this.host + ":" + this.port, "shell", "cd /data/local/tmp/ && chmod 755 aapt && ls -l aapt");
                    ProcessBuilder newPb2 = new ProcessBuilder(listConnectDevice4);
                    Map<String, String> newEnv2 = newPb2.environment();
                    newEnv2.put("HOME", context.getFilesDir().getPath());
                    newEnv2.put("TMPDIR", context.getCacheDir().getPath());
                    newPb2.directory(context.getExternalFilesDir(null));
                    newPb2.redirectErrorStream(true);
                    Process checkPermProcess = newPb2.start();
                    AtomicReference<String> checkOutput = new AtomicReference<>();
                    // The reader thread fills checkOutput; it stays null if that thread sets
                    // nothing.
                    Thread checkThread = new Thread(new TaskRunnable(checkPermProcess, 14, checkOutput));
                    checkThread.start();
                    if (checkPermProcess.waitFor(10L, TimeUnit.SECONDS)) {
                        try {
                            checkThread.join(1000L);
                        } catch (InterruptedException e2) {
                            Log.w("Orbit WearOS Manager", "Error: " + e2.getMessage());
                        }
                        if (checkPermProcess.exitValue() != 0 || checkOutput.get() == null) {
                            checkPermProcess.destroy();
                            return "Error: Shell command failed";
                        }
                        // Mode 755 appears as rwxr-xr-x in ls -l, so this confirms chmod took
                        // effect.
                        if (checkOutput.get().contains("rwxr-xr-x")) {
                            // The cd above ran in a separate shell and does not carry over, so the
                            // command needs its own path to aapt.
                            List<String> listConnectDevice5 = Arrays.asList(this.adbPath, "-s", this.host + ":" + this.port, "shell", command);
                            ProcessBuilder newPb3 = new ProcessBuilder(listConnectDevice5);
                            Map<String, String> newEnv3 = newPb3.environment();
                            newEnv3.put("HOME", context.getFilesDir().getPath());
                            newEnv3.put("TMPDIR", context.getCacheDir().getPath());
                            newPb3.directory(context.getExternalFilesDir(null));
                            newPb3.redirectErrorStream(true);
                            Process commandProcess = newPb3.start();
                            Thread outThread = new Thread(new StreamReaderTask(commandProcess, outputBuilder, 1));
                            outThread.start();
                            // No time limit here: the call blocks until the command exits.
                            int exitCode = commandProcess.waitFor();
                            outThread.join();
                            if (exitCode == 0) {
                                return outputBuilder.toString();
                            }
                            // The same exit-code mapping as runCommand, but it always uses
                            // commandErrors.
                            int errorIndex = 1;
                            switch (exitCode) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                    errorIndex = exitCode;
                                    break;
                                default:
                                    switch (exitCode) {
                                        case 126:
                                            errorIndex = 3;
                                            break;
                                        case 127:
                                            errorIndex = 4;
                                            break;
                                        case 130:
                                            errorIndex = 5;
                                            break;
                                        case 255:
                                            errorIndex = 6;
                                            break;
                                        default:
                                            errorIndex = 1;
                                            break;
                                    }
                            }
                            outputBuilder.append("Command execution failed with ").append(commandErrors[errorIndex]);
                            outputBuilder.append("\n");
                            commandProcess.destroy();
                            return outputBuilder.toString();
                        }
                        // Reached when the ls line lacks the expected mode.
                        return "Error: aapt permissions issues";
                    }
                    checkPermProcess.destroy();
                    // Timeout of the chmod and ls step; the other stages return the same text, so
                    // the message alone does not say which stage hung.
                    return "Error: Timeout waiting for device";
                }
                checkProcess.destroy();
                // Timeout of the push step.
                return "Error: Timeout waiting for device";
            }
            process.destroy();
            // Timeout of the getprop step.
            return "Error: Timeout waiting for device";
        } catch (IOException | InterruptedException e3) {
            e3.printStackTrace();
            // Any output already gathered is kept, with the error appended after it.
            return outputBuilder.append("Error: ").append(e3.getMessage()).append("\n").toString();
        }
    }
}
