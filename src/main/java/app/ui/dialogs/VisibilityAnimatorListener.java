/*
 * Applies a stored visibility to a view when an animation ends, so the change takes effect only
 * after the animation completes, not at its start. Both kind branches set the same visibility.
 */
package app.ui.dialogs;

import android.animation.Animator;
import android.view.View;

public final class VisibilityAnimatorListener extends android.animation.AnimatorListenerAdapter {
   public final int kind;
   public final View view;
   public final int visibility;

   public VisibilityAnimatorListener(View view, int visibility, int kind) {
      super();
      this.kind = kind;
      this.view = view;
      this.visibility = visibility;
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      switch(this.kind) {
      case 0:
         this.view.setVisibility(this.visibility);
         break;
      default:
         this.view.setVisibility(this.visibility);
      }

   }
}
