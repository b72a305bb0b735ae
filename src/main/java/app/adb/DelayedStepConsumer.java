package app.adb;

import android.util.Log;

import java.util.function.Consumer;

// Handles the step that follows the pulled count
public final class DelayedStepConsumer implements Consumer<Integer> {

    public final int mode;
    public final ConnectionCheckThread2 owner;

    public DelayedStepConsumer(final ConnectionCheckThread2 owner, final int mode) {

        this.mode = mode;
        this.owner = owner;
    }

    /**
     * The sleeps block the thread that delivers the pull result. Each UI message is posted between
     * them.
     */
    @Override
    public void accept(final Integer s) {

        AdbShellFragment host;
        switch (mode) {
            case 0 -> {
                host = owner.activity;
                try {
                    Thread.sleep(250);

                    // Report status to the user.
                    host.activity.runOnUiThread(new ProgressTextRunnable(owner, s, 0));

                    Thread.sleep(250);

                    // With auto export on, compression continues and reports through
                    // StatusNotifier. Otherwise the fetching and done messages are shown 500 ms
                    // apart.
                    if (owner.autoExport) {
                        new BackupFragment().compressBackup(host.context, host.rootView, owner.pkgName, host.footerText, new StatusNotifier(owner, 0));
                    } else {
                        host.activity.runOnUiThread(new StepMessageRunnable(owner, 0));

                        Thread.sleep(500);

                        host.activity.runOnUiThread(new StepMessageRunnable(owner, 1));
                    }
                } catch (final InterruptedException e) {
                    Log.e(host.tag, "Error occurred:", e);
                }
            }
            // This mirrors mode 0 but uses progress mode 1, StatusNotifier mode 1 and step
            // messages 4 and 5.
            default -> {
                host = owner.activity;
                try {
                    Thread.sleep(250);

                    // Report status to the user.
                    host.activity.runOnUiThread(new ProgressTextRunnable(owner, s, 1));

                    Thread.sleep(250);

                    if (owner.autoExport) {
                        new BackupFragment().compressBackup(host.context, host.rootView, owner.pkgName, host.footerText, new StatusNotifier(owner, 1));
                    } else {
                        host.activity.runOnUiThread(new StepMessageRunnable(owner, 4));

                        Thread.sleep(500);

                        host.activity.runOnUiThread(new StepMessageRunnable(owner, 5));
                    }
                } catch (final InterruptedException e) {
                    Log.e(host.tag, "Error occurred:", e);
                }
            }
        }
    }
}
