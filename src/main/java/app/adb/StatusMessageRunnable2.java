/*
 * Writes install-step messages for an InstallerThread on the UI thread, chosen by the mode that
 * ConnectionStateConsumer posts as it moves through the connect and split install steps. Modes 0
 * and 2 write a separator and the done message and clear the busy flag; 1 and the default write
 * the item count of owner.target; 3 sets verbose and announces the command; 4 and 6 mark the
 * network up and announce the connection; 5 reports a connection error and clears busy. The
 * verbose flag set by mode 3 is what makes 4 and 6 write an info line first.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

import java.util.ArrayList;

// Sets the status messages of the install steps
public final class StatusMessageRunnable2 implements Runnable {

    public final int mode;
    public final InstallerThread owner;

    public StatusMessageRunnable2(final InstallerThread owner, int mode) {

        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {

        AdbShellFragment host;
        switch (mode) {
            case 0 -> {
                host = owner.session;
                final String prefixText = host.context.getString(R.string.out_separator);
                host.appendOutput(prefixText, "append");

                AppendUtil.appendString(host.context, R.string.out_done_backup, host, "append", 1); // Report status to the user.

                host.setBusy(false);
            }
            case 1 -> {
                host = owner.session;
                final String prefixText = host.context.getString(R.string.out_separator);
                host.appendOutput(prefixText, "append");
                // Display the number of items in the output screen.
                final String filenames = host.context.getString(R.string.build_app_list)
                        .replaceAll("(?i)XXX", String.valueOf(((ArrayList) owner.target).size()));
                host.appendOutput(filenames, "append");
            }
            case 2 -> {
                host = owner.session;
                final String prefixText = host.context.getString(R.string.out_separator);
                host.appendOutput(prefixText, "append");

                AppendUtil.appendString(host.context, R.string.out_done_backup, host, "append", 1); // Report status to the user.

                host.setBusy(false);
            }
            // Mode 4 follows a positive isConnected check and mode 6 a successful connect; both
            // set host.networkUp before writing anything.
            case 4 -> {
                host = owner.session;
                host.networkUp = true;
                // verbose is set only by mode 3, which ConnectionStateConsumer posts before its
                // connect call, so the info line and extra separator appear when this owner had to
                // connect.
                if (owner.verbose) {
                    final StringBuilder builder = new StringBuilder()
                            .append(host.context.getString(R.string.ui_info))
                            .append(host.context.getString(R.string.char_space));
                    AppendUtil.appendBuilder(host.context, 2131886334, builder, host, "append");
                    host.appendOutput(host.context.getString(R.string.out_separator), "append");
                }

                final String msg = host.context.getString(R.string.indicate_connected);
                final StringBuilder builder = new StringBuilder().append(msg);
                AppendUtil.appendBuilder(host.context, 2131886334, builder, host, "append");
            }
            case 5 -> {
                host = owner.session;
                // Mode 5 opens with a different string resource than the separator used by the
                // other modes, and passes 0 as the last argument where the done messages pass 1.
                final String prefixText = host.context.getString(2131886653);
                host.appendOutput(prefixText, "append");

                AppendUtil.appendString(host.context, R.string.cmd_err_connecting_to_device, host, "append", 0); // Report status to the user.

                host.setBusy(false);
            }
            case 6 -> {
                host = owner.session;
                host.networkUp = true;
                if (owner.verbose) {
                    final StringBuilder builder = new StringBuilder()
                            .append(host.context.getString(R.string.ui_info))
                            .append(host.context.getString(R.string.char_space));
                    AppendUtil.appendBuilder(host.context, 2131886334, builder, host, "append");
                    host.appendOutput(host.context.getString(R.string.out_separator), "append");
                }

                final String msg = host.context.getString(R.string.indicate_connected);
                final StringBuilder builder = new StringBuilder().append(msg);
                AppendUtil.appendBuilder(host.context, 2131886334, builder, host, "append");
            }
            // Reached for any mode outside 0 to 6, and writes the same lines as mode 1.
            default -> {
                host = owner.session;
                final String prefixText = host.context.getString(R.string.out_separator);
                host.appendOutput(prefixText, "append");
                // Display the number of items in the output screen.
                final String filenames = host.context.getString(R.string.build_app_list)
                        .replaceAll("(?i)XXX", String.valueOf(((ArrayList) owner.target).size()));
                host.appendOutput(filenames, "append");
            }
            case 3 -> {
                // Set on the UI thread, so it is seen by the mode 4 or 6 runs that are posted
                // later for the same owner.
                owner.verbose = true;
                host = owner.session;
                final String msg = host.context.getString(R.string.msg_pull_cmd_executing);
                host.appendOutput(msg, "append");
            }
        }
    }
}
