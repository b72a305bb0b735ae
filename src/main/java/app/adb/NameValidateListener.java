package app.adb;

import android.content.DialogInterface;
import android.widget.EditText;

public final class NameValidateListener implements DialogInterface.OnClickListener {
    public final AdbShellFragment activity;
    public final EditText nameField;
    public final String originalName;
    public final BackupJob callback;

    public NameValidateListener(AdbShellFragment activity, EditText nameField, String originalName, BackupJob backupJob) {
        this.activity = activity;
        this.nameField = nameField;
        this.originalName = originalName;
        this.callback = backupJob;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AdbShellFragment activity = this.activity;
        String trim = nameField.getText().toString().trim();
        // Accepts a trimmed name of 1 to 40 letters, digits, underscores or hyphens, e.g.
        // "night_2". It also accepts a name equal to originalName even if that name breaks these
        // rules. "my backup" is rejected because of its space.
        if (!(trim.isEmpty() || !trim.matches("^[a-zA-Z0-9_-]+$") || trim.length() > 40) || trim.equals(originalName)) {
            callback.startBackup(trim);
        } else {
            MessageHelper.showToast(activity.context, 2131886411, activity.context, 0);
        }
    }
}
