/*
 * Runs one UI step on an AdbShellFragment chosen by kind. It can end a command with log lines and
 * a reset, scroll the output view to its bottom, clear and hide the output, show the connection
 * dialog, reopen the log panel, or flush buffered log text. The flush path hands its text to a
 * MultiTask through the activity's runOnUiThread. Every other kind touches views directly, which
 * Android allows only on the UI thread.
 */
package app.adb;

public final class OutputTask implements Runnable {
    public final AdbShellFragment session;
    public final int kind;

    public OutputTask(AdbShellFragment session, int kind) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final void run() {
        // Kinds 0 to 14 each run a fixed step, and any other value flushes the shared log buffer.
        // Most branches end the same way: append output, add a further message while the watch
        // companion app is not reachable, reset the phase to 0 and clear the busy flag.
        switch (kind) {
            case 0:
                AdbShellFragment session = this.session;
                // Kinds 0, 2, 11, 13 and 14 take the same steps: a leading line, the common
                // message, the optional note, then the reset. Kinds 1, 3 and 5 do the same without
                // the leading line.
                session.appendOutput(session.context.getString(2131886328), "append");
                AdbShellFragment session2 = this.session;
                session2.appendOutput(session2.context.getString(2131886741), "append");
                // The extra message is added only while the watch companion app is not reachable.
                // Otherwise the session gets just the lines above.
                if (!this.session.adbManager.hasNodes) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(this.session.context.getString(2131886581));
                    AppendUtil.appendMessage(this.session.context, 2131886420, builder, this.session, "append");
                }
                // setPhase(0) runs before setBusy(false), so the phase is already back at 0 when
                // the session stops reporting busy.
                this.session.setPhase(0);
                this.session.setBusy(false);
                return;
            case 1:
                session2 = this.session;
                session2.appendOutput(session2.context.getString(2131886741), "append");
                if (!this.session.adbManager.hasNodes) {
                    StringBuilder builder2 = new StringBuilder();
                    builder2.append(this.session.context.getString(2131886581));
                    AppendUtil.appendMessage(this.session.context, 2131886420, builder2, this.session, "append");
                }
                this.session.setPhase(0);
                this.session.setBusy(false);
                return;
            case 2:
                session2 = this.session;
                session2.appendOutput(session2.context.getString(2131886328), "append");
                session2 = this.session;
                session2.appendOutput(session2.context.getString(2131886741), "append");
                if (!this.session.adbManager.hasNodes) {
                    StringBuilder builder3 = new StringBuilder();
                    builder3.append(this.session.context.getString(2131886581));
                    AppendUtil.appendMessage(this.session.context, 2131886420, builder3, this.session, "append");
                }
                this.session.setPhase(0);
                this.session.setBusy(false);
                return;
            case 3:
                session2 = this.session;
                session2.appendOutput(session2.context.getString(2131886741), "append");
                if (!this.session.adbManager.hasNodes) {
                    StringBuilder builder4 = new StringBuilder();
                    builder4.append(this.session.context.getString(2131886581));
                    AppendUtil.appendMessage(this.session.context, 2131886420, builder4, this.session, "append");
                }
                this.session.setPhase(0);
                this.session.setBusy(false);
                return;
            case 4:
                session2 = this.session;
                // Kinds 4, 9 and 10 all scroll outputScroll to the bottom edge of outputText.
                // getBottom is read when the task runs, not when it was posted.
                session2.outputScroll.smoothScrollTo(0, session2.outputText.getBottom());
                return;
            case 5:
                session2 = this.session;
                session2.appendOutput(session2.context.getString(2131886741), "append");
                if (!this.session.adbManager.hasNodes) {
                    StringBuilder builder5 = new StringBuilder();
                    builder5.append(this.session.context.getString(2131886581));
                    AppendUtil.appendMessage(this.session.context, 2131886420, builder5, this.session, "append");
                }
                this.session.setPhase(0);
                this.session.setBusy(false);
                return;
            case 6:
                // Kind 6 only opens the connection dialog and leaves busy and phase as they are.
                this.session.showConnectionDialog();
                return;
            case 7:
                session2 = this.session;
                session2.appendOutput(session2.context.getString(2131886328), "append");
                session2 = this.session;
                // Unlike the reset kinds, kind 7 writes a styled message, clears busy before the
                // optional note and leaves the phase unchanged.
                AppendUtil.appendStyled(session2.context, 2131886742, session2, "append", 0);
                this.session.setBusy(false);
                if (!this.session.adbManager.hasNodes) {
                    StringBuilder builder6 = new StringBuilder();
                    builder6.append(this.session.context.getString(2131886581));
                    AppendUtil.appendMessage(this.session.context, 2131886420, builder6, this.session, "append");
                }
                return;
            case 8:
                session2 = this.session;
                // The text is emptied first and the view then hidden. Visibility 4 is
                // View.INVISIBLE, so the view keeps its space in the layout.
                session2.outputText.setText("");
                this.session.outputText.setVisibility(4);
                return;
            case 9:
                session2 = this.session;
                session2.outputScroll.smoothScrollTo(0, session2.outputText.getBottom());
                return;
            case 10:
                session2 = this.session;
                session2.outputScroll.smoothScrollTo(0, session2.outputText.getBottom());
                return;
            case 11:
                session2 = this.session;
                session2.appendOutput(session2.context.getString(2131886328), "append");
                session2 = this.session;
                session2.appendOutput(session2.context.getString(2131886741), "append");
                if (!this.session.adbManager.hasNodes) {
                    StringBuilder builder7 = new StringBuilder();
                    builder7.append(this.session.context.getString(2131886581));
                    AppendUtil.appendMessage(this.session.context, 2131886420, builder7, this.session, "append");
                }
                this.session.setPhase(0);
                this.session.setBusy(false);
                return;
            case 12:
                session2 = this.session;
                session2.appendOutput(session2.context.getString(2131886328), "append");
                session2 = this.session;
                // Kind 12 leaves the phase alone. After the styled message it clears busy, makes
                // both panels visible (0 is View.VISIBLE), resets the output height and sets the
                // expand button's text from a string resource.
                AppendUtil.appendStyled(session2.context, 2131886293, session2, "append", 0);
                this.session.setBusy(false);
                this.session.expandedPanel.setVisibility(0);
                this.session.logPanel.setVisibility(0);
                this.session.resetOutputHeight();
                this.session.expandButton.setText(2131886345);
                return;
            case 13:
                session2 = this.session;
                session2.appendOutput(session2.context.getString(2131886328), "append");
                session2 = this.session;
                session2.appendOutput(session2.context.getString(2131886741), "append");
                if (!this.session.adbManager.hasNodes) {
                    StringBuilder builder8 = new StringBuilder();
                    builder8.append(this.session.context.getString(2131886581));
                    AppendUtil.appendMessage(this.session.context, 2131886420, builder8, this.session, "append");
                }
                this.session.setPhase(0);
                this.session.setBusy(false);
                return;
            case 14:
                session2 = this.session;
                session2.appendOutput(session2.context.getString(2131886328), "append");
                session2 = this.session;
                session2.appendOutput(session2.context.getString(2131886741), "append");
                if (!this.session.adbManager.hasNodes) {
                    StringBuilder builder9 = new StringBuilder();
                    builder9.append(this.session.context.getString(2131886581));
                    AppendUtil.appendMessage(this.session.context, 2131886420, builder9, this.session, "append");
                }
                this.session.setPhase(0);
                this.session.setBusy(false);
                return;
            default:
                session2 = this.session;
                // logBuffer is also the lock, so reading clearPending, copying the text and
                // emptying the buffer happen as one step for any writer that locks the same
                // object. Text added after the copy waits for the next flush.
                synchronized (session2.logBuffer) {
                    // The flag is read and reset under the lock, so a pending clear request is
                    // passed to exactly one MultiTask.
                    boolean clear = session2.clearPending;
                    session2.clearPending = false;
                    String text = session2.logBuffer.toString();
                    session2.logBuffer.setLength(0);
                    // Only the copied string and the flag go to the UI thread. The buffer itself
                    // is not handed over, so it can be refilled at once.
                    session2.activity.runOnUiThread(new MultiTask(1, session2, text, clear));
                }
                session2.flushPending = false;
                return;
        }
    }
}
