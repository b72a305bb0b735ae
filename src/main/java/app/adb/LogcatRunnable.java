package app.adb;

import android.view.View;

import com.renbeza.wearosmanager.R;

import java.time.LocalDateTime;

public final class LogcatRunnable implements Runnable {
    /**
     * The posters use 0 when the first check fails, 1 and 3 when a capture ends, and 2 when the
     * check after the "connect" request fails.
     */
    public final int switchingField;
    public final ConnectionWatcher owner;

    public LogcatRunnable(ConnectionWatcher connectionWatcher, int i) {
        this.switchingField = i;
        this.owner = connectionWatcher;
    }

    @Override
    public final void run() {
        StringBuilder sb;
        switch (this.switchingField) {
            case 0:
                {
                    ConnectionWatcher logcatThread = this.owner;
                    // Only the flag is set here; the "connect" retry is sent by
                    // ConnectionStateHandler, not by this task.
                    logcatThread.failed = true;
                    LogcatFragment logcatFragment = logcatThread.host;
                    logcatFragment.writeLog(logcatFragment.appContext.getString(2131886292), "append");
                    return;
                }
            case 1:
                {
                    // The time is read once, so the saved text and the list line show the same
                    // timestamp.
                    LocalDateTime currentTime = LocalDateTime.now();
                    String str2 = "LOGCAT END\r\nACME DEVICE TOOLKIT";
                    // The saved form has CRLF on both ends, while the list line added below has
                    // none at either end.
                    String str = "\r\n" + str2 + "\r\n" + currentTime + "\r\n";

                    ConnectionWatcher logcatThread2 = this.owner;
                    LogcatFragment fragment = logcatThread2.host;
                    LogcatFragment.appendLogContent(fragment, str);
                    fragment.logAdapter.addLine(str2 + "\r\n" + currentTime);
                    // addLine has just added an item, so getItemCount() - 1 is at least 0 and
                    // points at the banner line.
                    fragment.logRecyclerView.scrollToPosition(fragment.logAdapter.getItemCount() - 1);
                    LogcatFragment logcatFragment = fragment;
                    // Joins nine resource strings in a fixed order; the visible log below gets the
                    // same sequence without the line-break entries.
                    String str3 = logcatFragment.appContext.getString(R.string.logs_ln) + logcatFragment.appContext.getString(R.string.logs_log) + logcatFragment.appContext.getString(R.string.logs_ln) + logcatFragment.appContext.getString(R.string.logs_dashes) + logcatFragment.appContext.getString(R.string.logs_ln) + logcatFragment.appContext.getString(R.string.logs_log) + logcatFragment.appContext.getString(R.string.logs_ln) + logcatFragment.appContext.getString(R.string.logs_eot) + logcatFragment.appContext.getString(R.string.logs_ln);
                    sb = new StringBuilder();
                    sb.append(logcatFragment.savedLogText);
                    sb.append(str3);
                    logcatFragment.savedLogText = sb.toString();
                    // Once the capture ends, the text view replaces the live list and the clear
                    // button is made visible.
                    logcatFragment.logScrollView.setVisibility(View.VISIBLE);
                    logcatFragment.logRecyclerView.setVisibility(View.GONE);
                    logcatFragment.clearButton.setVisibility(View.VISIBLE);
                    logcatFragment.writeLog(logcatFragment.appContext.getString(R.string.logs_log), "append");
                    logcatFragment.writeLog(logcatFragment.appContext.getString(R.string.logs_dashes), "append");
                    logcatFragment.writeLog(logcatFragment.appContext.getString(R.string.logs_log), "append");
                    logcatFragment.writeLog(logcatFragment.appContext.getString(R.string.logs_eot), "append");
                    // The logging state is reset to 0 and progress is hidden only after all of the
                    // text has been written.
                    logcatFragment.setLoggingState(0);
                    logcatFragment.setProgressVisible(false);
                    return;
                }
            case 2:
                {
                    LogcatFragment logcatFragment2 = this.owner.host;
                    logcatFragment2.writeLog(logcatFragment2.appContext.getString(R.string.logs_logface_closed), "append");
                    logcatFragment2.writeLog(logcatFragment2.appContext.getString(R.string.logs_log), "append");
                    logcatFragment2.writeLog(logcatFragment2.appContext.getString(R.string.logs_logface_closed_2), "append");
                    // The extra notice is written only when the adb manager reports no nodes, and
                    // it is prefixed with a line-break string.
                    if (!logcatFragment2.adbManager.hasNodes) {
                        logcatFragment2.writeLog(logcatFragment2.appContext.getString(R.string.logs_ln) + logcatFragment2.appContext.getString(R.string.logs_logface_disabled), "append");
                    }
                    // Connection state 0 is set here, in contrast to modes 1 and 3, which reset
                    // the logging state.
                    logcatFragment2.setConnectionState(0);
                    logcatFragment2.setProgressVisible(false);
                    return;
                }
            default:
                {
                    // Same closing sequence as mode 1; ConnectionStateHandler reaches it with
                    // value 3 from its retry path.
                    LocalDateTime dateTime = LocalDateTime.now();
                    String str5 = "LOGCAT END\r\nACME DEVICE TOOLKIT";
                    String str4 = "\r\n" + str5 + "\r\n" + dateTime + "\r\n";
                    LogcatFragment fragment3 = this.owner.host;
                    LogcatFragment.appendLogContent(fragment3, str4);
                    fragment3.logAdapter.addLine(str5 + "\r\n" + dateTime);
                    fragment3.logRecyclerView.scrollToPosition(fragment3.logAdapter.getItemCount() - 1);
                    LogcatFragment logcatFragment3 = fragment3;
                    String str6 = logcatFragment3.appContext.getString(R.string.logs_ln) + logcatFragment3.appContext.getString(R.string.logs_log) + logcatFragment3.appContext.getString(R.string.logs_ln) + logcatFragment3.appContext.getString(R.string.logs_dashes) + logcatFragment3.appContext.getString(R.string.logs_ln) + logcatFragment3.appContext.getString(R.string.logs_log) + logcatFragment3.appContext.getString(R.string.logs_ln) + logcatFragment3.appContext.getString(R.string.logs_eot) + logcatFragment3.appContext.getString(R.string.logs_ln);
                    sb = new StringBuilder();
                    sb.append(logcatFragment3.savedLogText);
                    sb.append(str6);
                    logcatFragment3.savedLogText = sb.toString();
                    logcatFragment3.logScrollView.setVisibility(View.VISIBLE);
                    logcatFragment3.logRecyclerView.setVisibility(View.GONE);
                    logcatFragment3.clearButton.setVisibility(View.VISIBLE);
                    logcatFragment3.writeLog(logcatFragment3.appContext.getString(R.string.logs_log), "append");
                    logcatFragment3.writeLog(logcatFragment3.appContext.getString(R.string.logs_dashes), "append");
                    logcatFragment3.writeLog(logcatFragment3.appContext.getString(R.string.logs_log), "append");
                    logcatFragment3.writeLog(logcatFragment3.appContext.getString(R.string.logs_eot), "append");
                    logcatFragment3.setLoggingState(0);
                    logcatFragment3.setProgressVisible(false);
                    return;
                }
        }
    }
}
