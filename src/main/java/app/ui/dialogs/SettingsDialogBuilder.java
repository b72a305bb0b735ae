/*
 * Builds one of two non-cancelable dialogs chosen by kind. Kind 0 gives the settings dialog with
 * three switches and a done button. Any other kind gives a two-button dialog: its first button
 * goes to ClickHandler and its second to the reminder path of SettingsDialogClickListener. The
 * constructor prepares turnOffSetting, and the kind 0 dialog reads it to set its first switch.
 */
package app.ui.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import app.adb.ClickHandler;
import app.wear.compat.MultiWrapper;

import java.util.Locale;

public final class SettingsDialogBuilder extends AlertDialog.Builder {
   /**
    * Both the constructor and build() switch on this value, but the constructor singles out 1
    * while build() singles out 0. Kind 2, for example, reads the preference yet builds the
    * two-button dialog.
    */
   public final int kind;
   public final Context context;
   public final MultiWrapper prefs;
   /**
    * Holds either the "showTurnOffAdbDialog" value or a translation URL, depending on kind.
    */
   public final String turnOffSetting;

   public SettingsDialogBuilder(Context context, int kind) {
      super(context);
      this.kind = kind;
      switch(kind) {
      case 1:
         this.context = context;
         this.prefs = new MultiWrapper(context);

         // The two strings are joined by an encoded line break, then space, apostrophe, colon,
         // comma and slash are percent-encoded by hand. For example, "It's on: yes" becomes
         // "It%27s%20on%3A%20yes".
         String text = String.join("%0A", new String[]{context.getString(2131886740), context.getString(2131886739)});
         text = text.replaceAll(" ", "%20");
         text = text.replaceAll("'", "%27");
         text = text.replaceAll(":", "%3A");
         text = text.replaceAll(",", "%2C");
         text = text.replaceAll("/", "%2F");
         // The XX placeholder becomes the device language code, for example "de", which serves as
         // the target language.
         this.turnOffSetting = "https://translate.google.com/?sl=en&tl=XX&text=".replace("XX", Locale.getDefault().getLanguage()) + text;
         break;
      default:
         this.context = context;
         MultiWrapper wrapper = new MultiWrapper(context);
         this.prefs = wrapper;
         String setting = wrapper.getStringPreference("showTurnOffAdbDialog");
         // An empty stored value is replaced by "yes" and written back, so the switch starts
         // checked.
         if(setting.isEmpty()) {
            wrapper.putString("showTurnOffAdbDialog", "yes");
            setting = "yes";
         }
         this.turnOffSetting = setting;
      }

   }

   public final AlertDialog build() {
      AlertDialog.Builder dialogBuilder;
      Context context;
      View view;
      AlertDialog dialog;
      switch(this.kind) {
      case 0:
         context = this.context;
         dialogBuilder = new AlertDialog.Builder(context);
         view = LayoutInflater.from(context).inflate(2131558520, null);
         dialogBuilder.setView(view);
         Button doneButton = (Button)view.findViewById(2131362378);
         SwitchCompat turnOffSwitch = (SwitchCompat)view.findViewById(2131362458);
         // Checked only when the stored text is exactly "yes".
         turnOffSwitch.setChecked(this.turnOffSetting.equals("yes"));
         turnOffSwitch.setOnCheckedChangeListener(new SettingCheckedListener(this, 0));
         SwitchCompat splitSwitch = (SwitchCompat)view.findViewById(2131362457);
         MultiWrapper prefs = this.prefs;
         splitSwitch.setChecked(prefs.getBooleanPreference("autoSplitApksFile"));
         splitSwitch.setOnCheckedChangeListener(new SettingCheckedListener(this, 1));
         SwitchCompat exportSwitch = (SwitchCompat)view.findViewById(2131362456);
         exportSwitch.setChecked(prefs.getBooleanPreference("autoExportBackups"));
         exportSwitch.setOnCheckedChangeListener(new SettingCheckedListener(this, 2));
         dialog = dialogBuilder.create();
         dialog.setCancelable(false);
         doneButton.setOnClickListener(new SettingsDialogClickListener(this, dialog, 0));
         return dialog;
      default:
         context = this.context;
         dialogBuilder = new AlertDialog.Builder(context);
         view = LayoutInflater.from(context).inflate(2131558527, null);
         dialogBuilder.setView(view);
         Button firstButton = (Button)view.findViewById(2131362080);
         Button remindButton = (Button)view.findViewById(2131362015);
         dialog = dialogBuilder.create();
         dialog.setCancelable(false);
         // The first button gets ClickHandler kind 3 with this builder, not the dialog.
         firstButton.setOnClickListener(new ClickHandler(3, this));
         remindButton.setOnClickListener(new SettingsDialogClickListener(this, dialog, 1));
         return dialog;
      }
   }
}
