/*
 * Runs one of two network jobs for ScanDialog on its own thread, chosen by mode. Mode 0 tries a
 * TCP connection to the entered host and port and stores in skipped whether it opened, with busy
 * true while it runs. Any other mode scans ports 30000 to 49999 of the host in parallel blocks and
 * stops once two open ports are known. It then publishes the result through the shared
 * PairingState to every registered dialog. The stopped flag is true during the scan and is cleared
 * on both ways out.
 */
package app.adb2;

import app.model.PairingState;
import app.scan.PortScanTask;

import android.app.Activity;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public final class PortScanThread extends Thread {
    public final int mode;
    public final ScanDialog dialog;

    public PortScanThread(ScanDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> {
                ScanDialog dialog = this.dialog;
                dialog.busy = true;
                String host = dialog.ipAddress;
                // port must hold a decimal number; otherwise parseInt throws
                // NumberFormatException, and only IOException is caught below.
                int port = Integer.parseInt(dialog.port);
                boolean success;
                try {
                    Socket socket = new Socket();
                    // A 5000 ms timeout bounds the attempt; the socket is closed at once because
                    // only reachability is tested.
                    socket.connect(new InetSocketAddress(host, port), 5000);
                    socket.close();
                    success = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                }
                // skipped is true when the port accepted the connection, and false after any
                // IOException, including a timeout.
                dialog.skipped = success;
                dialog.busy = false;
            }
            default -> {
                ScanDialog dialog = this.dialog;
                // With no address there is nothing to scan, so only stopped is cleared.
                if (dialog.ipAddress != null) {
                    dialog.stopped = true;
                    String host = dialog.ipAddress;
                    Activity activity = dialog.activity;
                    TextView textView = dialog.progressText;
                    PairingState pairingService = dialog.itemList;
                    AtomicInteger progress = new AtomicInteger(1);
                    ArrayList futures = new ArrayList();
                    // A one-element array lets every task share and change one count; progress,
                    // lock, activity and textView are handed to every task as well.
                    int[] foundCount = {0};
                    Object lock = new Object();
                    ExecutorService executorService = Executors.newFixedThreadPool(100);
                    // 100 tasks, each covering a block of 200 ports starting at 30000
                    for (int i = 0; i < 100; i++) {
                        // Block i covers 30000+200i to 30199+200i, so i=5 gives 31000 to 31199 and
                        // i=99 gives 49800 to 49999.
                        futures.add(executorService.submit(new PortScanTask(30000 + (i * 200), 30199 + (i * 200), foundCount, activity, progress, textView, host, lock)));
                    }
                    ArrayList collected = new ArrayList();
                    int size = futures.size();
                    int index = 0;
                    int found = 0;
                    // Results are read in submission order, and each get blocks until its block is
                    // done. Once two ports are counted the rest are not read: one port in block 3
                    // and one in block 40 stop the loop after block 40.
                    while (index < size) {
                        Future future = (Future) futures.get(index);
                        index++;
                        try {
                            List list = (List) future.get();
                            collected.addAll(list);
                            found += list.size();
                            if (found >= 2) {
                                break;
                            }
                        } catch (InterruptedException | ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                    // If the ports match the list already published, no dialog is updated.
                    if (!collected.equals(pairingService.openPorts)) {
                        pairingService.openPorts = new ArrayList(collected);
                        ArrayList holders = (ArrayList) pairingService.holders;
                        int holderCount = holders.size();
                        int holderIndex = 0;
                        while (holderIndex < holderCount) {
                            Object holder = holders.get(holderIndex);
                            holderIndex++;
                            // holders must be DialogHolder items in an ArrayList. Each dialog's
                            // results gets a copy of the current openPorts, then openPorts is
                            // replaced by a copy of scannedPorts and that dialog's stopped flag is
                            // cleared.
                            ScanDialog dialog2 = ((DialogHolder) holder).dialog;
                            PairingState pairingService2 = dialog2.itemList;
                            dialog2.results = new ArrayList((ArrayList) pairingService2.openPorts);
                            pairingService2.openPorts = new ArrayList((ArrayList) pairingService2.scannedPorts);
                            dialog2.stopped = false;
                        }
                    }
                    // The scan is over whether or not new ports were found, so the waiting task can
                    // go on.
                    dialog.stopped = false;
                    // Accepts no new tasks and interrupts the blocks still running.
                    executorService.shutdownNow();
                    return;
                }
                dialog.stopped = false;
            }
        }
    }
}
