/*
 * Runs on the UI thread to print the init-OK string and then a given message line into the shell
 * fragment's output, reaching the fragment through the notifier's owning thread.
 * StatusNotifier.publish and FileImportTask post it first, with a FinishRunnable following 500 ms
 * later.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

public final class LogMessageRunnable2 implements Runnable {
    public final int mMode;
    public final StatusNotifier mState;
    public final String mValue;

    public LogMessageRunnable2(StatusNotifier stateObject, String value, int mode) {
        this.mMode = mode;
        this.mState = stateObject;
        this.mValue = value;
    }

    @Override
    public final void run() {
        // Both modes act the same; the init-OK line is appended before mValue.
        switch (this.mMode) {
            case 0:
                ConnectionCheckThread2 thread = this.mState.owner;
                AdbShellFragment fragment = thread.activity;
                fragment.appendOutput(fragment.context.getString(R.string.msgShellInitOK), "append");
                thread.activity.appendOutput(this.mValue, "append");
                break;
            default:
                ConnectionCheckThread2 thread2 = this.mState.owner;
                AdbShellFragment fragment2 = thread2.activity;
                fragment2.appendOutput(fragment2.context.getString(R.string.msgShellInitOK), "append");
                thread2.activity.appendOutput(this.mValue, "append");
                break;
        }
    }
}
