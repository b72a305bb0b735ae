/*
 * Runs the ADB package scan as a chain of asynchronous callbacks, with each instance handling one
 * shell result chosen by mode. Mode 0 receives the connection check. If the device is connected it
 * makes a bulk shell call whose result goes to mode 1. Otherwise it asks the notifier to connect;
 * mode 4 handles that, and on success routes its bulk call to mode 3. Modes 1 and 3 parse the five
 * output sections into the fragment's lists and, only while watchApps is null, start an aapt query
 * handled by mode 2 or by the default branch. Every visible step is posted to the UI thread as a
 * ShellStatusUpdater.
 */
package app.adb;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import app.util.AnimUtils;

public final class BulkCommandResultHandler implements Consumer {
    /**
     * Modes 1 to 5 are created inside accept as the next step of the chain; mode 0 is not created
     * here.
     */
    public final int mode;
    /**
     * Shared by every handler and ShellStatusUpdater in one chain. Its session is the fragment
     * being updated, and its command and connected fields carry state between steps.
     */
    public final ConnectionThread owner;

    public BulkCommandResultHandler(ConnectionThread connectionThread, int i) {
        this.mode = i;
        this.owner = connectionThread;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        int i = this.mode;
        // A non-String result would fail this cast with ClassCastException.
        String str = (String) obj;
        ConnectionThread connectionThread = this.owner;
        AdbShellFragment adbFragment = connectionThread.session;
        switch (i) {
            case 0:
                // Only the exact text "true" counts as connected; anything else, "true\n"
                // included, takes the connect path.
                if ((str.equals("true") ? "connected" : "disconnected").equals("disconnected")) {
                    // ShellStatusUpdater mode 3 sets owner.connected, which the later connected
                    // step (mode 6) reads to add extra lines.
                    adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 3));
                    adbFragment.notifier.runAsync("connect", new BulkCommandResultHandler(connectionThread, 4));
                    return;
                } else {
                    adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 17));
                    // The pauses block the calling thread between posted UI steps; mode 28 among
                    // them stores the five-command string in connectionThread.command.
                    try {
                        Thread.sleep(500L);
                        adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 24));
                        Thread.sleep(250L);
                        adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 25));
                        Thread.sleep(250L);
                        adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 26));
                        Thread.sleep(250L);
                        adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 27));
                        Thread.sleep(250L);
                        adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 28));
                        Thread.sleep(500L);
                        adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 29));
                    } catch (InterruptedException e) {
                        Log.e(adbFragment.tag, "Error occurred:", e);
                    }
                    // The result of this call comes back to mode 1.
                    adbFragment.notifier.runAsync("bulkShell", new BulkCommandResultHandler(connectionThread, 1), connectionThread.command);
                    return;
                }
            case 1:
                // A non-null watchApps means an earlier scan already built the watch list. Such a
                // rescan refreshes the lists but skips the aapt query further down.
                if (adbFragment.watchApps != null) {
                    adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 0));
                }
                // The bulk shell output holds one section per command, separated by "~~~"
                String[] split = str.split("~~~");
                // Section 0 comes from "pm list packages -f -U". If there are fewer than five
                // sections, split[4] below throws ArrayIndexOutOfBoundsException.
                String str2 = split[0];
                adbFragment.commandList = (ArrayList) Arrays.stream(str2.replace("package:", "").split("\n")).map(new StringMapper(7)).filter(new EntryFilter(7)).collect(Collectors.toCollection(new ObjectFactory(0)));
                // Section 1, from the -u listing that also includes uninstalled packages, is kept
                // raw and compared with section 0 in diffPackageLists.
                String str3 = split[1];
                String str4 = split[2];
                // Section 2, the -3 listing of third-party packages, is filtered but not mapped.
                adbFragment.backupPackages = (ArrayList) Arrays.stream(str4.replace("package:", "").split("\n")).filter(new EntryFilter(8)).collect(Collectors.toCollection(new ObjectFactory(0)));
                // Section 3 is the output of "command -v awk", which is passed with section 0 to
                // buildAaptCommands.
                String str5 = split[3];
                // Section 4 is the -d listing of disabled packages.
                adbFragment.selectedItems = (ArrayList) Arrays.stream(split[4].replace("package:", "").split("\n")).map(new StringMapper(8)).filter(new EntryFilter(9)).collect(Collectors.toCollection(new ObjectFactory(0)));
                // An empty command list joins to an empty string, which decides below whether aapt
                // runs at all.
                String join = String.join(";", AdbShellFragment.buildAaptCommands(adbFragment, str2, str5));
                AdbShellFragment.diffPackageLists(adbFragment, str2, str3);
                if (adbFragment.watchApps != null) {
                    adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 2));
                    return;
                }
                adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 4));
                // Mode 2 later requires exactly as many aapt output lines as this list has
                // entries.
                adbFragment.watchApps = AnimUtils.buildWatchApps(str2, str3, str4);
                if (!join.isEmpty()) {
                    adbFragment.notifier.runAsync("bulkShellAapt", new BulkCommandResultHandler(connectionThread, 2), join);
                    return;
                } else {
                    // With no aapt commands, ShellStatusUpdater mode 1 closes the run here.
                    adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 1));
                    return;
                }
            case 2:
                // Example: "a\nb\nc\n" gives three lines, because String.split drops trailing
                // empty strings, and so matches a three-entry watchApps. An empty output gives one
                // empty line.
                ArrayList arrayList5 = new ArrayList(Arrays.asList(str.split("\n")));
                // On a count mismatch, watchApps and the stored preference stay unchanged and only
                // mode 19 reports.
                if (arrayList5.size() == adbFragment.watchApps.size()) {
                    adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 18));
                    AnimUtils.applyAaptOutput(adbFragment.watchApps, arrayList5);
                    // toDetailedStrings reads watchApps after applyAaptOutput has run on it, so
                    // this order matters.
                    adbFragment.detailedWatchPackages = AnimUtils.toDetailedStrings(adbFragment.watchApps);
                    adbFragment.prefs.putStringList("detailedWatchPackagesAsString", adbFragment.detailedWatchPackages);
                    try {
                        Thread.sleep(250L);
                    } catch (InterruptedException e2) {
                        // Unlike the other pauses, an interrupt here is rethrown unchecked, so the
                        // closing mode 20 step is not posted.
                        throw new RuntimeException(e2);
                    }
                } else {
                    adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 19));
                }
                // Posted on both branches; mode 20 clears the busy state.
                adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 20));
                return;
            case 3:
                // Mode 3 repeats the parsing of mode 1 for the connect path and reports through
                // status modes 13, 15, 16 and 14.
                if (adbFragment.watchApps != null) {
                    adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 13));
                }
                String[] split2 = str.split("~~~");
                String str7 = split2[0];
                adbFragment.commandList = (ArrayList) Arrays.stream(str7.replace("package:", "").split("\n")).map(new StringMapper(9)).filter(new EntryFilter(10)).collect(Collectors.toCollection(new ObjectFactory(0)));
                String str8 = split2[1];
                String str9 = split2[2];
                adbFragment.backupPackages = (ArrayList) Arrays.stream(str9.replace("package:", "").split("\n")).filter(new EntryFilter(11)).collect(Collectors.toCollection(new ObjectFactory(0)));
                String str10 = split2[3];
                adbFragment.selectedItems = (ArrayList) Arrays.stream(split2[4].replace("package:", "").split("\n")).map(new StringMapper(10)).filter(new EntryFilter(12)).collect(Collectors.toCollection(new ObjectFactory(0)));
                String join2 = String.join(";", AdbShellFragment.buildAaptCommands(adbFragment, str7, str10));
                AdbShellFragment.diffPackageLists(adbFragment, str7, str8);
                if (adbFragment.watchApps != null) {
                    adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 15));
                    return;
                }
                adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 16));
                adbFragment.watchApps = AnimUtils.buildWatchApps(str7, str8, str9);
                if (!join2.isEmpty()) {
                    // The aapt output comes back to the default branch.
                    adbFragment.notifier.runAsync("bulkShellAapt", new BulkCommandResultHandler(connectionThread, 5), join2);
                    return;
                } else {
                    adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 14));
                    return;
                }
            case 4:
                // Any result containing the substring "connected" counts as success. Other text
                // goes to mode 5, which also resets the phase and the busy state.
                if ((!str.contains("connected") ? "disconnected" : "connected").equals("disconnected")) {
                    adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 5));
                    return;
                }
                adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 6));
                // Mode 11 in this paced sequence stores the command string that the bulk call
                // below reads.
                try {
                    Thread.sleep(500L);
                    adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 7));
                    Thread.sleep(250L);
                    adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 8));
                    Thread.sleep(250L);
                    adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 9));
                    Thread.sleep(250L);
                    adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 10));
                    Thread.sleep(250L);
                    adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 11));
                    Thread.sleep(500L);
                    adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 12));
                } catch (InterruptedException e4) {
                    Log.e(adbFragment.tag, "Error occurred:", e4);
                }
                // The result of this call comes back to mode 3.
                adbFragment.notifier.runAsync("bulkShell", new BulkCommandResultHandler(connectionThread, 3), connectionThread.command);
                return;
            default:
                // Same count check as mode 2, for the connect path, reporting through modes 21, 22
                // and 23.
                ArrayList arrayList10 = new ArrayList(Arrays.asList(str.split("\n")));
                if (arrayList10.size() == adbFragment.watchApps.size()) {
                    adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 21));
                    AnimUtils.applyAaptOutput(adbFragment.watchApps, arrayList10);
                    adbFragment.detailedWatchPackages = AnimUtils.toDetailedStrings(adbFragment.watchApps);
                    adbFragment.prefs.putStringList("detailedWatchPackagesAsString", adbFragment.detailedWatchPackages);
                    try {
                        Thread.sleep(250L);
                    } catch (InterruptedException e5) {
                        throw new RuntimeException(e5);
                    }
                } else {
                    adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 22));
                }
                adbFragment.activity.runOnUiThread(new ShellStatusUpdater(connectionThread, 23));
                return;
        }
    }
}
