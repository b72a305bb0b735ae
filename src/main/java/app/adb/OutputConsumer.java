/*
 * Receives text output from asynchronous shell runs and drives the package scan for an
 * AdbShellFragment, posting LogMessageTask steps to the UI thread as it goes. The default mode,
 * which ShellThread uses with mode 2, reads the connect result. On success it logs steps 12 to 16
 * and then 1 at 250 ms intervals, and runs the ShellThread's stored bulk command with a mode-0
 * consumer. Mode 0 splits the bulk output into package lists on the fragment and, on the first
 * scan only, builds watchApps and starts an aapt run. Mode 1 merges that aapt output into
 * watchApps and saves a detailed list.
 */
package app.adb;

import android.util.Log;

import app.util.AnimUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public final class OutputConsumer implements Consumer {
    public final int mode;
    public final ShellThread owner;

    public OutputConsumer(ShellThread owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void accept(Object obj) {
        ArrayList aaptCommands;
        AdbShellFragment shell;
        String output = (String) obj;
        switch (this.mode) {
            case 0:
                shell = (AdbShellFragment) this.owner.owner;
                // A non-null watchApps means an earlier scan already ran. In that case step 2 is
                // logged here and the aapt pass below is skipped.
                if (shell.watchApps != null) {
                    shell.activity.runOnUiThread(new LogMessageTask(this.owner, 2));
                }
                // Sections of the bulk shell output are separated by "~~~"
                String[] packages = output.split("~~~");
                output = packages[0];
                // Strips every "package:" prefix, splits the text on newlines, maps and filters
                // each line, and collects the results into a new ArrayList.
                shell.commandList = (ArrayList) Arrays.stream(output.replace("package:", "").split("\n")).map(new StringMapper(5)).filter(new EntryFilter(4)).collect(Collectors.toCollection(new ObjectFactory(0)));
                String userPackages = packages[1];
                String thirdPackages = packages[2];
                shell.backupPackages = (ArrayList) Arrays.stream(thirdPackages.replace("package:", "").split("\n")).filter(new EntryFilter(5)).collect(Collectors.toCollection(new ObjectFactory(0)));
                String disabledPackages = packages[3];
                shell.selectedItems = (ArrayList) Arrays.stream(packages[4].replace("package:", "").split("\n")).map(new StringMapper(6)).filter(new EntryFilter(6)).collect(Collectors.toCollection(new ObjectFactory(0)));
                aaptCommands = new ArrayList(Arrays.asList(AdbShellFragment.buildAaptCommands(shell, output, disabledPackages)));
                String aaptCommand = String.join(";", aaptCommands);
                AdbShellFragment.diffPackageLists(shell, output, userPackages);
                if (shell.watchApps == null) {
                    shell.activity.runOnUiThread(new LogMessageTask(this.owner, 5));
                    shell.watchApps = AnimUtils.buildWatchApps(output, userPackages, thirdPackages);
                    // An empty join means buildAaptCommands produced no non-empty text. The scan
                    // then ends at step 3 without running aapt.
                    if (!aaptCommand.isEmpty()) {
                        shell.notifier.runAsync("bulkShellAapt", new OutputConsumer(this.owner, 1), aaptCommand);
                        return;
                    } else {
                        shell.activity.runOnUiThread(new LogMessageTask(this.owner, 3));
                        return;
                    }
                }
                shell.activity.runOnUiThread(new LogMessageTask(this.owner, 4));
                return;
            case 1:
                aaptCommands = new ArrayList(Arrays.asList(output.split("\n")));
                shell = (AdbShellFragment) this.owner.owner;
                // Aapt output is applied only when it has exactly one line per watch app. For
                // example, 12 apps need 12 lines; any other count logs step 7 and leaves watchApps
                // as it was built.
                if (aaptCommands.size() == shell.watchApps.size()) {
                    shell.activity.runOnUiThread(new LogMessageTask(this.owner, 6));
                    AnimUtils.applyAaptOutput(shell.watchApps, aaptCommands);
                    shell.detailedWatchPackages = AnimUtils.toDetailedStrings(shell.watchApps);
                    shell.prefs.putStringList("detailedWatchPackagesAsString", shell.detailedWatchPackages);
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    shell.activity.runOnUiThread(new LogMessageTask(this.owner, 7));
                }
                shell.activity.runOnUiThread(new LogMessageTask(this.owner, 8));
                return;
            default:
                shell = (AdbShellFragment) this.owner.owner;
                // The checks run in order and ignore case: "timeout" is tested before "failed",
                // which is tested before "error" and "unauthorized". For example, "failed:
                // timeout" gives step 9.
                if (output.toLowerCase().contains("timeout")) {
                    shell.activity.runOnUiThread(new LogMessageTask(this.owner, 9));
                } else if (output.toLowerCase().contains("failed")) {
                    shell.activity.runOnUiThread(new LogMessageTask(this.owner, 10));
                } else if (!output.toLowerCase().contains("error") && !output.toLowerCase().contains("unauthorized")) {
                    shell.activity.runOnUiThread(new LogMessageTask(this.owner, 12));
                    // The steps are posted 250 ms apart so their lines appear one at a time. Step
                    // 1 stores the bulk command on the ShellThread, and runAsync below reads it
                    // from there after the final pause.
                    try {
                        Thread.sleep(250);
                        shell.activity.runOnUiThread(new LogMessageTask(this.owner, 13));
                        Thread.sleep(250);
                        shell.activity.runOnUiThread(new LogMessageTask(this.owner, 14));
                        Thread.sleep(250);
                        shell.activity.runOnUiThread(new LogMessageTask(this.owner, 15));
                        Thread.sleep(250);
                        shell.activity.runOnUiThread(new LogMessageTask(this.owner, 16));
                        Thread.sleep(250);
                        shell.activity.runOnUiThread(new LogMessageTask(this.owner, 1));
                        Thread.sleep(250);
                    } catch (InterruptedException e2) {
                        // An interrupt skips the remaining steps, but the bulk run below still
                        // starts.
                        Log.e(shell.tag, "Error occurred:", e2);
                    }
                    shell.notifier.runAsync("bulkShell", new OutputConsumer(this.owner, 0), this.owner.command);
                } else {
                    shell.activity.runOnUiThread(new LogMessageTask(this.owner, 11));
                }
        }
    }
}
