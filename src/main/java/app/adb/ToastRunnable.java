/*
 * UI step for BackupFragment that either hides its loading view or shows a long toast of its
 * unusedName text, chosen by mode.
 */
package app.adb;

import android.widget.Toast;

public final class ToastRunnable implements Runnable {
    public final BackupFragment mFragment;
    public final int mMode;

    public ToastRunnable(BackupFragment fragment, int mode) {
        this.mMode = mode;
        this.mFragment = fragment;
    }

    @Override
    public final void run() {
        // Modes 0 and 2 both hide the loading view; mode 1 and any other value show the toast.
        switch (this.mMode) {
            case 0:
                this.mFragment.setLoadingVisible(false);
                break;
            case 1:
                BackupFragment fragment = this.mFragment;
                Toast.makeText(fragment.ctx, fragment.unusedName, Toast.LENGTH_LONG).show();
                break;
            case 2:
                this.mFragment.setLoadingVisible(false);
                break;
            default:
                BackupFragment fragment2 = this.mFragment;
                Toast.makeText(fragment2.ctx, fragment2.unusedName, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
