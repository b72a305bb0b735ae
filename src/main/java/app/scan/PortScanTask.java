/*
 * Meant to run beside other blocks of the same scan: all of them share foundCount, lock and
 * progress, so each block sees the others' finds and the progress counter covers the whole range.
 * Each port gets one TCP connect attempt. A success goes both into this block's own list and into
 * the shared count.
 */
package app.scan;

import android.app.Activity;
import android.widget.TextView;

import app.tasks.TaskRunnable;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Probes one block of ports on host over TCP and returns the open ones. Every probed port moves the
 * shared counter shown in textView. All blocks stop once two open ports are found in total (wireless
 * debugging opens a pairing and a connect port), or when the scan is cancelled.
 */
public final class PortScanTask implements Callable<List<String>> {
    public final int startPort;
    public final int endPort;
    /**
     * One-element array so every block increments the same cell; it is read and written only under
     * lock.
     */
    public final int[] foundCount;
    public final Activity activity;
    public final AtomicInteger progress;
    public final TextView textView;
    public final String host;
    public final Object lock;

    public PortScanTask(int startPort, int endPort, int[] foundCount, Activity activity, AtomicInteger progress, TextView textView, String host, Object lock) {
        this.startPort = startPort;
        this.endPort = endPort;
        this.foundCount = foundCount;
        this.activity = activity;
        this.progress = progress;
        this.textView = textView;
        this.host = host;
        this.lock = lock;
    }

    @Override
    public List<String> call() {
        ArrayList<String> openPorts = new ArrayList<>();
        // endPort is inclusive; when startPort exceeds endPort the returned list is empty.
        for (int port = startPort; port <= endPort; port++) {
            synchronized (lock) {
                if (foundCount[0] >= 2) {
                    break;
                }
            }
            // Interruption is only seen between ports, so a cancelled block can still wait out one
            // connect attempt.
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            try (Socket socket = new Socket()) {
                // A closed or filtered port costs up to the 200 ms timeout, so a block of 100 such
                // ports takes up to about 20 s.
                socket.connect(new InetSocketAddress(host, port), 200);
                openPorts.add(String.valueOf(port));
                synchronized (lock) {
                    foundCount[0]++;
                }
            } catch (IOException ignored) {
                // Closed, filtered or unreachable: not an open port.
            }
            activity.runOnUiThread(new TaskRunnable(progress, 11, textView));
        }
        return openPorts;
    }
}
