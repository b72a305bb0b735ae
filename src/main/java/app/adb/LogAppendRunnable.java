/*
 * Appends an install command's result to the shell fragment's output: a fixed line, the trimmed
 * result and, when commandList has more than one entry, a hint based on logFile. Both kinds take
 * the same steps.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

import java.io.File;

// Appends a command result to the shell output and, when the log allows, a follow-up message.
public final class LogAppendRunnable implements Runnable {
    /**
     * Both branches of run() are identical, so kind does not change the output.
     */
    public final int kind;
    public final ConnectionCheckThread thread;
    public final String result;
    public final File logFile;

    public LogAppendRunnable(ConnectionCheckThread thread, String result, File logFile, int i) {
        this.kind = i;
        this.thread = thread;
        this.result = result;
        this.logFile = logFile;
    }

    @Override
    public final void run() {
        int i = this.kind;
        ConnectionCheckThread connectionCheckThread = this.thread;
        switch (i) {
            case 0:
                AdbShellFragment fragment = connectionCheckThread.host;
                fragment.appendOutput(fragment.context.getString(2131886328), "append");
                // Trimmed once and used for both the display and the "Exit Code [1]" check.
                String trimmedResult = this.result.trim();
                connectionCheckThread.host.appendOutput(trimmedResult, "append");
                
                // With one command or none, no hint is added.
                if (connectionCheckThread.host.commandList.size() > 1) {
                    String logContent = ApkUtils.packageNameOf(connectionCheckThread.host.context, this.logFile);
                    
                    // If the log file gives no content, one fixed message is appended. With
                    // content, the other message is added only when the result contains "Exit Code
                    // [1]" and the check against commandList passes.
                    if (logContent != null) {
                        if (trimmedResult.contains("Exit Code [1]") && ApkUtils.isListed(logContent, connectionCheckThread.host.commandList)) {
                            connectionCheckThread.host.appendOutput(connectionCheckThread.host.context.getString(R.string.hint_uninstall_existing_first), "append");
                        }
                    } else {
                        connectionCheckThread.host.appendOutput(connectionCheckThread.host.context.getString(R.string.msg_apk_unreadable), "append");
                    }
                }
                break;
                
            // Same steps as case 0.
            default:
                AdbShellFragment fragment2 = connectionCheckThread.host;
                fragment2.appendOutput(fragment2.context.getString(2131886328), "append");
                String trimmedResult2 = this.result.trim();
                connectionCheckThread.host.appendOutput(trimmedResult2, "append");
                
                if (connectionCheckThread.host.commandList.size() > 1) {
                    String logContent2 = ApkUtils.packageNameOf(connectionCheckThread.host.context, this.logFile);
                    
                    if (logContent2 != null) {
                        if (trimmedResult2.contains("Exit Code [1]") && ApkUtils.isListed(logContent2, connectionCheckThread.host.commandList)) {
                            connectionCheckThread.host.appendOutput(connectionCheckThread.host.context.getString(R.string.hint_uninstall_existing_first), "append");
                        }
                    } else {
                        connectionCheckThread.host.appendOutput(connectionCheckThread.host.context.getString(R.string.msg_apk_unreadable), "append");
                    }
                }
                break;
        }
    }
}
