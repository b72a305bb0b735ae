package app.adb;

import androidx.fragment.app.Fragment;

public final class LogcatReader extends Thread {
    public final int mode;
    public final Fragment target;

    public LogcatReader(int mode, Fragment target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                {
                    LogcatFragment fragment = (LogcatFragment) this.target;
                    // The message is only queued on the UI thread, so the "connect" request can go
                    // out before it is shown.
                    fragment.hostActivity.runOnUiThread(new LogMessageRunnable(this, 0));
                    fragment.statusNotifier.runAsync("connect", new StatusConsumer(this, 0));
                    return;
                }
            case 1:
                ((LogcatFragment) this.target).statusNotifier.runAsync("start-server", new StatusConsumer(this, 2));
                return;
            default:
                ((AdbShellFragment) this.target).notifier.runAsync("start-server", new StatusConsumer(this, 4));
                return;
        }
    }
}
