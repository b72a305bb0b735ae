/*
 * Copies installed app packages from a device into local files, one slot per list index, and
 * returns how many slots fully succeeded. For each index it asks the package manager for the
 * package's file paths and pulls each path with adb. It then hands each file to the storage helper
 * and posts a StatusUpdater to the UI thread with the 1-based slot number and an outcome code.
 * packageNames and outputFiles are read at each index below slots.size(), so they need at least
 * that many entries. External files are cleared before and after the whole loop.
 */
package app.adb2;

import android.content.Context;

import app.common.StorageHelper;

public final class VideoPuller implements java.util.function.Supplier {
    public final AdbManager adb;
    public final java.util.List slots;
    public final java.util.List packageNames;
    public final java.util.List outputFiles;
    public final android.widget.TextView logView;
    public final android.widget.ScrollView scrollView;

    public VideoPuller(AdbManager adb,
                java.util.List slots,
                java.util.List packageNames,
                java.util.List outputFiles,
                android.widget.TextView logView,
                android.widget.ScrollView scrollView) {
        this.adb = adb;
        this.slots = slots;
        this.packageNames = packageNames;
        this.outputFiles = outputFiles;
        this.logView = logView;
        this.scrollView = scrollView;
    }

    @Override
    public Object get() {
        android.app.Activity activity = adb.activity;
        Context context = adb.context;
        adb.storage.clearExternalFiles();

        int done = 0;
        int size = slots.size();
        int index = 0;

        while (true) {
            if (index >= size) {
                adb.storage.clearExternalFiles();
                break;
            }

            // slotId is both the 1-based label shown in status updates and the next index,
            // assigned at the end of the loop.
            int slotId = index + 1;
            String slotTag = String.valueOf(slotId);
            String packageName = (String) packageNames.get(index);

            java.util.ArrayList paths = new java.util.ArrayList();
            java.util.ArrayList names = new java.util.ArrayList();
            java.io.File targetFile = (java.io.File) outputFiles.get(index);
            java.io.File targetDir = targetFile.getParentFile();
            java.io.Closeable reader = null;
            java.io.Closeable copyReader = null;

            try {
                java.lang.ProcessBuilder pm = new java.lang.ProcessBuilder(
                        java.util.Arrays.asList(
                                adb.adbPath,
                                "-s",
                                adb.host + ":" + adb.port,
                                "shell",
                                "pm path " + packageName));
                java.util.Map env = pm.environment();
                env.put("HOME", context.getFilesDir().getPath());
                env.put("TMPDIR", context.getCacheDir().getPath());
                pm.directory(context.getExternalFilesDir((String) null));
                pm.redirectErrorStream(true);
                java.lang.Process process = pm.start();
                reader = new java.io.BufferedReader(
                        new java.io.InputStreamReader(process.getInputStream()));

                while (true) {
                    String line = ((java.io.BufferedReader) reader).readLine();
                    if (line == null) {
                        break;
                    }
                    // pm path prints one "package:<path>" line per file:
                    // "package:/data/app/x/base.apk" gives path "/data/app/x/base.apk" and name
                    // "base.apk".
                    String path = line.replace("package:", "");
                    String name = path.substring(path.lastIndexOf("/") + 1);
                    paths.add(path);
                    names.add(name);
                }

                // A zero exit from pm selects the pull branch. If pm printed no lines, fileCount
                // is 0, the loop is skipped and the slot still counts as done.
                if (process.waitFor() == 0) {
                    int pulledCount = 0;
                    int fileCount = paths.size();
                    boolean singleFile = fileCount == 1;

                    for (int fileIndex = 0; fileIndex < fileCount; fileIndex++) {
                        String localName = (String) names.get(fileIndex);
                        String path = (String) paths.get(fileIndex);
                        java.io.File destDir;

                        // With one file, any file at the entry's path is deleted, base.apk is
                        // renamed to "<package>.apk", and the file goes in the entry's parent
                        // directory. With several files, the entry itself is used as the directory
                        // and the device names are kept.
                        if (singleFile) {
                            java.io.File existing = targetFile;
                            if (existing.exists()) {
                                existing.delete();
                            }

                            if (localName.toLowerCase().contains("base.apk")) {
                                localName = packageName + ".apk";
                            }
                            destDir = targetDir;
                        } else {
                            destDir = targetFile;
                        }

                        java.io.File localFile = new java.io.File(destDir, localName);
                        // No local path is given to adb pull, so the file lands in the process's
                        // working directory, the external files directory.
                        StorageHelper.truncateFile(localFile);

                        java.lang.ProcessBuilder pull = new java.lang.ProcessBuilder(
                                java.util.Arrays.asList(
                                        adb.adbPath,
                                        "-s",
                                        adb.host + ":" + adb.port,
                                        "pull",
                                        path));
                        java.util.Map pullEnv = pull.environment();
                        pullEnv.put("HOME", context.getFilesDir().getPath());
                        pullEnv.put("TMPDIR", context.getCacheDir().getPath());
                        pull.directory(context.getExternalFilesDir((String) null));
                        pull.redirectErrorStream(true);
                        java.lang.Process pullProcess = pull.start();
                        copyReader = new java.io.BufferedReader(
                                new java.io.InputStreamReader(pullProcess.getInputStream()));

                        // The output is read to the end and discarded; success is judged by the
                        // exit status and then by the file itself.
                        while (((java.io.BufferedReader) copyReader).readLine() != null) {
                            // drain normal adb pull output
                        }

                        // A failed pull removes any partial destination file and stops this slot's
                        // loop, leaving pulledCount below fileCount.
                        if (pullProcess.waitFor() != 0) {
                            if (localFile.exists()) {
                                localFile.delete();
                            }
                            break;
                        }

                        // After moveFromExternal, the file counts only if localFile exists with a
                        // non-zero length; otherwise the loop stops.
                        adb.storage.moveFromExternal(localFile);
                        if (!localFile.exists() || localFile.length() <= 0L) {
                            break;
                        }

                        pulledCount++;
                        pullProcess.destroy();
                    }

                    // Code 1 is posted when every file pulled, code 2 when any did not; only code
                    // 1 increments done.
                    if (pulledCount == fileCount) {
                        done++;
                        activity.runOnUiThread(
                                new StatusUpdater(adb, logView, slotTag, scrollView, 1));
                    } else {
                        activity.runOnUiThread(
                                new StatusUpdater(adb, logView, slotTag, scrollView, 2));
                    }
                } else {
                    // A non-zero pm exit deletes any file at the entry's path and posts code 0.
                    java.io.File existing = targetFile;
                    if (existing.exists()) {
                        existing.delete();
                    }
                    activity.runOnUiThread(
                            new StatusUpdater(adb, logView, slotTag, scrollView, 0));
                }
                process.destroy();
            } catch (java.io.IOException | InterruptedException error) {
                error.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        ((java.io.BufferedReader) reader).close();
                    } catch (java.io.IOException ex) {
                        ex.printStackTrace();
                    }
                }
                if (copyReader != null) {
                    try {
                        ((java.io.BufferedReader) copyReader).close();
                    } catch (java.io.IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            index = slotId;
        }

        // done counts only slots that posted code 1, so it ranges from 0 to slots.size().
        return Integer.valueOf(done);
    }
}
