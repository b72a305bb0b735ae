package app.adb;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import app.callback.PathCallback;
import app.wear.compat.FileStore;
import app.youtube.PlaylistPlayer;

/**
 * The mode fixes the types: 0 takes an EditText for a custom installer, 1 a backup job, 2 a path
 * callback, and any other mode opens a URL.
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
                SettingsBackupFragment fragment = (SettingsBackupFragment) this.mTarget;
                EditText editText = (EditText) this.mInput;
                // Input is trimmed, so whitespace-only text counts as empty and shows a not-found
                // toast instead.
                String customPackage = editText.getText().toString().trim();
                if (customPackage.isEmpty()) {
                    MessageHelper.showToastMessage(fragment.context, R.string.msgNotFound, fragment.context, 0);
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
                ((PathCallback) this.mInput).accept((String[]) fileStore.paths);
                dialog.cancel();
                break;
            default:
                PlaylistPlayer playlistPlayer = (PlaylistPlayer) this.mTarget;
                // Starting an ACTION_VIEW intent throws ActivityNotFoundException if no app can
                // handle the parsed URI.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse((String) this.mInput));
                playlistPlayer.context.startActivity(intent);
                break;
        }
    }
}
