/*
 * Dispatches a dialog click to one of four actions chosen by mode: exporting a selected backup to
 * a zip, pulling selected APK files through the shell fragment, starting a package lookup with a
 * 10-second timeout, or saving an ADB IP address and port. The holder and the two Serializable
 * values are cast per mode, so each caller must pair them as that branch expects. Work that can
 * block runs on a new Thread or a scheduled executor, so the click handler itself returns quickly.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import app.adb3.WearAdbManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object holder;
    public final Serializable firstValues;
    public final Serializable secondValues;

    public DialogActionListener(Object obj, Serializable selectedItems, Serializable packageSummary, int i) {
        this.mode = i;
        this.holder = obj;
        this.firstValues = selectedItems;
        this.secondValues = packageSummary;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                BackupFragment fragment = (BackupFragment) this.holder;
                ArrayList<Integer> command = (ArrayList) this.firstValues;
                ArrayList field = (ArrayList) this.secondValues;
                // firstValues is a list of selected indices into secondValues; only the first
                // index is used.
                if (!command.isEmpty()) {
                    dialogInterface.dismiss();
                    String name = (String) field.get(command.get(0));
                    fragment.setLoadingVisible(true);
                    // BackgroundTask mode 2 gets the zip path and the backup folder path; for a
                    // name foo these are externalFilesDir/foo.gman.zip and backupsDir/foo.
                    new Thread(new BackgroundTask(fragment, fragment.externalFilesDir + "/" + name + ".gman.zip", fragment.backupsDir + "/" + name, 2)).start();
                    break;
                } else {
                    // With nothing selected the dialog stays open and the export help text is
                    // shown, its XXX placeholder replaced case-insensitively by Export.
                    Toast.makeText(fragment.ctx, fragment.getString(R.string.msgExportHelp1).replaceAll("(?i)XXX", "Export"), Toast.LENGTH_LONG).show();
                    break;
                }
            case 1:
                AdbShellFragment fragment2 = (AdbShellFragment) this.holder;
                ArrayList arrayList = (ArrayList) this.firstValues;
                String packages = (String) this.secondValues;
                ArrayList apkList = new ArrayList();
                // Each selected name is joined to the path in secondValues, e.g. /data/x and a.apk
                // give the File /data/x/a.apk.
                for (int j = 0; j < arrayList.size(); j++) {
                    apkList.add(new File(packages + "/" + ((String) arrayList.get(j))));
                }
                fragment2.startBackupPull(apkList);
                break;
            case 2:
                AdbShellFragment fragment3 = (AdbShellFragment) this.holder;
                String[] commandLine = (String[]) this.firstValues;
                String[] outputLines = (String[]) this.secondValues;
                dialogInterface.dismiss();
                // Only the first element of each array is read.
                final String command2 = commandLine[0];
                final String outputLines2 = outputLines[0];
                // A null command shows the shell warning toast instead of starting a lookup.
                if (command2 != null) {
                    dialogInterface.dismiss();
                    // The pattern splits text like "app.apk= com.foo" into the .apk name and the
                    // rest with leading whitespace dropped, so group 2 is com.foo; without a match
                    // the whole command is used.
                    Matcher matcher = Pattern.compile("(.*?\\.apk)=\\s*([\\S\\s]+)").matcher(command2);
                    String packageName = matcher.find() ? matcher.group(2) : command2;
                    // Only the text before the first '=' is kept, e.g. x.apk=y gives x.apk.
                    String packageName2 = outputLines2.contains("=") ? outputLines2.split("=")[0] : outputLines2;
                    fragment3.setPhase(2);
                    fragment3.setBusy(true);
                    // The thread's path is the local .apk file name and its label the package
                    // name that "pm path" looks up.
                    // Run the connection attempt and cancel it if it takes longer than 10 seconds
                    ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(2);
                    Future submit = scheduledExecutorService.submit(new ConnectThread(fragment3, packageName2, packageName));
                    // The canceller runs 10 seconds later with the Future; the pool has two
                    // threads so it can run while ConnectThread still occupies the other.
                    scheduledExecutorService.schedule(new FutureCanceller(fragment3, submit, 0), 10L, TimeUnit.SECONDS);
                    // shutdown() refuses new tasks but lets the submitted task and the already
                    // scheduled canceller run, since delayed tasks still execute after shutdown by
                    // default.
                    scheduledExecutorService.shutdown();
                } else {
                    Context context2 = fragment3.context;
                    MessageHelper.showToastMessage(context2, R.string.msgShellCommandWarning, context2, 1);
                }
                break;
            default:
                WearAdbManager wearAdbManager = (WearAdbManager) this.holder;
                String port = (String) this.firstValues;
                String hostAddress = (String) this.secondValues;
                // firstValues is stored under the ipAddress key and secondValues under portNumber.
                wearAdbManager.preferences.putString("ipAddress", port);
                if (hostAddress.isEmpty()) {
                    hostAddress = "";
                }
                wearAdbManager.preferences.putString("portNumber", hostAddress);
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(wearAdbManager.context, wearAdbManager.context.getText(R.string.msgIPMessage), 0).show();
                wearAdbManager.postMessageText("empty");
                wearAdbManager.adbSettings.text = "ip";
                // The settings text is set to ip before setActive(true), so the settings object
                // already carries that value when it becomes active.
                wearAdbManager.adbSettings.setActive(true);
                return;
        }
    }
}
