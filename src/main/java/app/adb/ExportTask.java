/*
 * Runs on the UI thread to show one step of a single-file pull in the AdbShellFragment console
 * that owner points to. The switch picks the output by kind. Any kind other than 1, 2 or 4 ends
 * the job through the default branch.
 */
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
        final AdbShellFragment fragment = owner.activity;
        final Context context = fragment.context;
        switch (kind) {
            case 1 -> fragment.appendOutput(context.getString(R.string.msg_not_connected_reconnecting), "append");
            case 2, 4 -> {
                fragment.appendOutput(context.getString(R.string.output_separator), "append");
                // The (?i) flag makes the replacement case-insensitive, so every match of XXXXX in
                // message14 becomes "done".
                fragment.appendOutput(context.getString(R.string.message14).replaceAll("(?i)XXXXX", "done"), "append");
                fragment.appendOutput(context.getString(R.string.output_separator), "append");
            }
            default -> {
                // Busy is cleared only on this path, so kinds 1, 2 and 4 leave the console busy.
                MessageHelper.appendString(context, R.string.msg_ready, fragment, "append", 1);
                fragment.setBusy(false);
            }
        }
    }
}
