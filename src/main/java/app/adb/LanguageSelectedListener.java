/*
 * Reacts to a choice in MainFragment's language spinner by saving the chosen language and
 * restarting MainActivity. Selecting the position the listener was created with does nothing. A
 * different language code, or the same code under a different label, triggers the restart path.
 * That path stores the label through prefsEditor and the code under two keys in reminderPrefs,
 * wraps the context with LocaleHelper, recreates and finishes the host, and starts MainActivity
 * anew. Picking the same code and the same label only shows a toast.
 */
package app.adb;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renbeza.wearosmanager.MainActivity;
import com.renbeza.wearosmanager.R;

import locale.LocaleHelper;

    public final class LanguageSelectedListener implements AdapterView.OnItemSelectedListener {
        public final int initialPosition;public final String initialLanguage;
        public final MainFragment settingsFragment;
        public LanguageSelectedListener(MainFragment fragment, int position, String label) {
            this.settingsFragment = fragment;
            this.initialPosition = position;
            this.initialLanguage = label;
        }
        @Override public final void onItemSelected(AdapterView<?> a, View v, int i, long id) {
            // Spinners report their starting selection once laid out, so comparing with
            // initialPosition keeps that first callback from restarting the app.
            if (initialPosition != i) {
                var fragment = settingsFragment;
                final var item=fragment.languageItems.get(i);
                String selectedLanguageLabel = item.label;
                String selectedLanguage = item.code;
                // language holds the fragment's current code; any differing code goes straight to
                // the save and restart path.
                if (!fragment.language.equals(selectedLanguage)) {
                    var e = fragment.prefsEditor;
                    var y = e.putString("languageLabel", selectedLanguageLabel);
                    y.apply();
                    fragment.reminderPrefs.putString("language", selectedLanguage);
                    fragment.reminderPrefs.putString("Locale.Helper.Selected.Language", selectedLanguage);
                    LocaleHelper.wrapContext(fragment.context, selectedLanguage);
                    fragment.host.recreate();
                    var intent = new Intent(fragment.context, MainActivity.class);
                    intent.setFlags(268468224);
                    fragment.startActivity(intent);
                    fragment.host.finish();
                } else if (initialLanguage.equals(selectedLanguageLabel) ){
                    String message = fragment.getString(R.string.language_is) + fragment.getString(R.string.already) + selectedLanguageLabel;
                    Toast.makeText(fragment.context, message, Toast.LENGTH_LONG).show();
                } else {
                    var e = fragment.prefsEditor;
                    var y = e.putString("languageLabel", selectedLanguageLabel);
                    y.apply();
                    fragment.reminderPrefs.putString("language", selectedLanguage);
                    fragment.reminderPrefs.putString("Locale.Helper.Selected.Language", selectedLanguage);
                    LocaleHelper.wrapContext(fragment.context, selectedLanguage);
                    fragment.host.recreate();
                    var intent = new Intent(fragment.context, MainActivity.class);
                    intent.setFlags(268468224);
                    fragment.startActivity(intent);
                    fragment.host.finish();
                }
            }
        }
        @Override public final void onNothingSelected(AdapterView a) {}
    }
