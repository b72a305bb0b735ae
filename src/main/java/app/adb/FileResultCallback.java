package app.adb;

import android.widget.TextView;
import android.widget.Toast;

import app.install.FileSelectionListener;
import app.install.ScanApksTask;
import app.wear.compat.FileStore;
import app.wear.compat.MultiWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class FileResultCallback implements FileSelectionListener {
    public final int mode;
    public final AdbShellFragment activity;

    public FileResultCallback(AdbShellFragment adbShellFragment, int i) {
        this.mode = i;
        this.activity = adbShellFragment;
    }

    @Override
    public void onFileSelected(File parentDir) {
        // The mode is fixed at construction, so one instance always takes the same branch.
        int intValue = this.mode;
        AdbShellFragment adbShellFragment = this.activity;
        switch (intValue) {
            case 0:
                AdbShellFragment.startInstallApk(adbShellFragment, parentDir);
                return;
            case 1:
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    FileStore fileStore = adbShellFragment.fileHelper;
                    String absolutePath = parentDir.getAbsolutePath();
                    TextView footerText = adbShellFragment.footerText;
                    MultiWrapper wrapper = new MultiWrapper(6, this);
                    ArrayList list = new ArrayList<>();
                    // The file store's status is reset before the scan thread starts, so the task
                    // begins from a cleared status.
                    fileStore.status = "";
                    // The task receives the path, the footer text view, a new empty list and a
                    // wrapper holding this callback; onFileSelected returns at once without
                    // waiting for the scan.
                    new Thread(new ScanApksTask(fileStore, absolutePath, footerText, list, wrapper)).start();
                    return;
                } catch (IOException e2) {
                    MessageHelper.showToast(adbShellFragment.context, 2131886356, adbShellFragment.context, 0);
                    return;
                }
            default:
                AdbShellFragment.startInstallApk(adbShellFragment, parentDir);
                return;
        }
    }

    @Override
    public void onError(String errorMessage) {
        if (this.mode == 1) {
            // The flag 0 is Toast.LENGTH_SHORT; the message is shown as given in every mode.
            Toast.makeText(this.activity.context, errorMessage, 0).show();
        } else {
            Toast.makeText(this.activity.context, errorMessage, 0).show();
        }
    }
}
