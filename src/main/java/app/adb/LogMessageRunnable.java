/*
 * Writes status lines to a LogcatFragment's log and adjusts its state by index, on the UI thread
 * where CacheResultConsumer posts it. Indices 1 and 2 end in connection state 0 with progress
 * hidden, and the default ends in state 1 with progress hidden. Index 3 sets the busy and
 * autoReconnect flags, and index 0 only writes text.
 */
package app.adb;

public final class LogMessageRunnable implements Runnable {
    /**
     * CacheResultConsumer uses 1 for an error reply after a connected line and 2 when the earlier
     * line lacked "connected". On success it posts 3 and then 4.
     */
    public final int index;
    public final LogcatReader owner;

    public LogMessageRunnable(LogcatReader serverStarter, int i2) {
        this.index = i2;
        this.owner = serverStarter;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                // owner.target must be a LogcatFragment, or the cast throws ClassCastException.
                LogcatFragment logcatFragment = (LogcatFragment) this.owner.target;
                logcatFragment.writeLog(logcatFragment.appContext.getString(2131886328), "append");
                logcatFragment.writeLog(logcatFragment.appContext.getString(2131886117), "append");
                return;
            case 1:
                LogcatFragment logcatFragment2 = (LogcatFragment) this.owner.target;
                logcatFragment2.writeLog(logcatFragment2.appContext.getString(2131886291), "append");
                logcatFragment2.writeLog(logcatFragment2.appContext.getString(2131886751), "append");
                // Both failure cases end the same way, with state 0 and the progress view hidden.
                logcatFragment2.setConnectionState(0);
                logcatFragment2.setProgressVisible(false);
                return;
            case 2:
                LogcatFragment logcatFragment3 = (LogcatFragment) this.owner.target;
                logcatFragment3.writeLog(logcatFragment3.appContext.getString(2131886291), "append");
                logcatFragment3.writeLog(logcatFragment3.appContext.getString(2131886417), "append");
                logcatFragment3.writeLog(logcatFragment3.appContext.getString(2131886421), "append");
                logcatFragment3.setConnectionState(0);
                logcatFragment3.setProgressVisible(false);
                return;
            case 3:
                LogcatFragment logcatFragment4 = (LogcatFragment) this.owner.target;
                // Index 3 only sets the flags. Connection state and progress are left to the
                // default step, which CacheResultConsumer posts 500 ms later.
                logcatFragment4.busy = true;
                logcatFragment4.autoReconnect = true;
                logcatFragment4.writeLog(logcatFragment4.appContext.getString(2131886328), "append");
                // Three resources are joined into one line with no separator added between them.
                logcatFragment4.writeLog(logcatFragment4.appContext.getString(2131886294) + logcatFragment4.appContext.getString(2131886336) + logcatFragment4.appContext.getString(2131886334), "append");
                return;
            default:
                LogcatFragment logcatFragment5 = (LogcatFragment) this.owner.target;
                logcatFragment5.writeLog(logcatFragment5.appContext.getString(2131886328), "append");
                logcatFragment5.writeLog(logcatFragment5.appContext.getString(2131886798), "append");
                logcatFragment5.setConnectionState(1);
                logcatFragment5.setProgressVisible(false);
                return;
        }
    }
}
