package app.adb;

import android.content.SharedPreferences;
import android.view.View;

    /**
     * The "Later" button of the update dialog. It records the day and the choice, then closes the
     * dialog.
     */
    public final class LaterUpdateListener implements View.OnClickListener {
        public final int dayOfMonth;public final f.f_2 dialog;
        public final AboutFragment settingsFragment;
        public LaterUpdateListener(int dayOfMonth, AboutFragment fragment, f.f_2 dialog) {
            this.settingsFragment = fragment;
            this.dayOfMonth = dayOfMonth;
            this.dialog = dialog;
        }
        @Override public final void onClick(View v) {
            var fragment = this.settingsFragment;
            var preferences = (SharedPreferences) fragment.reminderPrefs.prefs;
            var edit = preferences.edit();
            // Only the day of the month (1 to 31) is stored, so the 5th of any month gives the
            // same value.
            var using = edit.putInt("todayDayDateForUpdates",this.dayOfMonth);
            using.apply();
            fragment.reminderPrefs.putString("checkForUpdates", "Later");
            dialog.dismiss();
        }
    }
