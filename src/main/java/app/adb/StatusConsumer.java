/*
 * Routes a command's first output line to follow-up steps for the logcat and adb shell screens.
 * Kind 0 chains a second "deviceState" query and lets CacheResultConsumer compare the two replies.
 * Kinds 1 and 3 ignore the line and post two timed UI steps. Kind 2 and the default post a first
 * UI step, then a second one chosen by whether the line mentions success.
 */
package app.adb;

import java.util.function.Consumer;

/**
 * Receives a command's first output line. Kinds 0, 2 and the default expect a LogcatReader; kinds
 * 1 and 3 expect a ShellThread. Kinds 0 to 2 update a LogcatFragment; kind 3 and the default
 * update an AdbShellFragment.
 */
public final class StatusConsumer implements Consumer {
    public final int kind;
    /**
     * The target is held as a Thread and cast per kind. If the kind and the thread type do not
     * match, accept fails with a ClassCastException.
     */
    public final Thread target;

    public StatusConsumer(Thread thread, int i2) {
        this.kind = i2;
        this.target = thread;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                LogcatReader serverStarter = (LogcatReader) this.target;
                // The first line is carried as extra, so CacheResultConsumer kind 0 can check it
                // for "connected" once the device state arrives.
                String firstOutputLine = (String) obj;
                ((LogcatFragment) serverStarter.target).statusNotifier.runAsync("deviceState", new CacheResultConsumer(serverStarter, firstOutputLine, 0));
                return;
            case 1:
                ShellThread shellThread = (ShellThread) this.target;
                String firstOutputLine2 = (String) obj;
                LogcatFragment logcatFragment = (LogcatFragment) shellThread.owner;
                // Step 1 is posted only if the 500 ms sleep completes, so an interruption skips
                // it. Step 2 is always posted.
                try {
                    Thread.sleep(500L);
                    logcatFragment.hostActivity.runOnUiThread(new StatusUpdater(shellThread, 1));
                } catch (InterruptedException unused) {
                }
                logcatFragment.hostActivity.runOnUiThread(new StatusUpdater(shellThread, 2));
                return;
            case 2:
                LogcatReader serverStarter2 = (LogcatReader) this.target;
                String firstOutputLine3 = (String) obj;
                LogcatFragment logcatFragment2 = (LogcatFragment) serverStarter2.target;
                logcatFragment2.hostActivity.runOnUiThread(new AdbErrorTask(serverStarter2, 0));
                // The check ignores case, so "Success" posts step 2, while "Failure" or an empty
                // line posts step 1. Step 0 is posted first in either case.
                if (!firstOutputLine3.toLowerCase().contains("success")) {
                    logcatFragment2.hostActivity.runOnUiThread(new AdbErrorTask(serverStarter2, 1));
                    return;
                } else {
                    logcatFragment2.hostActivity.runOnUiThread(new AdbErrorTask(serverStarter2, 2));
                    return;
                }
            case 3:
                ShellThread shellThread2 = (ShellThread) this.target;
                String firstOutputLine4 = (String) obj;
                AdbShellFragment adbShellFragment = (AdbShellFragment) shellThread2.owner;
                // Mirrors kind 1 for an AdbShellFragment, using DelayedUiRunnable steps.
                try {
                    Thread.sleep(500L);
                    adbShellFragment.activity.runOnUiThread(new DelayedUiRunnable(shellThread2, 1));
                } catch (InterruptedException unused2) {
                }
                adbShellFragment.activity.runOnUiThread(new DelayedUiRunnable(shellThread2, 2));
                return;
            default:
                LogcatReader serverStarter3 = (LogcatReader) this.target;
                String firstOutputLine5 = (String) obj;
                AdbShellFragment adbShellFragment2 = (AdbShellFragment) serverStarter3.target;
                adbShellFragment2.activity.runOnUiThread(new DialogRunnable(serverStarter3, 0));
                // Follows the same pattern as kind 2, but on an AdbShellFragment with
                // DialogRunnable steps.
                if (!firstOutputLine5.toLowerCase().contains("success")) {
                    adbShellFragment2.activity.runOnUiThread(new DialogRunnable(serverStarter3, 1));
                    return;
                } else {
                    adbShellFragment2.activity.runOnUiThread(new DialogRunnable(serverStarter3, 2));
                    return;
                }
        }
    }
}
