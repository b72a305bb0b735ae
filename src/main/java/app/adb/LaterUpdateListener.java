/*
 * Handles the later button of the update dialog. It records the day of month the choice was made
 * under "todayDayDateForUpdates", writes "Later" to "checkForUpdates" through reminderPrefs, and
 * closes the dialog.
 */
package app.adb;

import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

    public final class LaterUpdateListener implements View.OnClickListener {
        public final int dayOfMonth;
        public final AlertDialog dialog;
        public final MainFragment settingsFragment;
        public LaterUpdateListener(int dayOfMonth, MainFragment fragment, AlertDialog dialog) {
            this.settingsFragment = fragment;
            this.dayOfMonth = dayOfMonth;
            this.dialog = dialog;
        }
        @Override public final void onClick(View v) {
            var fragment = this.settingsFragment;
            // The int goes straight into the SharedPreferences held in reminderPrefs.target, while
            // the string goes through reminderPrefs.putString.
            var preferences = (SharedPreferences) fragment.reminderPrefs.target;
            var edit = preferences.edit();
            // Only the day of month, 1 to 31, is stored, so the same day in another month yields
            // the same value.
            var using = edit.putInt("todayDayDateForUpdates",this.dayOfMonth);
            using.apply();
            fragment.reminderPrefs.putString("checkForUpdates", "Later");
            dialog.dismiss();
        }
    }
