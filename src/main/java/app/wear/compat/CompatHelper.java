/*
 * Static wrappers that forward window-inset builder setters, accessibility timeout lookup and
 * styleable attribute saving to the platform and AndroidX classes. Callers get a builder from
 * newBuilder or newBuilderFrom, then apply the inset setters to it; no state is kept between
 * calls.
 */
package app.wear.compat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CompatHelper {

    public static void setMandatoryGestureInsets(
            WindowInsets.Builder builder, Insets mandatorySystemGestureInsets) {
        builder.setMandatorySystemGestureInsets(mandatorySystemGestureInsets);
    }

    public static void setTappableElementInsets(
            WindowInsets.Builder builder, Insets tappableInsets) {
        builder.setTappableElementInsets(tappableInsets);
    }

    public static WindowInsets.Builder newBuilder() {
        return new WindowInsets.Builder();
    }

    public static void setSystemGestureInsets(
            WindowInsets.Builder builder, Insets systemGestureInsets) {
        builder.setSystemGestureInsets(systemGestureInsets);
    }

    public static void setSystemWindowInsets(WindowInsets.Builder builder,
                                             Insets systemWindowInsets) {
        builder.setSystemWindowInsets(systemWindowInsets);
    }

    /**
     * Passes 0 as the original timeout with both the icon and text content flags, so the result is
     * the platform's recommended timeout in milliseconds for content that mixes icons and text.
     */
    public static int getRecommendedTimeout(AccessibilityManager manager) {
        return manager.getRecommendedTimeoutMillis(
                0,
                AccessibilityManager.FLAG_CONTENT_ICONS
                        | AccessibilityManager.FLAG_CONTENT_TEXT
        );
    }

    /**
     * Forwards the caller's defStyleAttr and always passes 0 as defStyleRes.
     */
    public static void saveRecyclerStyleable(RecyclerView recyclerView, Context context,
                                             int[] attrs, AttributeSet attrSet,
                                             TypedArray d, int defStyleAttr) {
        recyclerView.saveAttributeDataForStyleable(context, attrs, attrSet, d, defStyleAttr, 0);
    }

    /**
     * Copies the current insets into a builder, so only the values later overwritten by the
     * setters above change.
     */
    public static WindowInsets.Builder newBuilderFrom(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets stableInsets) {
        builder.setStableInsets(stableInsets);
    }

    /**
     * Unlike saveRecyclerStyleable, the caller cannot choose defStyleAttr here: a fixed attribute
     * id is passed, with 0 as defStyleRes.
     */
    public static void saveCoordinatorStyleable(CoordinatorLayout layout, Context context,
                                                int[] attrs,
                                                AttributeSet attrSet, TypedArray d) {
        layout.saveAttributeDataForStyleable(
                context,
                attrs,
                attrSet,
                d,
                2130968935,
                0
        );
    }

}
