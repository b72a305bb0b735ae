/*
 * Shows the fragment's progress view by animating it to VISIBLE at full opacity when visible is
 * true, or hides it by animating to GONE at zero opacity otherwise; it touches a view, so it must
 * run on the UI thread.
 */
package app.adb;

import android.view.View;

import app.util.AnimUtils;

public final class ProgressRunnable implements Runnable {
    public final AdbShellFragment activity;
    public final boolean visible;

    public ProgressRunnable(AdbShellFragment adbShellFragment, boolean z) {
        this.activity = adbShellFragment;
        this.visible = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.visible) {
            AnimUtils.animateVisibility(this.activity.progressView, View.VISIBLE, 1.0f);
        } else {
            AnimUtils.animateVisibility(this.activity.progressView, View.GONE, 0.0f);
        }
    }
}
