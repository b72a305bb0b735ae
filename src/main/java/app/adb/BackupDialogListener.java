/*
 * Handles the button press of a backup or restore dialog. In restore mode it takes the first
 * checked backup folder under baseDir and reopens the dialog on the file names listed in that
 * folder, passing false. Otherwise it turns the listed file names into File objects under
 * backupDir and passes them to the fragment's pull routine. An empty selection in either mode only
 * shows a toast.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public final class BackupDialogListener implements DialogInterface.OnClickListener {
    public final AdbShellFragment activity;
    public final boolean restoreMode;
    public final ArrayList selectedIndices;
    public final String baseDir;
    public final ArrayList names;
    public final ArrayList fileNames;
    public final String backupDir;

    public BackupDialogListener(AdbShellFragment activity, boolean restoreMode, ArrayList selectedIndices, String baseDir, ArrayList names, ArrayList fileNames, String backupDir) {
        this.activity = activity;
        this.restoreMode = restoreMode;
        this.selectedIndices = selectedIndices;
        this.baseDir = baseDir;
        this.names = names;
        this.fileNames = fileNames;
        this.backupDir = backupDir;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (this.restoreMode) {
            if (!this.selectedIndices.isEmpty()) {
                // Only the first checked index is used, and it is an Integer index into names. For
                // example, selectedIndices [2, 0] with names [a, b, c] gives baseDir + "/c".
                String dir = this.baseDir + "/" + ((String) this.names.get(((Integer) this.selectedIndices.get(0)).intValue()));
                this.activity.showBackupDialog(AdbShellFragment.listFileNames(dir), false, dir);
                dialog.dismiss();
                return;
            }
            Context context = this.activity.context;
            // Every XXX in the message, matched case-insensitively, is replaced with "Restore"
            // before the toast is shown.
            Toast.makeText(context, context.getString(R.string.backupDialogRestore).replaceAll("(?i)XXX", "Restore"), Toast.LENGTH_LONG).show();
        } else if (!this.fileNames.isEmpty()) {
            ArrayList files = new ArrayList();
            for (int i = 0; i < this.fileNames.size(); i++) {
                // Each name is joined to backupDir with the platform separator, and the list keeps
                // the order of fileNames.
                files.add(new File(this.backupDir + File.separator + ((String) this.fileNames.get(i))));
            }
            this.activity.startBackupPull(files);
        } else {
            AdbShellFragment adbShell = this.activity;
            MessageHelper.showToast(adbShell.context, R.string.backupDialogBackup, adbShell.context, Toast.LENGTH_LONG);
        }
    }
}
