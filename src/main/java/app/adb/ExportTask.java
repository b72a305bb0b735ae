package app.adb;

import com.renbeza.wearosmanager.R;

import android.content.Context;

/**
 * UI steps of a single-file pull started by {@link StatusCheckThread}; the single-file twin of
 * DoneMessageRunnable. Kind 1 reports the reconnect, kinds 2 and 4 print the done block, kinds 3
 * and 0 print the ready footer, return to phase 1 and clear busy.
 */
public final class ExportTask implements Runnable {
    public final int kind;
    public final StatusCheckThread owner;

    public ExportTask(StatusCheckThread owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        final AdbShellFragment x = owner.activity;
        final Context c = x.context;
        switch (kind) {
            case 1 -> x.appendOutput(c.getString(2131886292), "append");
            case 2, 4 -> {
                x.appendOutput(c.getString(2131886328), "append");
                x.appendOutput(c.getString(R.string.message14).replaceAll("(?i)XXXXX", "done"), "append");
                x.appendOutput(c.getString(2131886328), "append");
            }
            default -> {
                MessageHelper.appendString(c, 2131886798, x, "append", 1);
                x.setBusy(false);
            }
        }
    }
}
