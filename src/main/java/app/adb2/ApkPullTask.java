/*
 * Pulls a list of files from a device over adb and returns a text report of the outcome. Each path
 * is fetched by running the adb binary with a host:port serial. Its working directory is the app's
 * external files directory, which is where adb pull writes the file. A boolean preference picks
 * one of two flows. One pulls every file and then passes the directory to the cache helper; the
 * other copies each file into a per-remote-directory location right after its pull. Both stop at
 * the first failure and report success only when every file got through.
 */
package app.adb2;

import app.model.PairingState;

import android.content.Context;
import android.os.Build;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public final class ApkPullTask implements Supplier<String> {

    public final AdbManager helper;

    /**
     * files and localFiles are read by the same index, so localFiles must hold at least as many
     * entries as files. The split flow uses only each local File's name.
     */
    public final List<String> files;
    public final ArrayList<File> localFiles;
    public final String remoteDir;
    public final TextView outputView;

    // Constructor: initializes all fields
    public ApkPullTask(AdbManager helper,
                List<String> files,
                ArrayList<File> localFiles,
                String remoteDir,
                TextView outputView) {
        // Assign arguments to instance fields
        this.helper = helper;
        this.files = files;
        this.localFiles = localFiles;
        this.remoteDir = remoteDir;
        this.outputView = outputView;
    }

    // Main logic method: implements Supplier
    @Override
    public String get() {

        // Access the context from the parent
        Context context =  helper.context;

        // Collects the report lines returned by get(). In the split flow the same builder is also
        // passed to the cache helper inside a PairingState.
        StringBuilder builder = new StringBuilder();

        // Check whether the user preference indicates split mode
        if (helper.prefsHelper.getBooleanPreference("autoSplitApksFile")) {
            String serviceDir = helper.splitApkDir;

            // Clear previous external files (cleanup)
            helper.storage.clearExternalFiles();

            // Output directory for the pulled APKs
            File localDir = context.getExternalFilesDir(null);
            // The external directory is cleared before this loop, so the existence check below
            // cannot pass on a file left from an earlier run.
            try {
                int total = files.size();

                int success = 0;

                // Loop over each APK path in the provided file list;
                // stops at the first file that fails to pull
                for (int i = 0; i < total; i++) {
                    String apkPathOnDevice = files.get(i);
                    File localFile = localFiles.get(i);

                    // No local path is given, so adb pull saves the file under its remote base
                    // name in the working directory set below.
                    ProcessBuilder pb = new ProcessBuilder(Arrays.asList(
                            helper.adbPath,
                            "-s",
                            helper.host + ":" + helper.port,
                            "pull",
                            apkPathOnDevice));

                    Map<String, String> env = pb.environment();
                    // HOME and TMPDIR point at the app's private files and cache directories,
                    // giving the adb binary writable locations of its own.
                    env.put("HOME", context.getFilesDir()
                            .getPath());
                    env.put("TMPDIR", context.getCacheDir()
                            .getPath());
                    pb.directory(localDir);
                    // stderr is merged into stdout, so the process has a single output stream.
                    pb.redirectErrorStream(true);

                    Process process = pb.start();
                    try {
                        // A pull counts only with exit code 0 and a non-empty file in localDir
                        // named like the matching localFile, since adb saves under the remote base
                        // name. Any failure breaks the loop and leaves success below total.
                        int exitCode = process.waitFor();
                        if (exitCode == 0) {
                            String fileName = localFile.getName();
                            File localFile1 = new File(localDir, fileName);
                            if (localFile1.exists() && localFile1.length() > 0) {
                                success += 1;
                            } else break;
                        } else break;
                    } finally {
                        // destroy() runs even when waitFor is interrupted, so each adb process is
                        // ended within its own iteration.
                        process.destroy();
                    }
                }

                // Report results
                if (success == total) {
                    // With an empty file list, total and success are both 0, so this branch
                    // reports success and still calls the cache helper.
                    builder.append("Pulling was Successful")
                            .append("\n");

                    // Reached only after every pull succeeded. The PairingState bundles the
                    // manager, the split directory and the report builder for the helper.
                    helper.cacheHelper.handlePulledFiles(localDir,
                            remoteDir,
                            outputView,
                            new PairingState(helper,
                                    serviceDir,
                                    builder));
                } else {
                    builder.append("Failed to pull split apk")
                            .append("\n");
                }
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
                builder.append("Error: ")
                        .append(e.getMessage())
                        .append("\n");
            }
        } else {
            // Each pulled file goes into remoteDir under the split directory. For example, a
            // splitApkDir of "base" and a remoteDir of "pkg" give "base/pkg".
            String serviceDir = helper.splitApkDir + "/" + remoteDir;
            try {
                int success = 0;

                int total = files.size();
                for (int i = 0; i < total; i++) {
                    // Cleared before every pull, so the external directory holds only the file
                    // about to be copied.
                    helper.storage.clearExternalFiles();
                    String remotePath = files.get(i);
                    File localFile = localFiles.get(i);

                    ProcessBuilder pb = new ProcessBuilder(Arrays.asList(
                            helper.adbPath,
                            "-s",
                            helper.host + ":" + helper.port,
                            "pull",
                            remotePath));

                    Map<String, String> env = pb.environment();
                    env.put("HOME", context.getFilesDir()
                            .getPath());
                    env.put("TMPDIR", context.getCacheDir()
                            .getPath());
                    pb.directory(context.getExternalFilesDir(null));
                    pb.redirectErrorStream(true);

                    Process process = pb.start();
                    try {
                        // An iteration counts only when adb exits with 0 and the copy out of the
                        // external directory returns true. Otherwise the loop stops and the
                        // failure message is reported.
                        if (process.waitFor() == 0) {
                            // From API 29 the copy goes through MediaStore, so localFile itself is not
                            // written and only the copy's result counts.
                            if (helper.storage.restoreFromExternal(
                                    localFile, serviceDir)
                                    && (Build.VERSION.SDK_INT >= 29 || localFile.length() > 0)) {
                                success += 1;
                            } else break;
                        } else break;
                    } finally {
                        process.destroy();
                    }
                }

                // Report result
                if (success == total) {
                    builder.append("Pulling was Successful")
                            .append("\n");
                } else {
                    builder.append("Failed to pull split apk")
                            .append("\n");
                }

            } catch (IOException | InterruptedException e) {
                // Log failure
                e.printStackTrace();
                builder.append("Error: ")
                        .append(e.getMessage())
                        .append("\n");
            } finally {
                // Runs after success, failure and exceptions alike, so no pulled file stays in the
                // external directory once this flow ends.
                helper.storage.clearExternalFiles();
            }
        }


        // The report is one string in which each message ends with a newline.
        return builder.toString();
    }
}
