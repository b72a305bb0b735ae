/*
 * Runnable that writes one file status line for the session in a shared ConnectionCheckThread3,
 * filling the template's XXX with the state's processed count and YYY with the given line; every
 * kind does the same.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

public final class StatusLineTask implements Runnable {
    public final int kind;
    public final String line;
    public final ConnectionCheckThread3 state;

    public StatusLineTask(ConnectionCheckThread3 terminalState, String line, int id) {
        this.kind = id;
        this.state = terminalState;
        this.line = line;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // processedCount is read when the task runs, not when it is built.
                this.state.host.appendOutput(this.state.host.context.getString(R.string.adb_file_status).replaceAll("(?i)XXX", String.valueOf(this.state.processedCount)).replaceAll("(?i)YYY", this.line), "append");
                break;
            default:
                this.state.host.appendOutput(this.state.host.context.getString(R.string.adb_file_status).replaceAll("(?i)XXX", String.valueOf(this.state.processedCount)).replaceAll("(?i)YYY", this.line), "append");
                break;
        }
    }
}
