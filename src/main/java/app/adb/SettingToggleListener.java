/*
 * Checked-change listener that stores a switch state in the target BackupFragment's prefs, with
 * the key chosen by kind.
 */
package app.adb;

import com.google.android.material.chip.Chip;
import android.widget.CompoundButton;

// Saves the toggled settings
public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final Object target;

    public SettingToggleListener(final int srcMode, final Object srcTarget) {

        kind = srcMode;
        target = srcTarget;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

        BackupFragment f;
        // Kinds 0 to 2 need a BackupFragment target.
        switch (kind) {
            // Kind 1 stores the boolean under autoSplitApksFile, and kind 2 stores it under
            // autoExportBackups.
            case 1 -> {
                f = (BackupFragment) target;

                f.prefs.putBoolean("autoSplitApksFile", isChecked);
            }
            case 2 -> {
                f = (BackupFragment) target;

                f.prefs.putBoolean("autoExportBackups", isChecked);
            }
            // Kind 0 stores the text "yes" or "no" instead of a boolean, so readers of
            // showTurnOffAdbDialog get a string. Any other kind does nothing and never casts the
            // target.
            case 0 -> {
                f = (BackupFragment) target;

                f.prefs.putString("showTurnOffAdbDialog", isChecked ? "yes" : "no");
            }
        }
    }
}
