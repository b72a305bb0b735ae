/*
 * Background thread that carries a batch of backup packages to the shell fragment's connection
 * check. The constructor copies three parallel lists out of JSON entries (remote package name,
 * remote path and local file) and reads the auto-export preference; run then asks the fragment's
 * notifier asynchronously whether a device is connected, handing a ConnectRetryConsumer this
 * thread and the wait message.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConnectionCheckThread2 extends Thread {
    public final AdbShellFragment activity;
    public final boolean autoExport;
    public final ArrayList backupFiles;
    public boolean cancelled;
    public final int count;
    public final String pkgName;
    public final ArrayList remotePkgNames;
    public final ArrayList remotePkgPaths;

    public ConnectionCheckThread2(AdbShellFragment fragment, ArrayList pkgInfo, String pkgName) {
        super();
        this.activity = fragment;
        this.cancelled = false;
        this.autoExport = fragment.prefs.getBooleanPreference("autoExportBackups");
        int size = pkgInfo.size();
        this.count = size;
        this.remotePkgNames = new ArrayList(size);
        this.remotePkgPaths = new ArrayList(size);
        this.backupFiles = new ArrayList(size);
        this.pkgName = pkgName;
        // Each JSONObject must hold remotePkgName, remotePkgPath and fileData; add(i, ...) needs
        // each list to hold exactly i elements when entry i is added, and a missing key raises
        // JSONException, which is logged.
        for (int i = 0; i < this.count; i++) {
            try {
                this.remotePkgNames.add(i, (String) ((JSONObject) pkgInfo.get(i)).get("remotePkgName"));
                this.remotePkgPaths.add(i, (String) ((JSONObject) pkgInfo.get(i)).get("remotePkgPath"));
                this.backupFiles.add(i, (File) ((JSONObject) pkgInfo.get(i)).get("fileData"));
            } catch (JSONException e) {
                Log.e(fragment.tag, "Error occurred:", e);
            }
        }
    }

    @Override
    public final void run() {
        AdbShellFragment fragment = this.activity;
        String string = fragment.context.getString(R.string.adbWaitForOperation);
        // The call returns at once; the connection result is handled by ConnectRetryConsumer,
        // built here with mode 0.
        fragment.notifier.runAsync("isConnected", new ConnectRetryConsumer(this, string, 0));
    }
}
