/*
 * Appends two lines through the manager's appendOutput: a scan-start message with the IP filled
 * in, then the wait message.
 */
package app.adb2;

import android.content.Context;
import com.renbeza.wearosmanager.R;
import android.widget.ScrollView;
import android.widget.TextView;

public final class StatusUpdater implements Runnable {
    public final int mode;
    public final TextView statusView;
    public final ScrollView scrollView;
    public final AdbManager helper;
    public final String ipAddress;


    public StatusUpdater(AdbManager helper,
                         TextView statusView, String ipAddress, ScrollView scrollView,
                         int initialStatus
                         ) {
        this.mode = initialStatus;
        this.helper = helper;

        this.statusView = statusView;
        this.ipAddress = ipAddress;

        this.scrollView = scrollView;
    }


    @Override
    public void run() {
        // Mode 1 selects the start_port_scanning text; 0 and every other value use
        // starting_port_scan, and all cases then add msg_wait.
        switch (this.mode ) {
            case 0: {
                AdbManager helper = this.helper;

                Context context = helper.context;
                // replaceAll swaps each "XX", in any letter case, for the IP. The IP is read as a
                // replacement string, so a $ or a backslash in it would be treated specially,
                // while digits and dots are copied as they are.
                String scanMsg = context.getString(R.string.starting_port_scan).replaceAll("(?i)XX", ipAddress);
                helper.appendOutput(statusView, scanMsg, scrollView);
                String waitMessage = context.getString(R.string.msg_wait);
                helper.appendOutput(statusView, waitMessage, scrollView);
            } break;

            case 1: {

                AdbManager helper = this.helper;
                Context context = helper.context;
                String scanMsg = context.getString(R.string.start_port_scanning).replaceAll("(?i)XX", ipAddress);
                helper.appendOutput(statusView, scanMsg, scrollView);
                String waitMessage = context.getString(R.string.msg_wait);
                helper.appendOutput(statusView, waitMessage, scrollView);
            } break;
            default: {
                AdbManager helper = this.helper;
                Context context = helper.context;
                String scanMsg = context.getString(R.string.starting_port_scan).replaceAll("(?i)XX", ipAddress);
                helper.appendOutput(statusView, scanMsg, scrollView);
                String waitMessage = context.getString(R.string.msg_wait);
                helper.appendOutput(statusView, waitMessage, scrollView);
            }
        }
    }
}
