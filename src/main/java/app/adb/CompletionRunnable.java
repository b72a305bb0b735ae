/*
 * Runs on the UI thread to finish a shell message sequence: it appends the init-OK string and the
 * shell footer to the owning fragment's output, then clears the fragment's busy state.
 * StatusNotifier.publish and FileImportTask post it through runOnUiThread 500 ms after a
 * MessageRunnable.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

public final class CompletionRunnable implements Runnable {
    public final int mMode;
    public final StatusNotifier mState;

    public CompletionRunnable(StatusNotifier stateObject, int mode) {
        this.mMode = mode;
        this.mState = stateObject;
    }

    @Override
    public final void run() {
        // Both branches run the same steps; FileImportTask passes mode 0 and
        // StatusNotifier.publish passes mode 1.
        switch (this.mMode) {
            case 0:
                ConnectionCheckThread2 thread = this.mState.owner;
                AdbShellFragment fragment = thread.activity;
                fragment.appendOutput(fragment.context.getString(R.string.msgShellInitOK), "append");
                AdbShellFragment fragment2 = thread.activity;
                MessageHelper.appendResourceMessage(fragment2.context, R.string.msgShellFooter, fragment2, "append", 1);
                // setBusy(false) comes last, so the fragment stays busy until the footer line has
                // been appended.
                fragment2.setBusy(false);
                break;
            default:
                ConnectionCheckThread2 thread2 = this.mState.owner;
                AdbShellFragment fragment3 = thread2.activity;
                fragment3.appendOutput(fragment3.context.getString(R.string.msgShellInitOK), "append");
                AdbShellFragment fragment4 = thread2.activity;
                MessageHelper.appendResourceMessage(fragment4.context, R.string.msgShellFooter, fragment4, "append", 1);
                fragment4.setBusy(false);
                break;
        }
    }
}
