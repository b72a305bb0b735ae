/*
 * Hands the probe result from the scan dialog's worker to the UI thread, since views may only be
 * touched there. It posts ScanStatusTask with kind 0 when dialog.skipped is true and kind 1
 * otherwise.
 */
package app.jobs;

import app.adb2.ScanDialog;
import app.adb2.ScanStatusTask;

/**
 * Runs on the scan dialog's worker after the single-port probe (PortScanThread mode 0) and reports
 * its result on the UI thread: kind 0 of ScanStatusTask when the port answered, which hands
 * "ip:port" on to connect, otherwise kind 1.
 */
public final class DialogTask implements Runnable {
    public final int kind;
    public final ScanDialog dialog;

    public DialogTask(int kind, ScanDialog dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        ScanDialog dialog = this.dialog;
        dialog.activity.runOnUiThread(new ScanStatusTask(this, dialog.skipped ? 0 : 1));
    }
}
