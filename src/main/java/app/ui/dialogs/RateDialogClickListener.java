/*
 * Answers the three buttons of the rate-the-app dialog by recording a choice under "RateMyApp" and
 * closing the dialog. Kind 0 stores "Rated" and opens the store page, kind 1 stores "Never", and
 * any other kind stores "Later". The builder supplies the prefs and context, and
 * RateMyAppDialogBuilder assigns the kinds to the buttons.
 */
package app.ui.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.renbeza.wearosmanager.R;

public final class RateDialogClickListener implements android.view.View.OnClickListener {
   public final int kind;
   public final RateMyAppDialogBuilder builder;
   public final AlertDialog dialog;

   public RateDialogClickListener(RateMyAppDialogBuilder builder, AlertDialog dialog, int kind) {
      this.kind = kind;
      this.builder = builder;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      RateMyAppDialogBuilder builder;
      switch(this.kind) {
      case 0:
         builder = this.builder;
         // The choice is saved before the store is opened, so it stays "Rated" even when no app
         // can open the link.
         builder.prefs.putString("RateMyApp", "Rated");
         Context context = builder.context;
         // The market URI is built from this app's own package name.
         String storeLink = "market://details?id=" + context.getPackageName();
         try {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(storeLink)));
         } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.toast_no_store_app, Toast.LENGTH_LONG).show();
            // Returning here leaves the dialog open while the toast explains why.
            return;
         }
         this.dialog.dismiss();
         break;
      case 1:
         builder = this.builder;
         builder.prefs.putString("RateMyApp", "Never");
         this.dialog.dismiss();
         break;
      default:
         builder = this.builder;
         builder.prefs.putString("RateMyApp", "Later");
         this.dialog.dismiss();
      }

   }
}
