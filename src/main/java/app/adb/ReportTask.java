/*
 * Runnable that writes a push report for the session in a shared ConnectionCheckThread3 to the
 * host console. Kinds 0 and 2 print a push failure line from the first two parts, a reason header,
 * the trimmed third part and a blank line. Kind 1 and any other kind print the three parts as
 * given between two blank lines.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

public final class ReportTask implements Runnable {
    public final int kind;
    public final String firstPart;
    public final ConnectionCheckThread3 state;
    public final String secondPart;
    public final String thirdPart;

    public ReportTask(ConnectionCheckThread3 terminalState, String firstPart, String secondPart, String thirdPart, int id) {
        this.kind = id;
        this.state = terminalState;
        this.firstPart = firstPart;
        this.secondPart = secondPart;
        this.thirdPart = thirdPart;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Markers are filled case-insensitively, XX before YYY, e.g. the template 'XX to
                // YYY' with 'a.apk' and '/sdcard' gives 'a.apk to /sdcard'.
                this.state.host.appendOutput(this.state.host.context.getString(R.string.push_failed_to).replaceAll("(?i)XX", this.firstPart).replaceAll("(?i)YYY", this.secondPart), "append");
                this.state.host.appendOutput(this.state.host.context.getString(R.string.reason), "append");
                // Trimmed so leading or trailing whitespace in the reason text does not reach the
                // console; kind 1 and the default print their parts untrimmed.
                this.state.host.appendOutput(this.thirdPart.trim(), "append");
                this.state.host.appendOutput(this.state.host.context.getString(R.string.empty_line), "append");
                break;
            case 1:
                this.state.host.appendOutput(this.state.host.context.getString(R.string.empty_line), "append");
                // Each part goes out in its own output call, without any template.
                this.state.host.appendOutput(this.firstPart, "append");
                this.state.host.appendOutput(this.secondPart, "append");
                this.state.host.appendOutput(this.thirdPart, "append");
                this.state.host.appendOutput(this.state.host.context.getString(R.string.empty_line), "append");
                break;
            case 2:
                this.state.host.appendOutput(this.state.host.context.getString(R.string.push_failed_to).replaceAll("(?i)XX", this.firstPart).replaceAll("(?i)YYY", this.secondPart), "append");
                this.state.host.appendOutput(this.state.host.context.getString(R.string.reason), "append");
                this.state.host.appendOutput(this.thirdPart.trim(), "append");
                this.state.host.appendOutput(this.state.host.context.getString(R.string.empty_line), "append");
                break;
            default:
                this.state.host.appendOutput(this.state.host.context.getString(R.string.empty_line), "append");
                this.state.host.appendOutput(this.firstPart, "append");
                this.state.host.appendOutput(this.secondPart, "append");
                this.state.host.appendOutput(this.thirdPart, "append");
                this.state.host.appendOutput(this.state.host.context.getString(R.string.empty_line), "append");
                break;
        }
    }
}
