/*
 * Writes a separator and then an ADB result, stripped of surrounding whitespace, to the
 * InstallerThread session's output. ConnectionStateConsumer posts it when split install output
 * lacks "success". Mode 1 and all other modes behave the same.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

// Appends a trimmed message to the output
public final class TrimmedMessageRunnable implements Runnable {

    public final int mode;
    public final InstallerThread owner;
    public final String message;

    public TrimmedMessageRunnable(final InstallerThread owner, final String src, final int mode) {

        this.mode = mode;
        this.owner = owner;
        message = src;
    }

    @Override
    public void run() {

        AdbShellFragment host;
        switch (mode) {
            default /*case 0*/ -> {
                host = owner.session;
                final String prefixText = host.context.getString(R.string.out_separator);
                host.appendOutput(prefixText, "append");

                // trim() drops the trailing newline of command output, so a result of "Failure\n"
                // appears as "Failure".
                host.appendOutput(message.trim(), "append");
            }
            case 1 -> {
                host = owner.session;
                final String prefixText = host.context.getString(R.string.out_separator);
                host.appendOutput(prefixText, "append");

                host.appendOutput(message.trim(), "append");
            }
        }
    }
}
