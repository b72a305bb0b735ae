/*
 * A UI-thread step that writes one stage of the install flow into the AdbShellFragment output,
 * chosen by mode. Modes 3, 4 and 5 report an install on a device that was already connected. Mode
 * 2 announces a connect, after which mode 6 or modes 7, 0 and 1 follow. The owner's cancelled flag
 * is set by mode 2 and read by modes 3 and 7, and modes 1, 5 and 6 end the flow with
 * setBusy(false).
 */
package app.adb;

import com.renbeza.wearosmanager.R;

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
                AdbShellFragment adbFragment = connectionCheckThread.host;
                // Mode 0 is the summary after a connect; it prints owner.index as it stands when
                // this step runs.
                adbFragment.appendOutput(adbFragment.context.getString(2131886328), "append");
                // Placeholder "XXX" in the message is replaced by the count
                adbFragment.appendOutput(adbFragment.context.getString(R.string.msg_installed_count_xxx).replaceAll("(?i)XXX", String.valueOf(connectionCheckThread.index)), "append");
                return;
            case 1:
                AdbShellFragment adbFragment2 = this.owner.host;
                adbFragment2.appendOutput(adbFragment2.context.getString(2131886328), "append");
                AppendUtil.appendResource(adbFragment2.context, 2131886798, adbFragment2, "append", 1);
                // Clearing the busy state marks the end of the flow after a connect.
                adbFragment2.setBusy(false);
                return;
            case 2:
                ConnectionCheckThread connectionCheckThread3 = this.owner;
                // Remembered so that the later connected step (mode 7) adds the lines that follow
                // a connect.
                connectionCheckThread3.cancelled = true;
                AdbShellFragment adbFragment3 = connectionCheckThread3.host;
                adbFragment3.appendOutput(adbFragment3.context.getString(2131886292), "append");
                return;
            case 3:
                ConnectionCheckThread connectionCheckThread4 = this.owner;
                AdbShellFragment adbFragment4 = connectionCheckThread4.host;
                // adbConnected is set on every connected report, whether or not a connect was
                // needed.
                adbFragment4.adbConnected = true;
                // The extra lines and separator appear only if mode 2 marked this owner earlier.
                if (connectionCheckThread4.cancelled) {
                    StringBuilder sb = new StringBuilder().append(adbFragment4.context.getString(2131886654)).append(adbFragment4.context.getString(2131886336));
                    AppendUtil.appendWithResource(adbFragment4.context, 2131886334, sb, adbFragment4, "append");
                    adbFragment4.appendOutput(adbFragment4.context.getString(2131886328), "append");
                }
                // These strings and the resource line are appended on every connected report.
                StringBuilder sb2 = new StringBuilder().append(adbFragment4.context.getString(2131886287)).append(adbFragment4.context.getString(2131886336));
                AppendUtil.appendWithResource(adbFragment4.context, 2131886334, sb2, adbFragment4, "append");
                return;
            case 4:
                ConnectionCheckThread connectionCheckThread5 = this.owner;
                AdbShellFragment adbFragment5 = connectionCheckThread5.host;
                adbFragment5.appendOutput(adbFragment5.context.getString(2131886328), "append");
                // Same count message as mode 0. The (?i) flag also matches a lowercase xxx, and
                // replaceAll replaces each occurrence.
                adbFragment5.appendOutput(adbFragment5.context.getString(R.string.msg_installed_count_xxx).replaceAll("(?i)XXX", String.valueOf(connectionCheckThread5.index)), "append");
                return;
            case 5:
                AdbShellFragment adbFragment6 = this.owner.host;
                adbFragment6.appendOutput(adbFragment6.context.getString(2131886328), "append");
                AppendUtil.appendResource(adbFragment6.context, 2131886798, adbFragment6, "append", 1);
                // Closing step on the already-connected path.
                adbFragment6.setBusy(false);
                return;
            case 6:
                AdbShellFragment adbFragment7 = this.owner.host;
                // Connect failure: the messages are printed and the busy state is cleared without
                // installing anything.
                adbFragment7.appendOutput(adbFragment7.context.getString(2131886653), "append");
                AppendUtil.appendResource(adbFragment7.context, 2131886419, adbFragment7, "append", 0);
                adbFragment7.setBusy(false);
                return;
            default:
                ConnectionCheckThread connectionCheckThread8 = this.owner;
                AdbShellFragment adbFragment8 = connectionCheckThread8.host;
                // The default branch is mode 7, the connected step after a connect, and it matches
                // mode 3.
                adbFragment8.adbConnected = true;
                if (connectionCheckThread8.cancelled) {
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
