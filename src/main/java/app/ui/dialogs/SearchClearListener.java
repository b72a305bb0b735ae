/*
 * Resets the search in PackageListDialog. Kind 0 clears the text and the adapter filter, then
 * posts UiActionRunnable kind 9 with the dialog half a second later. Any other kind clears the
 * selection, puts the unfiltered originalPackages back as the adapter's items, and clears the
 * text.
 */
package app.ui.dialogs;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import app.adb.UiActionRunnable;
import app.list.AppListAdapter2;

import java.util.ArrayList;

public final class SearchClearListener implements android.view.View.OnClickListener {
   public final int kind;
   public final PackageListDialog dialog;
   public final EditText searchField;

   public SearchClearListener(PackageListDialog dialog, EditText searchField, int kind) {
      this.kind = kind;
      this.dialog = dialog;
      this.searchField = searchField;
   }

   @Override
   public final void onClick(View view) {
      PackageListDialog dialog;
      switch(this.kind) {
      case 0:
         dialog = this.dialog;
         this.searchField.setText((CharSequence)"");
         dialog.adapter.getFilter().filter((CharSequence)"");
         (new Handler()).postDelayed(new UiActionRunnable(9, dialog), 500L);
         break;
      default:
         dialog = this.dialog;
         AppListAdapter2 adapter = dialog.adapter;
         adapter.applySelection(new ArrayList());
         // Items are restored before notifyDataSetChanged, so the list redraws with the full set.
         adapter.items = dialog.originalPackages;
         adapter.notifyDataSetChanged();
         this.searchField.setText((CharSequence)"");
      }

   }
}
