/*
 * A UI-thread Runnable that writes one step of a progress log into the AdbShellFragment that owns
 * the given ShellThread. The step value selects which string resources and literal commands are
 * appended through appendOutput in "append" mode. Worker code posts these steps through
 * runOnUiThread, so every view change happens on the main thread. Steps 3, 4, 8, 9, 10 and 11 also
 * end a phase by calling setBusy(false), and steps 9 to 12 set the shell's connecting flag. Step 1
 * stores the combined bulk command on the ShellThread so it can be run afterwards.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

import app.adb3.WearAdbManager;

public final class LogMessageTask implements Runnable {
    /**
     * Selects the case in run(). Values 0 to 15 each have their own case, and any other value,
     * such as 16, falls to the default.
     */
    public final int step;
    public final ShellThread owner;

    public LogMessageTask(ShellThread owner, int step) {
        this.step = step;
        this.owner = owner;
    }

    @Override
    public final void run() {
        AdbShellFragment shell;
        StringBuilder builder;
        switch (this.step) {
            case 0:
                // owner.owner is the ShellThread's Fragment. Every case casts it to
                // AdbShellFragment, so these tasks require a thread built for that fragment type.
                shell = (AdbShellFragment) this.owner.owner;
                shell.appendOutput(shell.context.getString(2131886328), "append");
                shell.appendOutput(shell.context.getString(2131886117), "append");
                return;
            case 1:
                shell = (AdbShellFragment) this.owner.owner;
                shell.appendOutput(shell.context.getString(2131886328), "append");
                // Joins five shell commands with ";" into one command line for the later bulk run.
                // OutputConsumer mode 0 reads the resulting output sections by position, so
                // reordering these commands changes which list each section fills.
                this.owner.command = String.join(";", new String[]{"pm list packages -f -U", "pm list packages -f -U -u", "pm list packages -f -3", "command -v awk", "pm list packages -f -d"});
                return;
            case 2:
                shell = (AdbShellFragment) this.owner.owner;
                shell.appendOutput(shell.context.getString(2131886637), "append");
                return;
            case 3:
                shell = (AdbShellFragment) this.owner.owner;
                shell.appendOutput(shell.context.getString(2131886362), "append");
                shell.appendOutput(shell.context.getString(2131886328), "append");
                MessageHelper.appendResource(shell.context, R.string.msg_ready, shell, "append", 1);
                shell.setBusy(false);
                return;
            case 4:
                shell = (AdbShellFragment) this.owner.owner;
                shell.appendOutput(shell.context.getString(2131886328), "append");
                MessageHelper.appendResource(shell.context, R.string.msg_ready, shell, "append", 1);
                shell.setBusy(false);
                return;
            case 5:
                shell = (AdbShellFragment) this.owner.owner;
                shell.appendOutput(shell.context.getString(2131886219), "append");
                return;
            case 6:
                shell = (AdbShellFragment) this.owner.owner;
                shell.appendOutput(shell.context.getString(2131886328), "append");
                shell.appendOutput(shell.context.getString(2131886185), "append");
                return;
            case 7:
                shell = (AdbShellFragment) this.owner.owner;
                shell.appendOutput(shell.context.getString(2131886362), "append");
                return;
            case 8:
                shell = (AdbShellFragment) this.owner.owner;
                shell.appendOutput(shell.context.getString(2131886328), "append");
                builder = new StringBuilder().append(shell.context.getString(2131886705))
                        .append(shell.context.getString(2131886336));
                MessageHelper.appendWithResource(shell.context, R.string.status_ok_mark, builder, shell, "append");
                shell.appendOutput(shell.context.getString(2131886328), "append");
                MessageHelper.appendResource(shell.context, R.string.msg_ready, shell, "append", 1);
                shell.setBusy(false);
                return;
            case 9:
                shell = (AdbShellFragment) this.owner.owner;
                shell.connecting = true;
                shell.appendOutput(shell.context.getString(2131886328), "append");
                shell.appendOutput(shell.context.getString(2131886291), "append");
                // An exact string match on "5555" picks one hint, and any other port value picks
                // the other.
                if (shell.portNumber.equals("5555")) {
                    shell.appendOutput(shell.context.getString(2131886751), "append");
                } else {
                    shell.appendOutput(shell.context.getString(2131886752), "append");
                }
                // Step 9 is posted when the connect output contains "timeout". It resets the phase
                // to 0 before releasing the busy state.
                shell.setPhase(0);
                shell.setBusy(false);
                return;
            case 10:
                shell = (AdbShellFragment) this.owner.owner;
                shell.connecting = true;
                shell.appendOutput(shell.context.getString(2131886328), "append");
                shell.appendOutput(shell.context.getString(2131886291), "append");
                MessageHelper.appendResource(shell.context, R.string.hint_repair_device, shell, "append", 0);
                shell.setBusy(false);
                return;
            case 11:
                shell = (AdbShellFragment) this.owner.owner;
                shell.connecting = true;
                shell.appendOutput(shell.context.getString(2131886328), "append");
                shell.appendOutput(shell.context.getString(2131886291), "append");
                shell.appendOutput(shell.context.getString(2131886417), "append");
                MessageHelper.appendResource(shell.context, R.string.hint_accept_debug_prompt, shell, "append", 0);
                shell.setBusy(false);
                return;
            case 12:
                shell = (AdbShellFragment) this.owner.owner;
                WearAdbManager adbManager = shell.adbManager;
                // The adb_connect command is run through the manager only when hasNodes is set.
                // The flags and log lines below are written in either case.
                if (adbManager.hasNodes) {
                    adbManager.runAdbCommand("adb_connect");
                }
                shell.connecting = true;
                shell.enabledFlag = true;
                shell.appendOutput(shell.context.getString(2131886328), "append");
                builder = new StringBuilder().append(shell.context.getString(2131886294));
                MessageHelper.appendWithResource(shell.context, R.string.status_ok_mark, builder, shell, "append");
                return;
            case 13:
                shell = (AdbShellFragment) this.owner.owner;
                shell.appendOutput(shell.context.getString(2131886328), "append");
                shell.appendOutput(shell.context.getString(2131886759), "append");
                // Steps 13 to 15 echo the literal command being run. They match the first three
                // commands joined in step 1, and the default case echoes the awk check.
                shell.appendOutput("pm list packages -f -U", "append");
                return;
            case 14:
                shell = (AdbShellFragment) this.owner.owner;
                shell.appendOutput(shell.context.getString(2131886328), "append");
                shell.appendOutput(shell.context.getString(2131886757), "append");
                shell.appendOutput("pm list packages -f -U -u", "append");
                return;
            case 15:
                shell = (AdbShellFragment) this.owner.owner;
                shell.appendOutput(shell.context.getString(2131886328), "append");
                shell.appendOutput(shell.context.getString(2131886758), "append");
                shell.appendOutput("pm list packages -f -3", "append");
                return;
            // Reached for step 16, which OutputConsumer posts, and for any other unlisted value.
            // It announces the awk availability check.
            default:
                shell = (AdbShellFragment) this.owner.owner;
                shell.appendOutput(shell.context.getString(2131886328), "append");
                builder = new StringBuilder().append(shell.context.getString(2131886243))
                        .append(shell.context.getString(2131886336));
                MessageHelper.appendWithResource(shell.context, R.string.msg_checking_awk, builder, shell, "append");
                shell.appendOutput("command -v awk", "append");
                return;
        }
    }
}
