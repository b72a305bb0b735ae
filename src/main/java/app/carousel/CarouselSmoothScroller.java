/*
 * Wraps the superclass scroller with a mode that depends on which constructor was used. Mode 1,
 * from the Context-only constructor, passes b(), c() and f() through to the superclass and
 * replaces d() with a density-based value. Mode 0, from the constructor that also takes a
 * CarouselLayoutManager, returns 0 from b() and c(), null from f(), and the superclass value from
 * d().
 */
package app.carousel;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

import k0.v_2;

public final class CarouselSmoothScroller extends v_2 {
        public final int mode;

        public CarouselSmoothScroller(Context ctx) {
                super(ctx);
                mode = 1;
        }

        @Override
        public final int b(View view, int i) {
                switch (mode) {
                        case 0:
                                return 0;
                        case 1:
                                return super.b(view, i);
                }

                return 0;
        }

        @Override
        public final int c(View view, int i) {
                switch (mode) {
                        case 0:
                                return 0;
                        case 1:
                                int offset = super.c(view, i);
                                return offset;
                }

                return 0;
        }

        @Override
        public final float d(DisplayMetrics metrics) {
                switch (mode) {
                        case 0:
                                float speed = super.d(metrics);
                                return speed;
                        case 1:
                                // Scales with screen density: a densityDpi of 160 gives 100 / 160
                                // = 0.625, and 320 gives 0.3125.
                                float perPixel = 100.0F / (float) metrics.densityDpi;
                                return perPixel;
                }

                return 0.0F;
        }

        @Override
        public final PointF f(int i) {
                switch (mode) {
                        case 0:
                                break;
                        case 1:
                                PointF vector = super.f(i);
                                return vector;
                }

                // Mode 0 breaks out of the switch and returns this null.
                return null;
        }

        public CarouselSmoothScroller(CarouselLayoutManager clm, Context ctx) {
                super(ctx);
                mode = 0;
        }
}
