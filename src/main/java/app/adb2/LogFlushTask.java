/*
 * Posts a device-not-responding warning into a LogRecorder's buffer and on-screen list, scrolls
 * the list to that entry, then stops logcat and drains the buffer through takeLog.
 */
package app.adb2;

import app.list.MixedListAdapter;

import com.renbeza.wearosmanager.R;

public final class LogFlushTask implements Runnable {
    public final int action;
    public final LogRecorder recorder;

    public LogFlushTask(LogRecorder recorder, int action) {
        this.action = action;
        this.recorder = recorder;
    }

    @Override
    public void run() {
        // Both values of action run the same steps, so the field does not change the outcome here.
        if (action == 0) {
            LogRecorder target = recorder;
            String message = target.context.getString(R.string.warning_device_not_respond);
            target.appendLine(message);
            MixedListAdapter adapter = target.adapter;
            adapter.addLine(message);
            // The index is the count after addLine minus one, so the list scrolls to the warning
            // just added; takeLog's returned text is discarded, leaving the buffer cleared.
            target.recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            target.takeLog();
        } else {
            LogRecorder target = recorder;
            String message = target.context.getString(R.string.warning_device_not_respond);
            target.appendLine(message);
            MixedListAdapter adapter = target.adapter;
            adapter.addLine(message);
            target.recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            target.takeLog();
        }
    }
}
