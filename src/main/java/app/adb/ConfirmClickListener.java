/*
 * Handles a dialog button click by running one of four actions chosen by mode. Target and input
 * are kept as Object and cast only when the button is pressed, so a caller that pairs a mode with
 * the wrong argument types fails with a ClassCastException at click time, not at construction.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import app.wear.compat.FileStore;
import app.youtube.PlaylistPlayer;

/**
 * The mode fixes the types: 0 takes an EditText for a custom installer, 1 a backup job, 2 a permission
 * launcher, and any other mode opens a URL.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final Object mInput;
    public final int mMode;
    public final Object mTarget;

    public ConfirmClickListener(Object target, int mode, Object input) {
        this.mMode = mode;
        this.mTarget = target;
        this.mInput = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mMode) {
            case 0:
                BackupFragment fragment = (BackupFragment) this.mTarget;
                EditText editText = (EditText) this.mInput;
                String customPackage = editText.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as empty and
                // shows the not-found toast instead of setting an installer.
                if (customPackage.isEmpty()) {
                    MessageHelper.showToastMessage(fragment.ctx, R.string.msgNotFound, fragment.ctx, Toast.LENGTH_SHORT);
                    break;
                } else {
                    fragment.setCustomInstaller(customPackage, false);
                    break;
                }
            case 1:
                ((BackupJob) this.mTarget).startBackup((String) this.mInput);
                break;
            case 2:
                FileStore fileStore = (FileStore) this.mTarget;
                ((ActivityResultLauncher) this.mInput).launch(fileStore.paths);
                // cancel() is used rather than dismiss() after the launch, so any cancel listener
                // set on the dialog also runs.
                dialog.cancel();
                break;
            default:
                PlaylistPlayer playlistPlayer = (PlaylistPlayer) this.mTarget;
                // mInput is parsed as a URI and sent with ACTION_VIEW; if no activity can handle
                // it, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse((String) this.mInput));
                playlistPlayer.context.startActivity(intent);
                break;
        }
    }
}
