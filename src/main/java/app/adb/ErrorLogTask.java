/*
 * Writes the failure report for an install run by an InstallerThread into its AdbShellFragment
 * log. It writes a fixed line and the command string, and, when commandList holds more than one
 * entry, adds a note that depends on the package name read from the target file. Every kind takes
 * the same steps, so kind does not change the output.
 */
package app.adb;

import java.io.File;

public final class ErrorLogTask implements Runnable {
    public final int kind;
    public final InstallerThread installer;
    public final String output;

    public ErrorLogTask(InstallerThread installer, String output, int kind) {
        this.kind = kind;
        this.installer = installer;
        this.output = output;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                this.installer.session.appendOutput(this.installer.session.context.getString(2131886328), "append");
                this.installer.session.appendOutput(this.installer.command, "append");
                // At least two entries are needed here; with one entry or none, only the two lines
                // above are written.
                if (this.installer.session.commandList.size() > 1) {
                    // The cast to File means this task must come from an InstallerThread built
                    // with a single File, since a list-built one stores an ArrayList in target and
                    // the cast would throw ClassCastException.
                    String str = ApkUtils.packageNameOf(this.installer.session.context, (File)this.installer.target);
                    // A null result writes one message. A non-null one writes the other only if
                    // output contains "Exit Code [1]" and the package is already on the watch.
                    if (str != null) {
                        if (this.output.contains("Exit Code [1]") && ApkUtils.isListed(str, this.installer.session.commandList)) {
                            this.installer.session.appendOutput(this.installer.session.context.getString(2131886634), "append");
                        }
                    } else {
                        this.installer.session.appendOutput(this.installer.session.context.getString(2131886763), "append");
                    }
                }
                break;
            default:
                // The default branch repeats case 0 step for step, including the same size check
                // and package lookup.
                this.installer.session.appendOutput(this.installer.session.context.getString(2131886328), "append");
                this.installer.session.appendOutput(this.installer.command, "append");
                if (this.installer.session.commandList.size() > 1) {
                    String str2 = ApkUtils.packageNameOf(this.installer.session.context, (File)this.installer.target);
                    if (str2 != null) {
                        if (this.output.contains("Exit Code [1]") && ApkUtils.isListed(str2, this.installer.session.commandList)) {
                            this.installer.session.appendOutput(this.installer.session.context.getString(2131886634), "append");
                        }
                    } else {
                        this.installer.session.appendOutput(this.installer.session.context.getString(2131886763), "append");
                    }
                }
                break;
        }
    }
}
