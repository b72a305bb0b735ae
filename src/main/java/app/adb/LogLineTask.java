/*
 * Runnable that, for the session in a shared ConnectionCheckThread3, writes a pull failure line
 * built from two parts and then a blank line to the host console; kind 0 and every other kind do
 * the same.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

public final class LogLineTask implements Runnable {
    public final int kind;
    public final ConnectionCheckThread3 state;
    public final String firstPart;
    public final String secondPart;

    public LogLineTask(ConnectionCheckThread3 terminalState, String firstPart, String secondPart, int id) {
        this.kind = id;
        this.state = terminalState;
        this.firstPart = firstPart;
        this.secondPart = secondPart;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // XX is filled before YYY, both case-insensitively, e.g. the template 'XX to YYY'
                // with parts 'a.txt' and '/sdcard' gives 'a.txt to /sdcard'.
                this.state.host.appendOutput(this.state.host.context.getString(R.string.pull_failed_to).replaceAll("(?i)XX", this.firstPart).replaceAll("(?i)YYY", this.secondPart), "append");
                this.state.host.appendOutput(this.state.host.context.getString(R.string.empty_line), "append");
                break;
            default:
                this.state.host.appendOutput(this.state.host.context.getString(R.string.pull_failed_to).replaceAll("(?i)XX", this.firstPart).replaceAll("(?i)YYY", this.secondPart), "append");
                this.state.host.appendOutput(this.state.host.context.getString(R.string.empty_line), "append");
                break;
        }
    }
}
