/*
 * Reports the end of a port check on the ScanDialog held by a DialogTask, chosen by kind. Kind 0
 * shows and logs that the port is open, then hands over to UiUpdateTask kind 0 to finish the
 * connection. Any other kind shows two toasts and ends the scanning state.
 */
package app.adb2;

import com.renbeza.wearosmanager.R;

import app.jobs.DialogTask;

import android.content.Context;
import android.widget.TextView;

public final class ScanStatusTask implements Runnable {
    public final int kind;
    public final DialogTask holder;

    public ScanStatusTask(DialogTask holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> {
                // holder.dialog must be a ScanDialog, or the cast throws ClassCastException.
                ScanDialog dialog = (ScanDialog) this.holder.dialog;
                TextView textView = dialog.progressText;
                Context context = dialog.context;
                textView.setText(context.getString(2131886624));
                dialog.logger.enqueueText(context.getString(R.string.port_open_connect));
                // runOnUiThread runs the task at once when already on the UI thread, and posts it
                // otherwise.
                dialog.activity.runOnUiThread(new UiUpdateTask(dialog, 0));
            }
            default -> {
                ScanDialog dialog = (ScanDialog) this.holder.dialog;
                dialog.showToast(dialog.context.getString(2131886625));
                dialog.showToast(dialog.context.getString(2131886416));
                dialog.setScanning(false, dialog.formLayout, true);
            }
        }
    }
}
