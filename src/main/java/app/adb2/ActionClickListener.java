/*
 * Handles the two buttons of ScanDialog, chosen by action: 0 dismisses the dialog, and any other
 * value reads the form and starts a connection. The IPv4 address is joined from the four octet
 * fields. One of three paths then runs: the fixed port 5555 when defaultPort is set, manual
 * pairing or connecting when includePort is set, or otherwise a port scan through scheduleScan.
 * Manual pairing hands the host, pairing port and code to the dialog's AdbManager, and
 * ScanResultConsumer kind 0 reacts to the output.
 */
package app.adb2;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final ScanDialog dialog;

    public ActionClickListener(ScanDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0 -> {
                this.dialog.dismiss();
                return;
            }
            default -> {
                ScanDialog dialog = this.dialog;
                dialog.ipAddress = dialog.octet1.getText().toString() + "." + dialog.octet2.getText().toString() + "." + dialog.octet3.getText().toString() + "." + dialog.octet4.getText().toString();
                // portInput holds the pairing code, as the prompt below shows; an empty code means
                // connecting without pairing.
                dialog.statusMessage = dialog.portInput.getText().toString();
                String startPort = dialog.startPortInput.getText().toString();
                String endPort = dialog.endPortInput.getText().toString();
                // defaultPort is set by PairingModeChangeListener; no port field is read on this
                // path.
                if (dialog.defaultPort) {
                    dialog.setScanning(true, dialog.formLayout, true);
                    dialog.setProgress(true);
                    dialog.port = "5555";
                    dialog.startScan();
                    return;
                }
                if (dialog.includePort) {
                    // This guard fails only when the code is empty but the pairing port is filled,
                    // which leads to the pairing-code prompt below.
                    if (!dialog.statusMessage.isEmpty() || endPort.isEmpty()) {
                        if (dialog.statusMessage.isEmpty() && startPort.isEmpty()) {
                            dialog.showDialog("Please enter the port number to connect…");
                            dialog.startPortInput.requestFocus();
                            return;
                        }
                        // With no code but a connecting port, this connects directly; cancelled
                        // stays false, so no pairing step runs.
                        if (dialog.statusMessage.isEmpty()) {
                            dialog.cancelled = false;
                            dialog.port = startPort;
                            dialog.startScan();
                            return;
                        }
                        if (endPort.isEmpty()) {
                            dialog.showDialog("Please enter the pairing port number…");
                            dialog.endPortInput.requestFocus();
                            return;
                        }
                        if (startPort.isEmpty()) {
                            dialog.showDialog("Please enter the connecting port number…");
                            dialog.startPortInput.requestFocus();
                            return;
                        }
                        // Pairing path: endPort is the pairing port used now, and startPort stays
                        // in port for the connect that UiUpdateTask kind 2 starts after a
                        // successful pair. cancelled marks the pairing flow, and host, port and
                        // code are set on the shared runner before the call.
                        if (!startPort.equals(endPort) || endPort.isEmpty()) {
                            dialog.altPort = endPort;
                            dialog.port = startPort;
                            dialog.cancelled = true;
                            dialog.setProgress(true);
                            dialog.setScanning(true, dialog.formLayout, true);
                            AdbManager runner = dialog.scanHelper;
                            runner.host = dialog.ipAddress;
                            runner.port = dialog.altPort;
                            runner.pairCode = dialog.statusMessage;
                            runner.runAsync("pair", new ScanResultConsumer(dialog, 0));
                            dialog.showToast("Manual Pairing Started, please wait!");
                            return;
                        }
                        if (startPort.equals(endPort)) {
                            dialog.showDialog("Pairing and connecting ports cannot be the same.");
                            dialog.startPortInput.requestFocus();
                            return;
                        }
                        return;
                    }
                    dialog.showDialog("Please enter the pairing code…");
                    dialog.portInput.requestFocus();
                    return;
                }
                // Scan path: cancelled turns true only when a pairing code was typed, and that
                // later makes UiUpdateTask kind 4 pair rather than just connect.
                dialog.statusMessage = dialog.portInput.getText().toString();
                dialog.cancelled = !dialog.statusMessage.isEmpty();
                String status = dialog.cancelled ? "Scanning Ports for Pairing" : "Scanning Ports for Connecting";
                dialog.statusText.setText(status);
                dialog.logger.enqueueText(status);
                dialog.scheduleScan();
            }
        }
    }
}
