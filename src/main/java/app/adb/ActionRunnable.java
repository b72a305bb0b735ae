/*
 * Runs one follow-up step on an AdbShellFragment, chosen by mode. Mode 0 prints a package failure
 * line with argument filled in. Mode 1 treats argument as a host:port pair, stores it and opens
 * the connection dialog. Any other mode prints argument between done lines followed by a timeout
 * note. The output modes all end the same way: they add the signature line when
 * adbManager.hasNodes is false, then reset the phase to 0 and clear the busy state.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

import app.adb2.AdbManager;

/**
 * Output step run for an AdbShellFragment. The mode picks the step, and argument carries text or an
 * address.
 */
public final class ActionRunnable implements Runnable {
    /**
     * Mode 2 and the default branch run identical code, so any mode other than 0 or 1 behaves like
     * 2.
     */
    public final int mode;
    public final AdbShellFragment owner;
    public final String argument;

    /**
     * Only stores its inputs; nothing touches the fragment until run() is called.
     */
    public ActionRunnable(AdbShellFragment owner, String argument, int mode){
        this.mode = mode;
        this.owner = owner;
        this.argument = argument;

    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:{
                AdbShellFragment owner = this.owner;
                // Every occurrence of XXX in the template, in any letter case, is replaced by
                // argument.
                owner.appendOutput(owner.context.getString(R.string.package_failed).replaceAll("(?i)XXX", argument), "append");
                owner.appendOutput(owner.context.getString(R.string.export), "append");
                // The executed line is added only when the watch companion app is not reachable.
                if (!owner.adbManager.hasNodes) {
                    AppendUtil.appendResource(owner.context, R.string.executed,
                            new StringBuilder().append(owner.context.getString(R.string.signature)), owner, "append");
                }
                // Phase and busy are reset only after all output lines are appended, so the
                // fragment leaves its busy state with the report already complete.
                owner.setPhase(0);
                owner.setBusy(false);
                break;
            }
            case 1:{
                AdbShellFragment fragment = this.owner;
                fragment.getClass();
                String[] ipPort = argument.split(":");
                fragment.ipAddress = ipPort[0];
                fragment.portNumber = ipPort[1];
                // Saves the address to preferences first, then copies it into the notifier, so the
                // dialog below already sees the new host and port.
                fragment.prefs.putString("ipAddress", fragment.ipAddress);
                fragment.prefs.putString("portNumber", fragment.portNumber);
                AdbManager manager = fragment.notifier;
                manager.host = fragment.ipAddress;
                manager.port = fragment.portNumber;
                fragment.showConnectionDialog();
                break;
            }
            case 2:{
                AdbShellFragment owner = this.owner;
                owner.appendOutput(owner.context.getString(R.string.done), "append");
                // The argument is framed by two done lines and followed by the timeout text.
                owner.appendOutput(argument, "append");
                owner.appendOutput(owner.context.getString(R.string.done), "append");
                owner.appendOutput(owner.context.getString(R.string.installation_timeout), "append");
                if (!owner.adbManager.hasNodes) {
                    AppendUtil.appendResource(owner.context, R.string.executed,
                            new StringBuilder().append(owner.context.getString(R.string.signature)), owner, "append");
                }
                owner.setPhase(0);
                owner.setBusy(false);
                break;
            }
            default:         {
                AdbShellFragment owner = this.owner;
                owner.appendOutput(owner.context.getString(R.string.done), "append");
                owner.appendOutput(argument, "append");
                owner.appendOutput(owner.context.getString(R.string.done), "append");
                owner.appendOutput(owner.context.getString(R.string.installation_timeout), "append");
                if (!owner.adbManager.hasNodes) {
                    AppendUtil.appendResource(owner.context, R.string.executed,
                            new StringBuilder().append(owner.context.getString(R.string.signature)), owner, "append");
                }
                owner.setPhase(0);
                owner.setBusy(false);
                break;
            }
        }

    }
}
