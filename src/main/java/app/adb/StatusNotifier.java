/*
 * Publishes a status line from a worker thread to the shell fragment: it posts a message runnable,
 * waits 500 ms, then posts the runnable that appends the footer and clears busy. Mode 0 uses
 * MessageRunnable and CompletionRunnable, any other mode LogMessageRunnable2 and FinishRunnable,
 * all posted with mode 1.
 */
package app.adb;

public final class StatusNotifier {
    public final int mode;
    public final ConnectionCheckThread2 owner;

    public StatusNotifier(ConnectionCheckThread2 ownerContext, int i) {
        this.mode = i;
        this.owner = ownerContext;
    }

    /**
     * publish sleeps for 500 ms, so it must be called off the UI thread.
     */
    public final void publish(String str) {
        switch (this.mode) {
            case 0:
                AdbShellFragment adbShellFragment = this.owner.activity;
                try {
                    adbShellFragment.activity.runOnUiThread(new MessageRunnable(this, str, 1));
                    Thread.sleep(500L);
                    adbShellFragment.activity.runOnUiThread(new CompletionRunnable(this, 1));
                    return;
                } catch (InterruptedException e) {
                    // An interrupt is rethrown as RuntimeException and the second runnable is
                    // never posted, leaving the fragment busy.
                    throw new RuntimeException(e);
                }
            default:
                AdbShellFragment adbShellFragment2 = this.owner.activity;
                try {
                    adbShellFragment2.activity.runOnUiThread(new LogMessageRunnable2(this, str, 1));
                    Thread.sleep(500L);
                    adbShellFragment2.activity.runOnUiThread(new FinishRunnable(this, 1));
                    return;
                } catch (InterruptedException e2) {
                    throw new RuntimeException(e2);
                }
        }
    }
}
