/*
 * Writes backup-step messages for a ConnectionCheckThread2 on the UI thread, posted by
 * ConnectRetryConsumer and DelayedStepConsumer. Modes 0 and 4 announce fetching the result; 1 and
 * 5 write the done message and clear the busy flag; 2 marks the owner cancelled and announces the
 * command; 3 and the default set host.recording and write a caution line. The cancelled flag from
 * mode 2 adds an info line before that caution line.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

// Sets the status messages of the backup steps
public final class StepMessageRunnable implements Runnable {

    public final int mode;
    public final ConnectionCheckThread2 owner;

    public StepMessageRunnable(final ConnectionCheckThread2 owner, final int mode) {

        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {

        AdbShellFragment host;
        switch (mode) {
            // When auto export is off, DelayedStepConsumer posts modes 0 and 1 500 ms apart in its
            // mode 0, and modes 4 and 5 in its other mode.
            case 0 -> {
                host = owner.activity;
                final String prefixText = host.context.getString(R.string.out_separator);
                host.appendOutput(prefixText, "append");
                host.appendOutput(host.context.getString(R.string.cmd_fetching_result), "append");
            }
            case 1 -> {
                host = owner.activity;
                final String prefixText = host.context.getString(R.string.out_separator);
                host.appendOutput(prefixText, "append");

                AppendUtil.appendString(host.context, R.string.out_done_backup, host, "append", 1); // Report status to the user.

                // Clearing busy ends a backup run that did not go through auto export.
                host.setBusy(false);
            }
            case 2 -> {
                // ConnectRetryConsumer posts this mode just before its connect call, and the
                // default branch later reads the flag.
                owner.cancelled = true;
                host = owner.activity;
                final String msg = host.context.getString(R.string.msg_pull_cmd_executing);
                host.appendOutput(msg, "append");
            }
            // Mode 3 follows a device already reported connected, so cancelled is still false
            // unless mode 2 ran earlier for this owner.
            case 3 -> {
                // Set the flags accordingly.
                host = owner.activity;
                host.recording = true;
                if (owner.cancelled) {

                    final StringBuilder builder = new StringBuilder()
                            .append(host.context.getString(R.string.ui_info))
                            .append(host.context.getString(R.string.char_space));
                    AppendUtil.appendBuilder(host.context, 2131886334, builder, host, "append");
                    host.appendOutput(host.context.getString(R.string.out_separator), "append");
                }

                final StringBuilder builder = new StringBuilder()
                        .append(host.context.getString(R.string.ui_caution))
                        .append(host.context.getString(R.string.char_space));
                AppendUtil.appendBuilder(host.context, 2131886334, builder, host, "append");
                host.appendOutput(host.context.getString(R.string.out_separator), "append");
            }
            case 4 -> {
                host = owner.activity;
                final String prefixText = host.context.getString(R.string.out_separator);
                host.appendOutput(prefixText, "append");
                host.appendOutput(host.context.getString(R.string.cmd_fetching_result), "append");
            }
            case 5 -> {
                host = owner.activity;
                final String prefixText = host.context.getString(R.string.out_separator);
                host.appendOutput(prefixText, "append");

                AppendUtil.appendString(host.context, R.string.out_done_backup, host, "append", 1); // Report status to the user.

                host.setBusy(false);
            }
            // Serves mode 6, posted after a successful connect, and any other unlisted mode, and
            // sets recording just as mode 3 does.
            default -> {
                host = owner.activity;
                // Set the flags accordingly.
                host.recording = true;
                if (owner.cancelled) {

                    final StringBuilder builder = new StringBuilder()
                            .append(host.context.getString(R.string.ui_info))
                            .append(host.context.getString(R.string.char_space));
                    AppendUtil.appendBuilder(host.context, 2131886334, builder, host, "append");
                    host.appendOutput(host.context.getString(R.string.out_separator), "append");
                }

                // The caution line and its separator are written whether or not the info line was.
                final StringBuilder builder = new StringBuilder()
                        .append(host.context.getString(R.string.ui_caution))
                        .append(host.context.getString(R.string.char_space));
                AppendUtil.appendBuilder(host.context, 2131886334, builder, host, "append");
                host.appendOutput(host.context.getString(R.string.out_separator), "append");
            }
        }
    }
}
