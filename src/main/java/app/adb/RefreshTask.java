/*
 * Each tick runs on the Timer's own thread, so it only posts UiActionRunnable 2 to the host
 * activity's UI thread, where views may be touched.
 */
package app.adb;

import java.util.TimerTask;

/**
 * Timer task of LogcatFragment: each tick posts UiActionRunnable 2 to the UI thread, which blinks
 * the "_>" prompt in versionText.
 */
public final class RefreshTask extends TimerTask {
    public final LogcatFragment owner;

    public RefreshTask(LogcatFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.hostActivity.runOnUiThread(new UiActionRunnable(2, this));
    }
}
