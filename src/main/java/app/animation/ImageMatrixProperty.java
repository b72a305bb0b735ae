/*
 * Lets an animator read and write an ImageView's image matrix as a Matrix-typed property.
 */
package app.animation;

import android.graphics.Matrix;
import android.util.Property;
import android.widget.ImageView;

public final class ImageMatrixProperty extends Property {
   public final Matrix matrix = new Matrix();

   public ImageMatrixProperty() {
      super(Matrix.class, "imageMatrixProperty");
   }

   // Returns a shared matrix holding a copy of the view's image matrix.
   @Override
   public final Object get(Object target) {
      Matrix imageMatrix = ((ImageView) target).getImageMatrix();
      // Copying into the single field avoids a new Matrix on each call, but every get() overwrites
      // what the previous call returned.
      this.matrix.set(imageMatrix);
      return this.matrix;
   }

   @Override
   public final void set(Object target, Object value) {
      ((ImageView) target).setImageMatrix((Matrix) value);
   }
}
