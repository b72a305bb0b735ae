/*
 * Builds the non-cancelable rate-the-app dialog from its own layout and gives each button a
 * RateDialogClickListener holding this builder and the created dialog. It extends
 * AlertDialog.Builder only to carry the context and prefs. build() uses a separate inner builder,
 * so settings applied to this instance do not reach the dialog.
 */
package app.ui.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.wear.compat.MultiWrapper;

public final class RateMyAppDialogBuilder extends AlertDialog.Builder {
   public final Context context;
   public final MultiWrapper prefs;

   public RateMyAppDialogBuilder(Context context) {
      super(context);
      this.context = context;

      // The click listener writes the "RateMyApp" choice to this wrapper.
      this.prefs = new MultiWrapper(context);
   }

   public final AlertDialog build() {
      Context context = this.context;
      AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
      View view = LayoutInflater.from(context).inflate(2131558516, null);
      dialogBuilder.setView(view);
      Button rateButton = (Button)view.findViewById(2131362355);
      Button laterButton = (Button)view.findViewById(2131362360);
      Button neverButton = (Button)view.findViewById(2131362265);
      AlertDialog dialog = dialogBuilder.create();
      // Not cancelable, so the dialog ends only through one of the three buttons, each of which
      // stores a choice first.
      dialog.setCancelable(false);
      rateButton.setOnClickListener(new RateDialogClickListener(this, dialog, 0));
      neverButton.setOnClickListener(new RateDialogClickListener(this, dialog, 1));
      laterButton.setOnClickListener(new RateDialogClickListener(this, dialog, 2));
      return dialog;
   }
}
