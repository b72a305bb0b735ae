/*
 * Saves each settings switch into the builder's prefs as soon as it toggles. Kind 0 writes
 * "showTurnOffAdbDialog" as the text "yes" or "no"; kinds 1 and above write the booleans
 * "autoSplitApksFile" and "autoExportBackups".
 */
package app.ui.dialogs;

import android.widget.CompoundButton;

import app.wear.compat.MultiWrapper;

public final class SettingCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {
   public final int kind;
   public final SettingsDialogBuilder builder;

   public SettingCheckedListener(SettingsDialogBuilder builder, int kind) {
      this.kind = kind;
      this.builder = builder;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      SettingsDialogBuilder builder;
      switch(this.kind) {
      case 0:
         builder = this.builder;
         MultiWrapper prefs = builder.prefs;
         String value;
         // Stored as text, because SettingsDialogBuilder reads this key as a string and checks it
         // against "yes".
         if(checked) {
            value = "yes";
         } else {
            value = "no";
         }

         prefs.putString("showTurnOffAdbDialog", value);
         break;
      case 1:
         builder = this.builder;
         builder.prefs.putBoolean("autoSplitApksFile", checked);
         break;
      default:
         builder = this.builder;
         builder.prefs.putBoolean("autoExportBackups", checked);
      }

   }
}
