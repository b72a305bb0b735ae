/*
 * Runnable that writes one step of an adb shell session into the host fragment held by a shared
 * ConnectionCheckThread3, with the step chosen by kind. Kinds 0 and 1 return the console to its
 * waiting phase, and 2 marks the shared state cancelled. Kind 3 and the default report a completed
 * action, first adding a cancel line if kind 2 has run on the same state; 4 reports a failure and
 * closes. The cancelled flag and the action text live on the shared state, so tasks posted for one
 * session see each other's changes.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

public final class ConsoleTask implements Runnable {
    public final int kind;
    /**
     * Shared by every task built for the same session; its host is the fragment that is written
     * to, and its cancelled and action fields steer the messages.
     */
    public final ConnectionCheckThread3 state;

    public ConsoleTask(ConnectionCheckThread3 terminalState, int id) {
        this.kind = id;
        this.state = terminalState;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 run the same steps: a blank line, the waiting message, an emptied
                // input, phase 1 and busy cleared.
                this.state.host.appendOutput(this.state.host.context.getString(R.string.empty_line), "append");
                this.state.host.appendOutput(this.state.host.context.getString(R.string.phase_Waiting), "append");
                this.state.host.commandInput.setText("");
                this.state.host.setPhase(1);
                this.state.host.setBusy(false);
                break;
            case 1:
                this.state.host.appendOutput(this.state.host.context.getString(R.string.empty_line), "append");
                this.state.host.appendOutput(this.state.host.context.getString(R.string.phase_Waiting), "append");
                this.state.host.commandInput.setText("");
                this.state.host.setPhase(1);
                this.state.host.setBusy(false);
                break;
            case 2:
                // Set before the message, so any later kind 3 or default task on this state prints
                // the cancel line.
                this.state.cancelled = true;
                this.state.host.appendOutput(this.state.host.context.getString(R.string.stop_signal), "append");
                break;
            case 3:
                // The host is marked connected even after a cancel; the cancel lines are only
                // added before the success message and do not replace it.
                this.state.host.adbConnected = true;
                if (this.state.cancelled) {
                    AdbShellFragment adbShellFragment = this.state.host;
                    StringBuilder builder = new StringBuilder().append(adbShellFragment.context.getString(R.string.cancelled))
                            .append(adbShellFragment.context.getString(R.string.msg_failed));
                    MessageHelper.appendResource(adbShellFragment.context, R.string.status_ok_mark, builder, adbShellFragment, "append");
                    this.state.host.appendOutput(this.state.host.context.getString(R.string.empty_line), "append");
                }
                AdbShellFragment adbShellFragment2 = this.state.host;
                // Each case-insensitive XXX in the template becomes the action text, e.g. a
                // template 'XXX done' with action 'reboot' gives 'reboot done'.
                StringBuilder builder2 = new StringBuilder()
                        .append(adbShellFragment2.context.getString(R.string.message_successful).replaceAll("(?i)XXX", this.state.action))
                        .append(adbShellFragment2.context.getString(R.string.msg_failed));
                MessageHelper.appendResource(adbShellFragment2.context, R.string.status_ok_mark, builder2, adbShellFragment2, "append");
                break;
            case 4:
                this.state.host.appendOutput(this.state.host.context.getString(R.string.activity_complete), "append");
                this.state.host.appendOutput(this.state.host.context.getString(R.string.empty_line), "append");
                this.state.host.appendOutput(this.state.host.context.getString(R.string.message_failed).replaceAll("(?i)XXX", this.state.action), "append");
                this.state.host.appendOutput(this.state.host.context.getString(2131886419), "append");
                // The encryption line is added only while adbManager has no nodes.
                if (!this.state.host.adbManager.hasNodes) {
                    AdbShellFragment adbShellFragment3 = this.state.host;
                    StringBuilder builder3 = new StringBuilder().append(adbShellFragment3.context.getString(R.string.data_encryption_failed));
                    MessageHelper.appendResource(adbShellFragment3.context, R.string.phase_Closing, builder3, adbShellFragment3, "append");
                }
                // Kind 4 ends at phase 0, where kinds 0 and 1 end at phase 1; both paths clear the
                // busy flag.
                this.state.host.setPhase(0);
                this.state.host.setBusy(false);
                break;
            default:
                // Same steps as kind 3.
                this.state.host.adbConnected = true;
                if (this.state.cancelled) {
                    AdbShellFragment adbShellFragment4 = this.state.host;
                    StringBuilder builder4 = new StringBuilder().append(adbShellFragment4.context.getString(R.string.cancelled))
                            .append(adbShellFragment4.context.getString(R.string.msg_failed));
                    MessageHelper.appendResource(adbShellFragment4.context, R.string.status_ok_mark, builder4, adbShellFragment4, "append");
                    this.state.host.appendOutput(this.state.host.context.getString(R.string.empty_line), "append");
                }
                AdbShellFragment adbShellFragment5 = this.state.host;
                StringBuilder builder5 = new StringBuilder()
                        .append(adbShellFragment5.context.getString(R.string.message_successful).replaceAll("(?i)XXX", this.state.action))
                        .append(adbShellFragment5.context.getString(R.string.msg_failed));
                MessageHelper.appendResource(adbShellFragment5.context, R.string.status_ok_mark, builder5, adbShellFragment5, "append");
                break;
        }
    }
}
