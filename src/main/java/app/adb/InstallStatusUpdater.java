package app.adb;

/**
 * UI-thread status messages for the install flow. Case 3 matches default, 4 matches 0, and 5
 * matches 1; only the numbers differ. Only the finishing modes 1, 5 and 6 clear the busy state.
 */
public final class InstallStatusUpdater implements Runnable {
    public final int mode;
    public final ConnectionCheckThread owner;

    public InstallStatusUpdater(ConnectionCheckThread connectionCheckThread, int i) {
        this.mode = i;
        this.owner = connectionCheckThread;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                ConnectionCheckThread connectionCheckThread = this.owner;
                AdbFragment adbFragment = connectionCheckThread.fragment;
                adbFragment.appendOutput(adbFragment.context.getString(2131886328), "append");
                // Placeholder "XXX" in the message is replaced by the count
                adbFragment.appendOutput(adbFragment.context.getString(2131886734).replaceAll("(?i)XXX", String.valueOf(connectionCheckThread.installedCount)), "append");
                return;
            case 1:
                AdbFragment adbFragment2 = this.owner.fragment;
                adbFragment2.appendOutput(adbFragment2.context.getString(2131886328), "append");
                AppendUtil.appendResource(adbFragment2.context, 2131886798, adbFragment2, "append", 1);
                adbFragment2.setBusy(false);
                return;
            case 2:
                ConnectionCheckThread connectionCheckThread3 = this.owner;
                // This flag is read by mode 3 and default. On the connect path this mode is posted
                // first, so the flag is already set when they run.
                connectionCheckThread3.reconnected = true;
                AdbFragment adbFragment3 = connectionCheckThread3.fragment;
                adbFragment3.appendOutput(adbFragment3.context.getString(2131886292), "append");
                return;
            case 3:
                ConnectionCheckThread connectionCheckThread4 = this.owner;
                AdbFragment adbFragment4 = connectionCheckThread4.fragment;
                // Set on the UI thread once the connection is confirmed. It is set whether or not
                // a reconnect happened.
                adbFragment4.adbConnected = true;
                // After a reconnect, extra lines are written before the normal connected message.
                if (connectionCheckThread4.reconnected) {
                    StringBuilder sb = new StringBuilder().append(adbFragment4.context.getString(2131886654)).append(adbFragment4.context.getString(2131886336));
                    AppendUtil.appendWithResource(adbFragment4.context, 2131886334, sb, adbFragment4, "append");
                    adbFragment4.appendOutput(adbFragment4.context.getString(2131886328), "append");
                }
                StringBuilder sb2 = new StringBuilder().append(adbFragment4.context.getString(2131886287)).append(adbFragment4.context.getString(2131886336));
                AppendUtil.appendWithResource(adbFragment4.context, 2131886334, sb2, adbFragment4, "append");
                return;
            case 4:
                ConnectionCheckThread connectionCheckThread5 = this.owner;
                AdbFragment adbFragment5 = connectionCheckThread5.fragment;
                adbFragment5.appendOutput(adbFragment5.context.getString(2131886328), "append");
                adbFragment5.appendOutput(adbFragment5.context.getString(2131886734).replaceAll("(?i)XXX", String.valueOf(connectionCheckThread5.installedCount)), "append");
                return;
            case 5:
                AdbFragment adbFragment6 = this.owner.fragment;
                adbFragment6.appendOutput(adbFragment6.context.getString(2131886328), "append");
                AppendUtil.appendResource(adbFragment6.context, 2131886798, adbFragment6, "append", 1);
                adbFragment6.setBusy(false);
                return;
            case 6:
                AdbFragment adbFragment7 = this.owner.fragment;
                adbFragment7.appendOutput(adbFragment7.context.getString(2131886653), "append");
                // Connection failure: the flow stops here without installing anything.
                AppendUtil.appendResource(adbFragment7.context, 2131886419, adbFragment7, "append", 0);
                adbFragment7.setBusy(false);
                return;
            default:
                ConnectionCheckThread connectionCheckThread8 = this.owner;
                AdbFragment adbFragment8 = connectionCheckThread8.fragment;
                adbFragment8.adbConnected = true;
                if (connectionCheckThread8.reconnected) {
                    StringBuilder sb3 = new StringBuilder().append(adbFragment8.context.getString(2131886654)).append(adbFragment8.context.getString(2131886336));
                    AppendUtil.appendWithResource(adbFragment8.context, 2131886334, sb3, adbFragment8, "append");
                    adbFragment8.appendOutput(adbFragment8.context.getString(2131886328), "append");
                }
                StringBuilder sb4 = new StringBuilder().append(adbFragment8.context.getString(2131886287)).append(adbFragment8.context.getString(2131886336));
                AppendUtil.appendWithResource(adbFragment8.context, 2131886334, sb4, adbFragment8, "append");
                return;
        }
    }
}
