package app.adb;

import com.renbeza.wearosmanager.R;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prepares the local backup folders for a set of remote APKs and then starts pulling
 * them from the watch.
 *
 * <ul>
 *   <li>{@code outName}     — single-element array; index 0 holds the backup folder name.</li>
 *   <li>{@code remotePaths} / {@code remoteNames} — parallel lists: the APK path on the
 *       watch and the name of its local subfolder.</li>
 *   <li>{@code results}     — one {@link JSONObject} record per prepared APK.</li>
 *   <li>{@code host}        — outer {@link AdbShellFragment} (UI + manager refs).</li>
 * </ul>
 */
public final class BackupJob {

    /** Outer fragment. */
    public final AdbShellFragment host;

    /** Single-element array holding the backup-folder name. */
    public final String[] outName;

    /** Remote APK paths on the watch — same index ↔ {@link #remoteNames}. */
    public final ArrayList remotePaths;

    /** Local subfolder names matching {@link #remotePaths} positionally. */
    public final ArrayList remoteNames;

    /** Accumulator of {@link JSONObject} records, one per prepared APK. */
    public final ArrayList results;

    public BackupJob(AdbShellFragment host,
                              String[] outName,
                              ArrayList remotePaths,
                              ArrayList remoteNames,
                              ArrayList results) {
        this.host        = host;
        this.outName     = outName;
        this.remotePaths = remotePaths;
        this.remoteNames = remoteNames;
        this.results     = results;
    }

    /**
     * Resolve a collision-safe backup-folder name ({@code name}, {@code name-1}, ...),
     * create {@code .../backups/<name>/<remoteName>} for every remote APK and record each
     * one. When all folders are ready, start the pull with a 10-second watchdog; on the
     * first failure, report it and stop.
     *
     * @param name the requested backup folder name
     */
    public void startBackup(String name) {
        // 1) Collision-resolve the leaf name.
        File externalFiles = host.context.getExternalFilesDir(null);
        // The requested name is used unchanged when the external files dir is null or backups
        // cannot be created.
        String leaf = name;
        if (externalFiles != null) {
            File rootDir = new File(externalFiles.getParentFile(), "backups");
            if (rootDir.exists() || rootDir.mkdir()) {
                File folder = new File(rootDir, name);
                int i = 0;
                // Probes numbered variants until one is free. The free folder is not created here;
                // the loop below creates it.
                while (folder.exists()) {
                    i++;
                    String suffix = AppendUtil.concatNumber("-", i);
                    folder = new File(rootDir, AppendUtil.concat(name, suffix));
                }
                leaf = folder.getName();
            }
        }
        // outName is shared with the caller, which reads the resolved name from index 0.
        outName[0] = leaf;

        // 2) For each remote APK, create {leaf}/{remoteName} + append JSON record.
        for (int i = 0; i < remotePaths.size(); i++) {
            // remotePaths and remoteNames are read at the same index, so remoteNames needs at
            // least as many entries as remotePaths.
            String pkgPath = (String) remotePaths.get(i);
            String pkgName = (String) remoteNames.get(i);
            String dirName = outName[0];
            JSONObject entry = new JSONObject();

            // The dir is looked up again on every pass. A null result ends the whole job through
            // entry == null.
            File externalFiles2 = host.context.getExternalFilesDir(null);
            if (externalFiles2 == null) {
                host.appendOutput(host.context.getString(
                        R.string.message_unable_to_create_folders), "append");
                entry = null;
            } else {
                File rootDir2 = new File(externalFiles2.getParentFile(), "backups");
                boolean rootOk = rootDir2.exists() || rootDir2.mkdir();

                // The leaf folder is created on the first iteration and reused.
                File folder2 = new File(rootDir2, dirName);
                boolean leafOk = true;
                // True only on the first pass, so the backing-up message is printed once per job.
                if (!folder2.exists()) {
                    leafOk = folder2.mkdir();
                    String msg = host.context.getString(
                            R.string.message_backuping).replaceAll(
                            "(?i)XXX",
                            host.context.getPackageName() + "/backups/" + dirName);
                    host.appendOutput(msg, "append");
                }

                if (rootOk && leafOk) {
                    File pkgFolder = new File(folder2, pkgName);
                    boolean pkgOk = pkgFolder.exists() || pkgFolder.mkdir();
                    if (pkgOk) {
                        // A folder that is missing after pkgOk still ends the job, silently,
                        // through entry == null.
                        if (pkgFolder.exists()) {
                            try {
                                // On JSONException the entry is still added to results below,
                                // holding whatever keys were put.
                                entry.put("fileData",      pkgFolder);
                                entry.put("remotePkgPath", pkgPath);
                                entry.put("remotePkgName", pkgFolder.getName());
                            } catch (JSONException e) {
                                Log.e(host.tag, "Error occurred:", e);
                            }
                        } else {
                            entry = null;
                        }
                    } else {
                        host.appendOutput(host.context.getString(
                                R.string.message_unable_to_create_folders), "append");
                        entry = null;
                    }
                } else {
                    host.appendOutput(host.context.getString(
                            R.string.message_unable_to_create_folders), "append");
                    entry = null;
                }
            }

            // The first failed APK stops the job: no pull starts, and results keeps the entries
            // before it. With empty remotePaths the loop is skipped and the pull still starts with
            // empty results.
            if (entry == null) {
                host.appendOutput(host.context.getString(
                        R.string.backup_complete_summary), "append");
                return;
            }
            results.add(entry);
        }

        // 3) All folders ready: connect if possible and start the pull.
        String dirName = outName[0];
        if (host.adbManager.hasNodes) {
            host.appendOutput(host.context.getString(
                    R.string.message_move_apks_start), "append");
            host.adbManager.runAdbCommand("adb_connect");
        } else {
            host.appendOutput(host.context.getString(
                    R.string.message_connect_and_find_apks), "append");
        }

        AppendUtil.appendString(host.context, R.string.prefs_connect_before_backup, host, "append",
                2);

        // 4) Run the pull and arm the 10-second watchdog.
        host.setBusy(true);
        // Two threads let the watchdog fire while the pull still occupies the other.
        ScheduledExecutorService sched = Executors.newScheduledThreadPool(2);
        Future<?> obs = sched.submit(
                new ConnectionCheckThread2(host, results, dirName));
        // FutureCanceller is handed the pull's Future and runs 10 seconds after scheduling.
        sched.schedule(
                new FutureCanceller(host, obs, 4), 10L, TimeUnit.SECONDS);
        // shutdown() refuses new tasks but still runs the submitted pull and, under the default
        // policy, the delayed watchdog. The threads end after both.
        sched.shutdown();
    }
}
