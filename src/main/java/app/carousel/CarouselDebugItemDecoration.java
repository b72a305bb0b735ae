/*
 * Draws one line for each entry of its items list onto a RecyclerView canvas, taking the line's
 * ends from the layout manager's q field. A single Paint is reused: the constructor sets a 5-pixel
 * magenta stroke, and each c() call resets the width from a dimension resource before the loop
 * sets the color for each row. The line runs along x = 0 when the layout manager's D0() returns
 * true, and along y = 0 otherwise.
 */
package app.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import k0.H_2;

public final class CarouselDebugItemDecoration extends H_2 {
        public final Paint paint = new Paint();
        public final List items = Collections.unmodifiableList(new ArrayList<>());

        public CarouselDebugItemDecoration() {
                paint.setStrokeWidth(5.0F);
                paint.setColor(Color.MAGENTA);
        }

        @Override
        public final void c(Canvas canvas, RecyclerView parent) {
                // This width replaces the 5.0 set in the constructor, on every draw pass.
                float strokeWidth = parent.getResources().getDimension(2131165437);
                Paint paint = this.paint;
                paint.setStrokeWidth(strokeWidth);
                for (AppRowHolder row : (List<AppRowHolder>) items) {
                        // Blend magenta toward blue by the given ratio
                        float ratio = 0.0F;
                        // With ratio 0, inverse is 1 and every channel equals magenta's, giving
                        // alpha 255, red 255, green 0 and blue 255.
                        float inverse = 1.0F - ratio;
                        float alpha = Color.alpha(Color.BLUE) * ratio + Color.alpha(Color.MAGENTA) * inverse;
                        float red = Color.red(Color.BLUE) * ratio + Color.red(Color.MAGENTA) * inverse;
                        float green = Color.green(Color.BLUE) * ratio + Color.green(Color.MAGENTA) * inverse;
                        float blue = Color.blue(Color.BLUE) * ratio + Color.blue(Color.MAGENTA) * inverse;
                        paint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));
                        float start;
                        float end;
                        // The layout manager is cast on each use, so a layout manager of any other
                        // type would throw ClassCastException here.
                        if (((CarouselLayoutManager) parent.getLayoutManager()).D0()) {
                                start = ((CarouselLayoutManager) parent.getLayoutManager()).q.e();
                                end = ((CarouselLayoutManager) parent.getLayoutManager()).q.a();
                                canvas.drawLine(0.0F, start, 0.0F, end, paint);
                        } else {
                                start = ((CarouselLayoutManager) parent.getLayoutManager()).q.b();
                                end = ((CarouselLayoutManager) parent.getLayoutManager()).q.c();
                                canvas.drawLine(start, 0.0F, end, 0.0F, paint);
                        }
                }

        }
}
