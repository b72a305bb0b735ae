/*
 * Handles the closing buttons of SettingsDialogBuilder's dialogs. It casts the stored builder to
 * SettingsDialogBuilder, so it must be built with one. Kind 0 marks first-time settings as done,
 * shows a toast and closes. Any other kind stores a next-reminder timestamp and closes.
 */
package app.ui.dialogs;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.wear.compat.MultiWrapper;

import java.util.Calendar;
import java.util.Date;

public final class SettingsDialogClickListener implements android.view.View.OnClickListener {
   public final int kind;
   public final AlertDialog.Builder builder;
   public final AlertDialog dialog;

   public SettingsDialogClickListener(AlertDialog.Builder builder, AlertDialog dialog, int kind) {
      this.kind = kind;
      this.builder = builder;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      SettingsDialogBuilder settingsBuilder;
      switch(this.kind) {
      case 0:
         settingsBuilder = (SettingsDialogBuilder)this.builder;
         settingsBuilder.prefs.putBoolean("firstTimeSettingsDone", true);
         // 0 is Toast.LENGTH_SHORT.
         Toast.makeText(settingsBuilder.context, 2131886704, 0).show();
         this.dialog.dismiss();
         break;
      default:
         settingsBuilder = (SettingsDialogBuilder)this.builder;
         // Next reminder: midnight, 30 days from now.
         Calendar calendar = Calendar.getInstance();
         calendar.setTime(new Date());
         // Field 6 is DAY_OF_YEAR and fields 11 to 14 are hour of day, minute, second and
         // millisecond. A tap at 15:42 on 1 January therefore yields 31 January 00:00:00.000; the
         // date rolls into the next month or year as needed.
         calendar.add(6, 30);
         calendar.set(11, 0);
         calendar.set(12, 0);
         calendar.set(13, 0);
         calendar.set(14, 0);
         long reminderTime = calendar.getTimeInMillis();
         MultiWrapper prefs = settingsBuilder.prefs;
         ((SharedPreferences)prefs.target).edit().putLong("nextReminder", reminderTime).apply();
         this.dialog.dismiss();
      }

   }
}
