/*
 * Posts a reconnect-loop notice to the owner's AdbShellFragment. It appends a spacer line,
 * increments the owner's index counter, and then appends the connection-loop message with this
 * task's tag filled in.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

public final class LogWriteTask implements Runnable {
    public final ConnectionCheckThread owner;
    public final String tag;
    public final int kind;

    public LogWriteTask(ConnectionCheckThread owner, String label, int option) {
        this.kind = option;
        this.owner = owner;
        this.tag = label;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ConnectionCheckThread writer = this.owner;
                AdbShellFragment fragment = writer.host;

                fragment.appendOutput(fragment.context.getString(R.string.message_spacer), "append");
                writer.index++;
                // replaceAll reads "(?i)XX" as a case-insensitive regex, so "xx", "Xx" and "XX"
                // all become the tag. The tag is used as a replacement string, so any "$" or "\"
                // in it is read as a group reference or an escape.
                fragment.appendOutput(fragment.context.getString(R.string.logcat_connection_loop_message).replaceAll("(?i)XX", this.tag), "append");
                break;
            default:
                writer = this.owner;
                fragment = writer.host;

                fragment.appendOutput(fragment.context.getString(R.string.message_spacer), "append");
                writer.index++;
                fragment.appendOutput(fragment.context.getString(R.string.logcat_connection_loop_message).replaceAll("(?i)XX", this.tag), "append");

        }
    }
}
