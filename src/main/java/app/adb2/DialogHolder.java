/*
 * Wraps a ScanDialog so PortScanThread can reach every registered dialog through
 * PairingState.holders and hand it scan results.
 */
package app.adb2;

public final class DialogHolder {
    public final ScanDialog dialog;

    public DialogHolder(ScanDialog dialog) {
        this.dialog = dialog;
    }
}
