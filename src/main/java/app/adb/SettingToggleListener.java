package app.adb;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

// Saves the toggled settings or forwards the change of a chip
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
        // Kinds 0 to 2 need a BackupFragment target. Any other kind needs a Chip, or the cast
        // throws.
        switch (kind) {
            case 1 -> {
                f = (BackupFragment) target;

                f.prefs.saveValues("autoSplitApksFile", isChecked);
            }
            case 2 -> {
                f = (BackupFragment) target;

                f.prefs.saveValues("autoExportBackups", isChecked);
            }
            default -> {
                final Chip chip = (Chip) target;
                // The change is forwarded only when chip.o is set. Otherwise it is dropped.
                if (chip.o != null) {
                    chip.o.onCheckedChanged(buttonView, isChecked);
                }
            }
            case 0 -> {
                f = (BackupFragment) target;

                // This setting is stored as the text "yes" or "no", unlike the two boolean
                // settings.
                f.prefs.saveValues("showTurnOffAdbDialog", isChecked ? "yes" : "no");
            }
        }
    }
}
