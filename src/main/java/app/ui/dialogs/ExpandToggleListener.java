/*
 * Handles clicks on a collapsible section of the package selection dialog. A header click (kind 0)
 * flips the content layout between shown and hidden, while a click on the content itself (any
 * other kind) always hides it. In both paths the icon and label are swapped to match, with the
 * drawable loaded through the dialog's context, so the three views stay in step.
 */
package app.ui.dialogs;

import com.renbeza.wearosmanager.R;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

public final class ExpandToggleListener implements android.view.View.OnClickListener {
   public final int kind;
   public final PackageListDialog dialog;
   public final LinearLayout layout;
   public final ImageView icon;
   public final TextView label;

   public ExpandToggleListener(PackageListDialog dialog, LinearLayout layout, ImageView icon, TextView label, int kind) {
      this.kind = kind;
      this.dialog = dialog;
      this.layout = layout;
      this.icon = icon;
      this.label = label;
   }

   @Override
   public final void onClick(View view) {
      LinearLayout layout;
      Drawable drawable;
      PackageListDialog dialog;
      // kind is fixed at construction; PackageListDialog passes 0 for the header and 1 for the
      // content layout.
      switch(this.kind) {
      case 0:
         dialog = this.dialog;
         layout = this.layout;
         // Toggles the section between expanded and collapsed.
         if(layout.getVisibility() == 0) {
            // 8 is View.GONE, so the hidden section takes no space, and the expand icon and label
            // invite reopening it.
            layout.setVisibility(8);
            drawable = AppCompatResources.getDrawable(dialog.context, R.drawable.ic_expand);
            this.icon.setImageDrawable(drawable);
            this.label.setText(2131886346);
         } else {
            // 0 is View.VISIBLE; the collapse icon and its label then offer hiding it again.
            layout.setVisibility(0);
            drawable = AppCompatResources.getDrawable(dialog.context, R.drawable.ic_collapse);
            this.icon.setImageDrawable(drawable);
            this.label.setText(2131886254);
         }
         break;
      default:
         dialog = this.dialog;
         layout = this.layout;
         layout.setVisibility(8);
         drawable = AppCompatResources.getDrawable(dialog.context, R.drawable.ic_expand);
         this.icon.setImageDrawable(drawable);
         this.label.setText(2131886346);
      }

   }
}
