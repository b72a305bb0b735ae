package app.adb;

import java.util.concurrent.atomic.AtomicInteger;

public final class TimerTextUpdater implements Runnable {
    public final int mode;
    public final ScreenRecordThread owner;
    public final AtomicInteger remaining;

    public TimerTextUpdater(ScreenRecordThread screenRecordThread, AtomicInteger atomicInteger, int i) {
        this.mode = i;
        this.owner = screenRecordThread;
        this.remaining = atomicInteger;
    }

    @Override
    public final void run() {
        ScreenRecordThread screenRecordThread = this.owner;
        // Elapsed time is 180 minus the value before the decrement, e.g. 175 gives "Time: 5
        // seconds" and leaves 174.
        screenRecordThread.activity.titleText.setText("Time: X seconds".replaceAll("(?i)X", String.valueOf(180 - this.remaining.getAndDecrement())));
    }
}
