/*
 * Writes resource 2131886328 and a caller-supplied message to a ScreenRecordThread's
 * AdbShellFragment output, chosen by kind, on the UI thread. Kinds 0 and 3 add resource 2131886672
 * before the message. Kind 2 and the default write just those two parts. Kind 1 reports a failed
 * connection and returns the fragment to phase 0 with busy cleared.
 */
package app.adb;

public final class UiLogRunnable implements Runnable {
    public final int kind;
    public final ScreenRecordThread session;
    /**
     * Printed as given. ConnectionResultConsumer passes the command for kinds 2 and 4 and the
     * device name for kind 1.
     */
    public final String message;

    public UiLogRunnable(ScreenRecordThread screenRecordThread, String str, int i2) {
        this.kind = i2;
        this.session = screenRecordThread;
        this.message = str;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AdbShellFragment adbShellFragment = session.activity;
                adbShellFragment.appendOutput(adbShellFragment.context.getString(2131886328), "append");
                adbShellFragment.appendOutput(adbShellFragment.context.getString(2131886672), "append");
                adbShellFragment.appendOutput(message, "append");
                return;
            case 1:
                AdbShellFragment adbShellFragment2 = session.activity;
                adbShellFragment2.appendOutput(adbShellFragment2.context.getString(2131886653), "append");
                adbShellFragment2.appendOutput(adbShellFragment2.context.getString(2131886328), "append");
                adbShellFragment2.appendOutput(message, "append");
                adbShellFragment2.appendOutput(adbShellFragment2.context.getString(2131886419), "append");
                StringBuilder sb = new StringBuilder();
                // The extra text is added only when adbManager.hasNodes is false. In either case
                // the fragment is reset to phase 0 and busy is cleared, which ends the attempt.
                if (!adbShellFragment2.adbManager.hasNodes) {
                    sb.append(adbShellFragment2.context.getString(2131886581));
                    MessageHelper.appendText(adbShellFragment2.context, 2131886420, sb, adbShellFragment2, "append");
                }
                adbShellFragment2.setPhase(0);
                adbShellFragment2.setBusy(false);
                return;
            case 2:
                AdbShellFragment adbShellFragment3 = session.activity;
                adbShellFragment3.appendOutput(adbShellFragment3.context.getString(2131886328), "append");
                adbShellFragment3.appendOutput(message, "append");
                return;
            case 3:
                AdbShellFragment adbShellFragment4 = session.activity;
                adbShellFragment4.appendOutput(adbShellFragment4.context.getString(2131886328), "append");
                adbShellFragment4.appendOutput(adbShellFragment4.context.getString(2131886672), "append");
                adbShellFragment4.appendOutput(message, "append");
                return;
            // ConnectionResultConsumer uses kind 4, which lands here.
            default:
                AdbShellFragment adbShellFragment5 = session.activity;
                adbShellFragment5.appendOutput(adbShellFragment5.context.getString(2131886328), "append");
                adbShellFragment5.appendOutput(message, "append");
                return;
        }
    }
}
