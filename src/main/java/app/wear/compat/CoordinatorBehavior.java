/*
 * Base class of coordinator-layout callbacks whose every method is a neutral default. Every
 * boolean method returns false, every void method does nothing, and onSaveState returns an empty
 * saved state. A subclass overrides only the callbacks it needs and inherits these defaults for
 * the rest.
 */
package app.wear.compat;

import android.graphics.Rect;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams;

public abstract class CoordinatorBehavior {

    /**
     * Returns false, so by default no scroll start is claimed.
     */
    public boolean onStartScroll(CoordinatorLayout layout,
                                 View child, int starScrolling) {
        return false;
    }

    /**
     * Consumes nothing by default.
     */
    public void onNestedPreScroll(CoordinatorLayout parent,
                                  View child, int i, int dx, int dy, int[] consumed) {
    }

    /**
     * Returns false, declining the offered nested scroll for every axis and input type.
     */
    public boolean onStartNested(CoordinatorLayout parent, View child,
                                 View target, int axes, int type) {
        return false;
    }

    public void onNestedAccepted(CoordinatorLayout parent, View child,
                                 View target, int dx, int dy, int[] consumed, int type) {
    }

    public void onStopNested(CoordinatorLayout parent,
                             View child, View target, int type) {}

    /**
     * Returns false, reporting that no custom measurement of the child took place.
     */
    public boolean onMeasureChild(CoordinatorLayout parent, View child,
                                  int i, int i1, int i2) {
        return false;
    }

    /**
     * Neither interception nor handling is done by default: both touch callbacks return false.
     */
    public boolean onInterceptTouchEvent(CoordinatorLayout parent,
                                         View child, MotionEvent motionEvent) {
        return false;
    }

    public boolean onTouchEvent(CoordinatorLayout parent, View child,
                                MotionEvent motionEvent) {
        return false;
    }

    /**
     * Returns false, so by default no child is treated as depending on another view.
     */
    public boolean dependsOn(android.view.View parent, android.view.View child) {
        return false;
    }

    public boolean onDependentChanged(CoordinatorLayout parent, View child, View dependency) {
        return false;
    }

    public void onDependentRemoved(CoordinatorLayout parent, View dependency) {
    }

    /**
     * Returns the shared empty state instead of null, so callers always receive a non-null
     * Parcelable.
     */
    public Parcelable onSaveState(View target) { return View.BaseSavedState.EMPTY_STATE; }

    public void onRestoreState(View target, Parcelable state) {
    }

    /**
     * Returns false and leaves outInsetRect untouched.
     */
    public boolean computeInsetRect(Rect outInsetRect, View target) {
        return false;
    }

    public boolean onChildFlingCheck(View child) {
        return false;
    }

    public void onDetached() {
    }

    public void onAttachedParams(LayoutParams params) { }

    /**
     * Returns false, so a rectangle request is not handled here.
     */
    public boolean onRectRequested(CoordinatorLayout parent, View child, Rect rect, boolean immediate){
        return false;
    }
}
