/*
 * Runs on the UI thread to print the failure of a single-file pull in the console that owner
 * points to, then clears busy whatever the kind. Kind 2 prints an error block and returns the
 * screen to phase 0. Every other kind prints the message and ends on the ready text at phase 1. On
 * both paths the troubleshooting hint is added only when adbManager.hasNodes is false.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

/**
 * Reports a failed single-file pull started by {@link StatusCheckThread}; the single-file twin of
 * ConnectMessageTask. Kind 2: the connect failed, so the phase goes back to 0. Other kinds: the
 * pull failed.
 */
public final class MessageTask implements Runnable {
    public final int kind;
    public final StatusCheckThread owner;
    public final String message;

    public MessageTask(StatusCheckThread owner, String message, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        AdbShellFragment fragment = owner.activity;
        if (kind == 2) {
            fragment.appendOutput(fragment.context.getString(R.string.msg_error_header), "append");
            fragment.appendOutput(fragment.context.getString(R.string.output_separator), "append");
            fragment.appendOutput(message, "append");
            fragment.appendOutput(fragment.context.getString(R.string.msg_cannot_connect_device), "append");
            // The hint is added only when no watch node is reachable.
            if (!fragment.adbManager.hasNodes) {
                // Starting the builder with new_line puts a line break before the hint, and
                // appendText writes both as one console entry.
                StringBuilder builder = new StringBuilder().append(fragment.context.getString(R.string.new_line));
                MessageHelper.appendText(fragment.context, R.string.hint_connection_troubleshoot, builder, fragment, "append");
            }
            fragment.setPhase(0);
        } else {
            fragment.appendOutput(message, "append");
            if (!fragment.adbManager.hasNodes) {
                fragment.appendOutput(fragment.context.getString(R.string.output_separator), "append");
                fragment.appendOutput(fragment.context.getString(R.string.hint_connection_troubleshoot), "append");
            }
            fragment.appendOutput(fragment.context.getString(R.string.output_separator), "append");
            MessageHelper.appendString(fragment.context, R.string.msg_ready, fragment, "append", 1);
        }
        // Runs after both branches, so no kind leaves the console busy.
        fragment.setBusy(false);
    }
}
