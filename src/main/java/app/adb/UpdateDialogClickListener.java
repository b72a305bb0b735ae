/*
 * Handles the update reminder dialog's buttons by kind. Kind 0 clears the checkForUpdates
 * preference and opens the app's store page. Any other kind sets it to Never and records the
 * current version as neverForThisVersion. Both dismiss the dialog.
 */
package app.adb;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class UpdateDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final MainFragment owner;
    public final AlertDialog dialog;

    public UpdateDialogClickListener(int id, MainFragment aboutFragment, AlertDialog dialog) {
        this.kind = id;
        this.owner = aboutFragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.owner.reminderPrefs.putString("checkForUpdates", "");
                Uri parse = Uri.parse("market://details?id=com.example.watchmanager");
                Uri parse2 = Uri.parse("https://play.google.com/store/apps/details?id=com.example.watchmanager");
                Intent intent = new Intent("android.intent.action.VIEW", parse);
                Intent intent2 = new Intent("android.intent.action.VIEW", parse2);
                try {
                    // Falls back to the https store page when no app handles market:; the dialog
                    // is dismissed afterwards unless the fallback also throws.
                    this.owner.startActivity(intent);
                } catch (ActivityNotFoundException unused) {
                    this.owner.startActivity(intent2);
                }
                this.dialog.dismiss();
                return;
            default:
                this.owner.reminderPrefs.putString("checkForUpdates", "Never");
                // Saved next to Never, so the choice is tied to this version string.
                this.owner.reminderPrefs.putString("neverForThisVersion", this.owner.networkWatcher.version);
                this.dialog.dismiss();
                return;
        }
    }
}
