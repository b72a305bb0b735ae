/*
 * Mutable holder passed between the threads of one job. Each constructor fills only the fields of
 * its own job and leaves the others null.
 */
package app.model;

import app.adb2.AdbManager;

import java.util.ArrayList;

/**
 * Shared state handed between the threads of one job. The port scan keeps the found ports and the
 * dialogs waiting for them; the split-APK pull keeps the manager, the target folder and the log.
 */
public final class PairingState {
    /**
     * The ports the last scan reported; set back to scannedPorts once the waiting dialogs have
     * them, so the next scan reports again.
     */
    public ArrayList openPorts;
    public ArrayList scannedPorts;
    /**
     * DialogHolders of the dialogs that get the ports.
     */
    public ArrayList holders;

    public AdbManager manager;
    public String destDir;
    public StringBuilder log;

    public PairingState(ArrayList initialPorts) {
        // Both lists start as the same object, so a change made through one field is seen through
        // the other until openPorts is replaced.
        this.openPorts = initialPorts;
        this.scannedPorts = initialPorts;
        this.holders = new ArrayList();
    }

    public PairingState(AdbManager manager, String destDir, StringBuilder log) {
        this.manager = manager;
        this.destDir = destDir;
        this.log = log;
    }
}
