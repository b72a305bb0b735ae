/*
 * Switches the logcat screen from the plain text view to the list view and starts a new export
 * buffer with a timestamped header. Both mode branches run the same steps with the formatter and
 * the owning ConnectionWatcher. It reads and changes views, so it must run on the UI thread.
 * Afterwards logContent starts with the export marker line, a blank line and the header.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

import android.view.View;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public final class LogcatExportTask implements Runnable {
    public final int mode;
    public final ConnectionWatcher worker;
    public final DateTimeFormatter formatter;

    public LogcatExportTask(ConnectionWatcher connectionWatcher, DateTimeFormatter dateTimeFormatter, int i) {
        this.mode = i;
        this.worker = connectionWatcher;
        this.formatter = dateTimeFormatter;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ConnectionWatcher connectionWatcher = this.worker;
                LogcatFragment logcatFragment = connectionWatcher.host;
                logcatFragment.scrolled = true;
                // When the watcher's failed flag is set, a status line and a separator go to the
                // text log before that text is saved below.
                if (connectionWatcher.failed) {
                    logcatFragment.writeLog(logcatFragment.appContext.getString(R.string.tag_info) + logcatFragment.appContext.getString(R.string.char_space_sep) + logcatFragment.appContext.getString(R.string.status_ok_mark), "append");
                    logcatFragment.writeLog(logcatFragment.appContext.getString(R.string.output_separator), "append");
                }
                // The text is captured after those lines, so savedLogText includes them.
                logcatFragment.savedLogText = logcatFragment.logTextView.getText().toString();
                logcatFragment.logScrollView.setVisibility(View.GONE);
                logcatFragment.logRecyclerView.setVisibility(View.VISIBLE);
                logcatFragment.clearButton.setVisibility(View.GONE);
                // With a dd/MM/yyyy HH:mm:ss formatter, as ConnectionWatcher creates, this gives a
                // 19-character timestamp.
                String format = LocalDateTime.now().format(this.formatter);
                // logContent ends with a CRLF after the timestamp. The list line below has the
                // same text without that trailing CRLF.
                logcatFragment.logContent = AppendUtil.concat("LOGCAT START\r\nSAMPLEDEV WEAROS MANAGER\r\n", format, "\r\n");
                // The list line is added before the marker is prepended, so the marker goes only
                // into logContent.
                logcatFragment.logAdapter.addLine("LOGCAT START\r\nSAMPLEDEV WEAROS MANAGER\r\n" + format);
                // Header that marks the text as an exported logcat file
                logcatFragment.logContent = "THIS_IS_EXAMPLEDEV_WEAROS_MANAGER_EXPORT_FILE:LOGCAT:DO_NOT_CHANGE!\r\n\r\n" + logcatFragment.logContent;
                break;
            default:
                // Same steps as case 0.
                ConnectionWatcher connectionWatcher2 = this.worker;
                LogcatFragment logcatFragment2 = connectionWatcher2.host;
                logcatFragment2.scrolled = true;
                if (connectionWatcher2.failed) {
                    logcatFragment2.writeLog(logcatFragment2.appContext.getString(R.string.tag_info) + logcatFragment2.appContext.getString(R.string.char_space_sep) + logcatFragment2.appContext.getString(R.string.status_ok_mark), "append");
                    logcatFragment2.writeLog(logcatFragment2.appContext.getString(R.string.output_separator), "append");
                }
                logcatFragment2.savedLogText = logcatFragment2.logTextView.getText().toString();
                logcatFragment2.logScrollView.setVisibility(View.GONE);
                logcatFragment2.logRecyclerView.setVisibility(View.VISIBLE);
                logcatFragment2.clearButton.setVisibility(View.GONE);
                String format2 = LocalDateTime.now().format(this.formatter);
                logcatFragment2.logContent = AppendUtil.concat("LOGCAT START\r\nSAMPLEDEV WEAROS MANAGER\r\n", format2, "\r\n");
                logcatFragment2.logAdapter.addLine("LOGCAT START\r\nSAMPLEDEV WEAROS MANAGER\r\n" + format2);
                logcatFragment2.logContent = "THIS_IS_EXAMPLEDEV_WEAROS_MANAGER_EXPORT_FILE:LOGCAT:DO_NOT_CHANGE!\r\n\r\n" + logcatFragment2.logContent;
                break;
        }
    }
}
