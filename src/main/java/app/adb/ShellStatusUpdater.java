/*
 * A UI-thread step that prints one stage of the ADB package scan into the AdbShellFragment output,
 * chosen by mode. When the device was already connected, BulkCommandResultHandler posts modes 17
 * and 24 to 29, then 0, 4, 1 or 2, and 18 to 20. After a connect it posts the parallel modes 3, 5,
 * 6 to 12, 13 to 16 and 21 to 23. Besides printing, modes 3, 11 and 28 write owner fields that
 * other steps read, and modes 1, 2, 5, 14, 15, 20 and 23 end the run with setBusy(false).
 */
package app.adb;

public final class ShellStatusUpdater implements Runnable {
    public final int mode;
    public final ConnectionThread owner;

    public ShellStatusUpdater(ConnectionThread connectionThread, int i) {
        this.mode = i;
        this.owner = connectionThread;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AdbShellFragment adbFragment = this.owner.session;
        switch (this.mode) {
            case 0:
                // Printed at the start of parsing only on a rescan, when watchApps already exists.
                adbFragment.appendOutput(adbFragment.context.getString(2131886637), "append");
                return;
            case 1:
                // Closing step when no aapt commands were built.
                adbFragment.appendOutput(adbFragment.context.getString(2131886362), "append");
                adbFragment.appendOutput(adbFragment.context.getString(2131886328), "append");
                AppendUtil.appendResource(adbFragment.context, 2131886798, adbFragment, "append", 1);
                adbFragment.setBusy(false);
                return;
            case 2:
                // Closing step of a rescan, which skips the aapt query.
                adbFragment.appendOutput(adbFragment.context.getString(2131886328), "append");
                AppendUtil.appendResource(adbFragment.context, 2131886798, adbFragment, "append", 1);
                adbFragment.setBusy(false);
                return;
            case 3:
                // Modes 6 and 17 read this flag to add lines after the connected status.
                this.owner.connected = true;
                adbFragment.appendOutput(adbFragment.context.getString(2131886292), "append");
                return;
            case 4:
                // Printed just before the watch list is first built.
                adbFragment.appendOutput(adbFragment.context.getString(2131886219), "append");
                return;
            case 5:
                adbFragment.appendOutput(adbFragment.context.getString(2131886653), "append");
                adbFragment.appendOutput(adbFragment.context.getString(2131886419), "append");
                // The extra hint appears only when the watch companion app is not reachable.
                if (!adbFragment.adbManager.hasNodes) {
                    StringBuilder sb = new StringBuilder().append(adbFragment.context.getString(2131886581));
                    AppendUtil.appendWithResource(adbFragment.context, 2131886420, sb, adbFragment, "append");
                }
                // A connect failure ends the run: the phase is set to 0 and the busy state is
                // cleared.
                adbFragment.setPhase(0);
                adbFragment.setBusy(false);
                return;
            case 6:
                ConnectionThread connectionThread = this.owner;
                adbFragment.adbConnected = true;
                // The extra strings appear only if mode 3 ran earlier for this owner.
                if (connectionThread.connected) {
                    StringBuilder sb2 = new StringBuilder().append(adbFragment.context.getString(2131886654)).append(adbFragment.context.getString(2131886336));
                    AppendUtil.appendWithResource(adbFragment.context, 2131886334, sb2, adbFragment, "append");
                }
                return;
            case 7:
                adbFragment.appendOutput(adbFragment.context.getString(2131886328), "append");
                return;
            case 8:
                // Modes 8 to 10 print three strings one by one between the paced pauses of the
                // connect path.
                adbFragment.appendOutput(adbFragment.context.getString(2131886759), "append");
                return;
            case 9:
                adbFragment.appendOutput(adbFragment.context.getString(2131886758), "append");
                return;
            case 10:
                adbFragment.appendOutput(adbFragment.context.getString(2131886757), "append");
                return;
            case 11:
                ConnectionThread connectionThread2 = this.owner;
                AdbShellFragment adbFragment2 = connectionThread2.session;
                adbFragment2.appendOutput(adbFragment2.context.getString(2131886328), "append");
                // Shell commands that are run together as one bulk call
                String[] strArr = {"pm list packages -f -U", "pm list packages -f -U -u", "pm list packages -f -3", "command -v awk", "pm list packages -f -d"};
                // Example value: "pm list packages -f -U;pm list packages -f -U -u;pm list
                // packages -f -3;command -v awk;pm list packages -f -d". BulkCommandResultHandler
                // passes it to the "bulkShell" call.
                connectionThread2.command = String.join(";", strArr);
                adbFragment2.appendOutput(connectionThread2.command, "append");
                return;
            case 12:
                // Last step printed before the bulk call on the connect path.
                adbFragment.appendOutput(adbFragment.context.getString(2131886328), "append");
                return;
            case 13:
                // Modes 13 to 16 match modes 0, 2, 4 and 1 for the connect path.
                adbFragment.appendOutput(adbFragment.context.getString(2131886637), "append");
                return;
            case 14:
                adbFragment.appendOutput(adbFragment.context.getString(2131886362), "append");
                adbFragment.appendOutput(adbFragment.context.getString(2131886328), "append");
                AppendUtil.appendResource(adbFragment.context, 2131886798, adbFragment, "append", 1);
                adbFragment.setBusy(false);
                return;
            case 15:
                adbFragment.appendOutput(adbFragment.context.getString(2131886328), "append");
                AppendUtil.appendResource(adbFragment.context, 2131886798, adbFragment, "append", 1);
                adbFragment.setBusy(false);
                return;
            case 16:
                adbFragment.appendOutput(adbFragment.context.getString(2131886219), "append");
                return;
            case 17:
                ConnectionThread connectionThread3 = this.owner;
                adbFragment.adbConnected = true;
                // Mode 17 matches mode 6 on the already-connected path; only mode 3 sets
                // connected, and this path does not post mode 3.
                if (connectionThread3.connected) {
                    StringBuilder sb3 = new StringBuilder().append(adbFragment.context.getString(2131886654)).append(adbFragment.context.getString(2131886336));
                    AppendUtil.appendWithResource(adbFragment.context, 2131886334, sb3, adbFragment, "append");
                }
                return;
            case 18:
                adbFragment.appendOutput(adbFragment.context.getString(2131886328), "append");
                // Printed when the aapt line count matched the watch list.
                adbFragment.appendOutput(adbFragment.context.getString(2131886185), "append");
                return;
            case 19:
                // On a mismatch only this line is added before mode 20 closes the run.
                adbFragment.appendOutput(adbFragment.context.getString(2131886362), "append");
                return;
            case 20:
                // Closing step after the aapt result; it clears the busy state.
                adbFragment.appendOutput(adbFragment.context.getString(2131886705), "append");
                adbFragment.appendOutput(adbFragment.context.getString(2131886328), "append");
                AppendUtil.appendResource(adbFragment.context, 2131886798, adbFragment, "append", 1);
                adbFragment.setBusy(false);
                return;
            case 21:
                // Modes 21 to 23 match modes 18 to 20 for the connect path.
                adbFragment.appendOutput(adbFragment.context.getString(2131886328), "append");
                adbFragment.appendOutput(adbFragment.context.getString(2131886185), "append");
                return;
            case 22:
                adbFragment.appendOutput(adbFragment.context.getString(2131886362), "append");
                return;
            case 23:
                adbFragment.appendOutput(adbFragment.context.getString(2131886705), "append");
                adbFragment.appendOutput(adbFragment.context.getString(2131886328), "append");
                AppendUtil.appendResource(adbFragment.context, 2131886798, adbFragment, "append", 1);
                adbFragment.setBusy(false);
                return;
            case 24:
                // Modes 24 to 28 match modes 7 to 11 on the already-connected path.
                adbFragment.appendOutput(adbFragment.context.getString(2131886328), "append");
                return;
            case 25:
                adbFragment.appendOutput(adbFragment.context.getString(2131886759), "append");
                return;
            case 26:
                adbFragment.appendOutput(adbFragment.context.getString(2131886758), "append");
                return;
            case 27:
                adbFragment.appendOutput(adbFragment.context.getString(2131886757), "append");
                return;
            case 28:
                ConnectionThread connectionThread4 = this.owner;
                AdbShellFragment adbFragment3 = connectionThread4.session;
                adbFragment3.appendOutput(adbFragment3.context.getString(2131886328), "append");
                String[] strArr2 = {"pm list packages -f -U", "pm list packages -f -U -u", "pm list packages -f -3", "command -v awk", "pm list packages -f -d"};
                // Same command string as mode 11, read by the bulk call that follows.
                connectionThread4.command = String.join(";", strArr2);
                adbFragment3.appendOutput(connectionThread4.command, "append");
                return;
            default:
                // Mode 29, the last paced step, lands here, as does any mode without its own case.
                adbFragment.appendOutput(adbFragment.context.getString(2131886328), "append");
                return;
        }
    }
}
