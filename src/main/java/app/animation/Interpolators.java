/*
 * Shared interpolator instances plus float and int interpolation helpers for animation code.
 */
package app.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public abstract class Interpolators {
   public static final LinearInterpolator linearInterpolator = new LinearInterpolator();

   public static final d0.a_2 decelerateCubic = new d0.a_2(1);

   public static final d0.a_2 accelerateCubic = new d0.a_2(0);

   public static final d0.a_2 fastOutSlowIn = new d0.a_2(d0.a_2.e);
   public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

   /**
    * The fraction is not clamped: 0 gives startValue, 1 gives endValue, and values outside that
    * range extrapolate, e.g. lerp(10, 20, 1.5) = 25.
    */
   public static final float lerp(float startValue, float endValue, float fraction) {
      return startValue + (endValue - startValue) * fraction;
   }

   // Maps fraction from [startFraction, endFraction] onto [startValue, endValue], clamped at both ends.
   public static final float lerpClamped(float startValue, float endValue, float startFraction, float endFraction, float fraction) {
      if (fraction <= startFraction) {
         return startValue;
      }
      if (fraction >= endFraction) {
         return endValue;
      }
      // Example: lerpClamped(0, 100, 0.2, 0.6, 0.4) remaps 0.4 to (0.4 - 0.2) / 0.4 = 0.5, giving
      // 50; equal start and end fractions return before this division.
      return lerp(startValue, endValue, (fraction - startFraction) / (endFraction - startFraction));
   }

   public static final int lerpInt(int startValue, float fraction, int endValue) {
      // Only the difference is rounded: lerpInt(10, 0.25, 13) = 10 + round(0.75) = 11.
      return startValue + Math.round((float)(endValue - startValue) * fraction);
   }
}
