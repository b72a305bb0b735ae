/*
 * Applies one outcome of the connection flow to ScanDialog on the UI thread, chosen by kind. Kind
 * 0 is a finished connection: it ends the progress and scanning state, passes "host:port" to the
 * dialog's ConnectionCallback and closes the dialog. Kinds 1 and 5 follow a successful pairing, 2
 * starts the connect after pairing, and 4 turns scan results into a pair or connect request. Kinds
 * 3 and 7 report a failed pairing, 6 announces a new scan, and any other kind, such as 8, reports
 * a failed connection. ScanResultConsumer and ScanStatusTask post these tasks.
 */
package app.adb2;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public final class UiUpdateTask implements Runnable {
    public final int kind;
    public final ScanDialog dialog;

    public UiUpdateTask(ScanDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                ScanDialog dialog = this.dialog;
                String format = dialog.ipAddress + ":" + dialog.port;
                dialog.showToast(dialog.context.getString(2131886289));
                dialog.setProgress(false);
                dialog.setScanning(false, dialog.formLayout, true);
                ConnectionCallback connectionCallback = dialog.portScanner;
                // portScanner may be null, and then no result is delivered.
                if (connectionCallback != null) {
                    connectionCallback.onResult(format);
                }
                // The dialog may already be gone; the isShowing check and the caught
                // IllegalArgumentException stop a second dismiss from crashing.
                if (dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        Log.w("AdbDialog", "Attempted to dismiss dialog that was already removed.");
                    }
                }
            }
            case 1 -> {
                ScanDialog dialog = this.dialog;
                // cancelled is cleared so the next step is treated as a connect, not another
                // pairing.
                dialog.cancelled = false;
                dialog.showToast(dialog.context.getString(2131886614));
            }
            case 2 -> {
                ScanDialog dialog = this.dialog;
                dialog.setProgress(true);
                dialog.showToast(dialog.context.getString(2131886289));
                // startScan connects on dialog.port, which ActionClickListener set to the
                // connecting port before pairing.
                dialog.startScan();
            }
            case 3 -> {
                ScanDialog dialog = this.dialog;
                Context context = dialog.context;
                dialog.showToast(context.getString(2131886611));
                Toast.makeText(context, "Please try again, ensure watch network is set correctly and you are on Wireless Debugging screen!", Toast.LENGTH_LONG).show();
                dialog.setProgress(false);
                dialog.setScanning(false, dialog.formLayout, true);
            }
            case 4 -> {
                ScanDialog dialog = this.dialog;
                Context context = dialog.context;
                // A "-1" entry in results counts as a scan error.
                if (dialog.results.contains("-1")) {
                    dialog.setProgress(false);
                    dialog.setScanning(false, dialog.formLayout, true);
                    dialog.showToast("Something went Wrong, try again!");
                } else if (!dialog.results.isEmpty()) {
                    String str = context.getString(2131886210);
                    dialog.statusText.setText(str);
                    dialog.showToast("Detected open Ports" + dialog.results);
                    // cancelled holds whether a pairing code was typed. If so, the ports and the
                    // code go to "pairDiscovery"; otherwise the ports go to "connectDiscovery".
                    if (dialog.cancelled) {
                        String str2 = context.getString(2131886615);
                        dialog.logger.enqueueText(str2);
                        dialog.progressText.setText(str2);
                        // Padding to two entries keeps get(1) valid: ["37123"] becomes ["37123",
                        // "0"], giving port "37123" and pairPort "0".
                        if (dialog.results.size() < 2) {
                            dialog.results.add("0");
                        }
                        AdbManager runner = dialog.scanHelper;
                        runner.host = dialog.ipAddress;
                        runner.port = (String) dialog.results.get(0);
                        runner.pairPort = (String) dialog.results.get(1);
                        runner.pairCode = dialog.statusMessage;
                        runner.runAsync("pairDiscovery", new ScanResultConsumer(dialog, 2));
                    } else {
                        String str3 = context.getString(2131886290);
                        dialog.logger.enqueueText(str3);
                        dialog.progressText.setText(str3);
                        if (dialog.results.size() < 2) {
                            dialog.results.add("0");
                        }
                        AdbManager runner = dialog.scanHelper;
                        runner.host = dialog.ipAddress;
                        runner.port = (String) dialog.results.get(0);
                        runner.pairPort = (String) dialog.results.get(1);
                        dialog.scanHelper.runAsync("connectDiscovery", new ScanResultConsumer(dialog, 1));
                    }
                } else {
                    // An empty result list also ends the scan, with an error toast.
                    dialog.setProgress(false);
                    dialog.setScanning(false, dialog.formLayout, true);
                    dialog.showToast("Something went Wrong, try again!");
                }
            }
            case 5 -> {
                ScanDialog dialog = this.dialog;
                dialog.cancelled = false;
                dialog.showToast(dialog.context.getString(2131886614));
            }
            // Only a toast; ScanResultConsumer schedules the new scan itself.
            case 6 -> dialog.showToast("Scanning ports again for Connection Port");
            case 7 -> {
                ScanDialog dialog = this.dialog;
                Context context = dialog.context;
                dialog.showToast(context.getString(2131886611));
                Toast.makeText(context, "Please try again, ensure watch network is set correctly and you are on Wireless Debugging screen!", Toast.LENGTH_LONG).show();
                dialog.setProgress(false);
                dialog.setScanning(false, dialog.formLayout, true);
            }
            // Kind 8 from ScanResultConsumer lands here, as does any other kind not listed above.
            default -> {
                ScanDialog dialog = this.dialog;
                dialog.showToast("Watch connection failed, Try Again or Pair Again!");
                dialog.setProgress(false);
                dialog.setScanning(false, dialog.formLayout, true);
            }
        }
    }
}
