package app.adb;

import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public final class CountdownTask extends TimerTask {
    public final int mode;
    public final ScreenRecordThread owner;
    public final AtomicInteger counter;
    public final CountDownLatch latch;

    public CountdownTask(ScreenRecordThread screenRecordThread, AtomicInteger atomicInteger, CountDownLatch countDownLatch, int i) {
        this.mode = i;
        this.owner = screenRecordThread;
        this.counter = atomicInteger;
        this.latch = countDownLatch;
    }

    @Override
    public final void run() {
        // Mode 0 queues BackgroundTask variant 3; any other mode queues variant 4.
        switch (this.mode) {
            case 0:
                this.owner.activity.activity.runOnUiThread(new BackgroundTask(this, this.counter, this.latch, 3));
                return;
            default:
                this.owner.activity.activity.runOnUiThread(new BackgroundTask(this, this.counter, this.latch, 4));
                return;
        }
    }
}
