/*
 * Applies one UI change to the connection's AdbShellFragment: it appends status lines through
 * appendOutput and AppendUtil, clears busy, resets phase or sets connection flags.
 * ShellOutputConsumer posts these kinds after each adb step. Kinds 0 and 4 take the same steps, as
 * do 1 and 5, and 3 and the default.
 */
package app.adb;

// UI updates posted by the connection thread; kind selects which one.
public final class StatusUpdateRunnable implements Runnable {
    /**
     * Cases 0 to 6 are explicit; kind 7 and any other value reach the default.
     */
    public final int kind;
    public final ConnectionThread thread;

    public StatusUpdateRunnable(ConnectionThread thread, int i) {
        this.kind = i;
        this.thread = thread;
    }

    @Override
    public final void run() {
        int i = this.kind;
        ConnectionThread connectionThread = this.thread;
        switch (i) {
            case 0:
                AdbShellFragment fragment = connectionThread.session;
                AppendUtil.appendString(fragment.context, 2131886255, fragment, "append", 1);
                // Kinds 0 and 4 are posted when a wait is interrupted; clearing busy ends that
                // attempt.
                fragment.setBusy(false);
                break;
            case 1:
                AdbShellFragment fragment2 = connectionThread.session;
                fragment2.appendOutput(fragment2.context.getString(2131886328), "append");
                AppendUtil.appendString(fragment2.context, 2131886798, fragment2, "append", 1);
                fragment2.setBusy(false);
                break;
            case 2:
                // Posted just before connect runs; this flag makes kinds 3 and 7 add the extra
                // line.
                connectionThread.connected = true;
                AdbShellFragment fragment3 = connectionThread.session;
                fragment3.appendOutput(fragment3.context.getString(2131886292), "append");
                break;
            case 3:
                AdbShellFragment fragment4 = connectionThread.session;
                // Marks adb as connected, adds a line only if this attempt ran connect, then a
                // second line and the serial.
                fragment4.adbConnected = true;
                if (connectionThread.connected) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(fragment4.context.getString(2131886654));
                    sb.append(fragment4.context.getString(2131886336));
                    AppendUtil.appendBuilder(fragment4.context, 2131886334, sb, fragment4, "append");
                }
                StringBuilder sb2 = new StringBuilder();
                sb2.append(fragment4.context.getString(2131886699));
                sb2.append(fragment4.context.getString(2131886336));
                AppendUtil.appendBuilder(fragment4.context, 2131886334, sb2, fragment4, "append");
                fragment4.appendOutput(connectionThread.serial, "append");
                break;
            case 4:
                AdbShellFragment fragment5 = connectionThread.session;
                AppendUtil.appendString(fragment5.context, 2131886255, fragment5, "append", 1);
                fragment5.setBusy(false);
                break;
            case 5:
                AdbShellFragment fragment6 = connectionThread.session;
                fragment6.appendOutput(fragment6.context.getString(2131886328), "append");
                AppendUtil.appendString(fragment6.context, 2131886798, fragment6, "append", 1);
                fragment6.setBusy(false);
                break;
            case 6:
                AdbShellFragment fragment7 = connectionThread.session;
                // Posted when the connect output reads as disconnected.
                fragment7.appendOutput(fragment7.context.getString(2131886653), "append");
                fragment7.appendOutput(fragment7.context.getString(2131886419), "append");
                
                // The third line appears only when adbManager.hasNodes is false.
                if (!fragment7.adbManager.hasNodes) {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append(fragment7.context.getString(2131886581));
                    AppendUtil.appendBuilder(fragment7.context, 2131886420, sb3, fragment7, "append");
                }
                
                // Resets phase to 0 and clears busy, ending the attempt.
                fragment7.setPhase(0);
                fragment7.setBusy(false);
                break;
            // Kind 7, posted after a successful connect, takes the same steps as case 3.
            default:
                AdbShellFragment fragment8 = connectionThread.session;
                fragment8.adbConnected = true;
                if (connectionThread.connected) {
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append(fragment8.context.getString(2131886654));
                    sb4.append(fragment8.context.getString(2131886336));
                    AppendUtil.appendBuilder(fragment8.context, 2131886334, sb4, fragment8, "append");
                }
                StringBuilder sb5 = new StringBuilder();
                sb5.append(fragment8.context.getString(2131886699));
                sb5.append(fragment8.context.getString(2131886336));
                AppendUtil.appendBuilder(fragment8.context, 2131886334, sb5, fragment8, "append");
                fragment8.appendOutput(connectionThread.serial, "append");
                break;
        }
    }
}
