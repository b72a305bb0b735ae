/*
 * Reports the user's decision from PackageListDialog to its parent fragment manager under
 * "dialogBackupDebloatRequest". Kind 0 sends "Positive" and kind 1 sends "Negative", each with the
 * selected packages joined by "::". Both refuse with a toast when nothing is selected. Any other
 * kind sends "Neutral" with no package list and always closes.
 */
package app.ui.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public final class ResultButtonListener implements android.view.View.OnClickListener {
   public final int kind;
   public final PackageListDialog dialog;
   public final Bundle bundle;

   public ResultButtonListener(PackageListDialog dialog, Bundle bundle, int kind) {
      this.kind = kind;
      this.dialog = dialog;
      this.bundle = bundle;
   }

   @Override
   public final void onClick(View view) {
      PackageListDialog dialog;
      Bundle bundle;
      switch(this.kind) {
      case 0:
         dialog = this.dialog;
         // selectedCount guards the send; with zero selected, no result is set and the dialog
         // stays open.
         if(dialog.adapter.selectedCount > 0) {
            bundle = this.bundle;
            bundle.putString("bundleResults", "Positive");
            // For example, selected items a.b and c.d become "a.b::c.d".
            bundle.putString("bundlePkgsResults", String.join("::", dialog.adapter.selectedItems));
            dialog.getParentFragmentManager().setFragmentResult("dialogBackupDebloatRequest", bundle);
            dialog.dismiss();
         } else {
            Toast.makeText(dialog.context, "Please select at least 1 application!", 1).show();
         }
         break;
      case 1:
         dialog = this.dialog;
         if(dialog.adapter.selectedCount > 0) {
            bundle = this.bundle;
            bundle.putString("bundleResults", "Negative");
            bundle.putString("bundlePkgsResults", String.join("::", dialog.adapter.selectedItems));
            dialog.getParentFragmentManager().setFragmentResult("dialogBackupDebloatRequest", bundle);
            dialog.dismiss();
         } else {
            Toast.makeText(dialog.context, "Please select at least 1 application!", 1).show();
         }
         break;
      default:
         bundle = this.bundle;
         // Neutral skips the selection check and adds no package list.
         bundle.putString("bundleResults", "Neutral");
         dialog = this.dialog;
         dialog.getParentFragmentManager().setFragmentResult("dialogBackupDebloatRequest", bundle);
         dialog.dismiss();
      }

   }
}
