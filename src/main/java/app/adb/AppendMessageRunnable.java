/*
 * Runs on the UI thread with the ConnectionThread's session as the output target, writing a
 * separator line, then the message, then setting phase 1 and clearing the busy flag. Mode 0 trims
 * the text and, when nothing is left, substitutes a connection-failure notice joined from three
 * string resources. Every other mode appends the text unchanged.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

// Appends a message to the output text view and resets the state
public final class AppendMessageRunnable implements Runnable {

    public final int mode;
    public final ConnectionThread holder;
    public final String text;

    public AppendMessageRunnable(final ConnectionThread holder, final String text, final int mode) {

        this.mode = mode;
        this.holder = holder;
        this.text = text;
    }

    @Override
    public void run() {

        AdbShellFragment host;
        switch (mode) {
            default -> {
                host = holder.session;
                final String prefixText = host.context.getString(R.string.out_separator);
                host.appendOutput(prefixText, "append");

                // Unlike mode 0, the text goes out untrimmed, and an empty message still produces
                // an empty append.
                host.appendOutput(this.text, "append"); // The message

                host.setPhase(1);
                host.setBusy(false);
            }
            case 0 -> {
                host = holder.session;
                final String prefixText = host.context.getString(R.string.out_separator);
                host.appendOutput(prefixText, "append");

                // Then the message (or fallback)
                String out = text.trim();
                // Text made only of whitespace, such as " \n", trims to empty and gets the
                // fallback, while any other text is appended in its trimmed form.
                if (out.isEmpty()) {
                    out = host.context.getString(R.string.cmd_cannot_proceed_connection_was_not_established)
                            + host.context.getString(R.string.char_space)
                            + host.context.getString(R.string.msg_external_local_network);
                }
                host.appendOutput(out, "append");

                host.setPhase(1);
                host.setBusy(false);
            }
        }
    }
}
