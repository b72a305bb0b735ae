/*
 * One object serves two roles: asking for the storage permissions needed to save files, where the
 * rationale dialog works only with the activity constructor, and carrying state into background
 * storage tasks such as ZipExtractTask, which receive this object. handler posts to the main
 * looper, and baseDir starts at the app's cache folder.
 */
package app.wear.compat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.adb.ConfirmClickListener;
import app.install.ZipExtractTask;
import app.model.PairingState;

import java.io.File;

/**
 * The app's storage helper. With an activity it asks for the storage permissions that writing to
 * Downloads needs below Android 10 (API 29). It also carries the state of an APK scan or a split
 * APK zip run on another thread: the context, a main-thread handler, the extraction folder and the
 * last status text.
 */
public final class FileStore {
    public final Activity activity;
    public final Context context;
    public final Handler handler;
    public String baseDir;
    public String status;
    /**
     * Holds the two storage permission names, checked and requested as one set.
     */
    public final String[] paths = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public FileStore(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.baseDir = context.getCacheDir().getAbsolutePath();
    }

    /**
     * Without an activity, requestStoragePermission skips the rationale dialog and launches the
     * request directly.
     */
    public FileStore(Context context) {
        this(null, context);
    }

    // From API 29 on, files go to Downloads through MediaStore and need no permission.
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= 29) {
            return true;
        }
        // Every permission must be granted; the first missing one gives false.
        for (String permission : paths) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // The launcher must be registered with ActivityResultContracts.RequestMultiplePermissions.
    public void requestStoragePermission(ActivityResultLauncher<String[]> launcher) {
        // The rationale check is true once the user has denied the request before without choosing
        // not to be asked again. In that case a dialog explains first, and Cancel leaves the
        // permission ungranted.
        if (activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("Storage permission is needed to save files to the Download folder.");
            builder.setPositiveButton(android.R.string.ok, new ConfirmClickListener(this, 2, launcher));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
        } else {
            launcher.launch(paths);
        }
    }

    // Zips the split APKs pulled into srcDir into <srcDir>/<name>.apks on a new thread. ZipExtractTask
    // then posts BackgroundTask 7, which copies the file to state.destDir.
    public void handlePulledFiles(File srcDir, String name, TextView view, PairingState state) {
        // Example: srcDir /x/pull and name "app" give /x/pull/app.apks.
        String apksPath = srcDir.getAbsolutePath() + "/" + name + ".apks";
        // listFiles runs before the thread starts, so the .apks file written later is not among
        // the inputs.
        new Thread(new ZipExtractTask(this, apksPath, srcDir.listFiles(), view, state.destDir, state)).start();
    }

    public void onPermissionsDenied() {
        Toast.makeText(context, "Storage permission denied, the file was not saved.", Toast.LENGTH_LONG).show();
    }
}
