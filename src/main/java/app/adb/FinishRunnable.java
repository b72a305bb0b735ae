/*
 * Runs on the UI thread to end a shell message sequence: it appends the init-OK string and the
 * shell footer to the owning fragment's output, then clears its busy flag. It follows a
 * LogMessageRunnable2 by 500 ms and is posted by StatusNotifier.publish with mode 1 or
 * FileImportTask with mode 0.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

public final class FinishRunnable implements Runnable {
    public final int mMode;
    public final StatusNotifier mState;

    public FinishRunnable(StatusNotifier stateObject, int mode) {
        this.mMode = mode;
        this.mState = stateObject;
    }

    @Override
    public final void run() {
        // Both branches run the same steps.
        switch (this.mMode) {
            case 0:
                ConnectionCheckThread2 thread = this.mState.owner;
                AdbShellFragment fragment = thread.activity;
                fragment.appendOutput(fragment.context.getString(R.string.msgShellInitOK), "append");
                AdbShellFragment fragment2 = thread.activity;
                MessageHelper.appendResourceMessage(fragment2.context, R.string.msgShellFooter, fragment2, "append", 1);
                // Busy is cleared only after the footer has been appended.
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
