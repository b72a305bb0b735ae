/*
 * Runs one UI step on a LogcatFragment chosen by kind; CancelTask posts kinds 1, 2 and 3. Kind 0
 * scrolls the log to its bottom. Kinds 1, 2 and the default write log lines, set the connection
 * state to 0 and hide the progress indicator. Kind 1 and the default also add a two-part note
 * while adbManager reports no nodes.
 */
package app.adb;

public final class ScrollTask implements Runnable {
    public final LogcatFragment session;
    public final int kind;

    public ScrollTask(LogcatFragment session, int kind) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                session.logScrollView.smoothScrollTo(0, session.logTextView.getBottom());
                return;

            case 1:
                LogcatFragment session = this.session;
                session.writeLog(session.appContext.getString(2131886328), "append");
                LogcatFragment logcatFragment = this.session;
                logcatFragment.writeLog(logcatFragment.appContext.getString(2131886742), "append");
                // State and progress are reset before the note, so in kind 1 the note is the last
                // line written.
                this.session.setConnectionState(0);
                this.session.setProgressVisible(false);
                if (!this.session.adbManager.hasNodes) {
                    LogcatFragment logcatFragment1 = this.session;
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(logcatFragment1.appContext.getString(2131886581));
                    // The two strings are joined by hand and written with writeLog, where
                    // OutputTask passes the second one to AppendUtil.appendMessage instead.
                    stringBuilder.append(logcatFragment1.appContext.getString(2131886420));
                    logcatFragment1.writeLog(stringBuilder.toString(), "append");
                }
                return;

            case 2:
                LogcatFragment session2 = this.session;
                session2.writeLog(session2.appContext.getString(2131886328), "append");
                LogcatFragment logcatFragment2 = this.session;
                logcatFragment2.writeLog(logcatFragment2.appContext.getString(2131886293), "append");
                this.session.setConnectionState(0);
                this.session.setProgressVisible(false);
                // break has the same effect as return here, since nothing follows the switch.
                break;

            default:
                LogcatFragment session3 = this.session;
                session3.writeLog(session3.appContext.getString(2131886741), "append");
                // In the default kind, the 2131886328 line is written only inside the no-nodes
                // branch, before the note. When nodes exist, only the first line is written before
                // the reset.
                if (!this.session.adbManager.hasNodes) {
                    LogcatFragment logcatFragment3 = this.session;
                    logcatFragment3.writeLog(logcatFragment3.appContext.getString(2131886328), "append");
                    LogcatFragment logcatFragment4 = this.session;
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(logcatFragment4.appContext.getString(2131886581));
                    stringBuilder.append(logcatFragment4.appContext.getString(2131886420));
                    logcatFragment4.writeLog(stringBuilder.toString(), "append");
                }
                this.session.setConnectionState(0);
                this.session.setProgressVisible(false);
                return;
        }
    }
}
