/*
 * Handles dialog buttons for LogcatFragment. Type 6 copies the address and port into
 * statusNotifier and recyclerUpdater, then starts a LogcatReader on a pool with a timed
 * CancelTask. Types 0 and 1 start logcat with true or false, types 2 and 3 answer connectAdb, type
 * 5 stores vpnNotice, type 4 shows the ADB info dialog, and any other type logs, shows a toast and
 * resets the connection state to 0.
 */
package app.adb;

import android.content.DialogInterface;

import com.renbeza.wearosmanager.R;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class PrefDialogClickListener implements DialogInterface.OnClickListener {
    public final LogcatFragment owner;
    public final int type;

    public PrefDialogClickListener(final LogcatFragment owner, final int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override public final void onClick(final DialogInterface d, int w) {
        final LogcatFragment w3 = owner;
        switch (type) {
            case 0 -> w3.startLogcat(true);
            case 1 -> w3.startLogcat(false);
            case 6 -> {
                d.dismiss();
                final LogcatFragment a = w3;
                // The host and port are copied before the reader is submitted, so both helpers
                // hold the current values when LogcatReader starts.
                a.statusNotifier.host = a.ipAddressValue;
                a.statusNotifier.port = a.portNumber;
                a.recyclerUpdater.deviceHost = a.ipAddressValue;
                a.recyclerUpdater.devicePort = a.portNumber;
                a.setConnectionState(2);
                a.setProgressVisible(true);
                a.busy = false;
                // Only the exact text 5555 selects status_info6; any other port string selects
                // status_info7.
                if (a.portNumber.equals("5555")) {
                    a.writeLog(a.appContext.getString(R.string.status_info6), "clear");
                } else {
                    a.writeLog(a.appContext.getString(R.string.status_info7), "clear");
                }
                // Two threads: one for LogcatReader and one for the canceller 20 seconds later.
                // After shutdown() the delayed canceller still runs.
                final ScheduledExecutorService sES2 = Executors.newScheduledThreadPool(2);
                final Future fBL = sES2.submit(new LogcatReader(0, a));
                sES2.schedule(new CancelTask(a, fBL, 3), 20, TimeUnit.SECONDS);
                sES2.shutdown();
            }
            case 5 -> {
                d.dismiss();
                w3.preferences.putBoolean("vpnNotice", true);
            }
            case 2 -> {
                // Types 2 and 3 differ only in the answer given to connectAdb; keep-screen-on is
                // switched off first in both.
                w3.setKeepScreenOn(false);
                w3.connectAdb("yes");
                d.dismiss();
            }
            case 3 -> {
                w3.setKeepScreenOn(false);
                w3.connectAdb("no");
                d.dismiss();
            }
            case 4 -> w3.showAdbInfoDialog();
            default -> {
                d.dismiss();
                w3.writeLog(w3.appContext.getString(R.string.message20), "append");
                w3.writeLog(w3.appContext.getString(2131886114), "append");
                MessageHelper.showToast(w3.appContext, 2131886114, w3.appContext, 1);
                w3.setConnectionState(0);
            }
        }
    }
}
