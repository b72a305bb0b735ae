/*
 * Runs on its own thread to send one Wear message to every connected node, with ip as the message
 * path and the bytes of port as the payload. It first awaits the connected-node list. With no
 * nodes, or when a send times out, is interrupted or fails, it calls host.sendLockState(0) and
 * host.sendShowProgress before ending. During each send a Timer fires UiUpdateTask every second
 * while this thread polls the send task, so the wait ends when the send completes or remaining
 * reaches zero.
 */
package app.adb3;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ConnectThread extends Thread {
    public final WearAdbManager host;
    public final String ip;
    public final String port;
    public final boolean quiet;
    public final long timeoutSeconds;
    /**
     * Ends the send wait when it reaches zero; starts at timeoutSeconds cut to int, and is
     * volatile so the polling loop sees writes from other threads.
     */
    public volatile int remaining;

    public ConnectThread(WearAdbManager host, String ip, String port, long timeoutSeconds) {
        this.host = host;
        this.ip = ip;
        this.port = port;
        quiet = true;
        this.timeoutSeconds = timeoutSeconds;
        remaining = (int) timeoutSeconds;
    }

    @Override
    public final void run() {
        boolean quiet = this.quiet;
        WearAdbManager host = this.host;
        Context context = host.context;
        Task<List<Node>> nodesResult = Wearable.getNodeClient(context).getConnectedNodes();
        try {
            // A failed node query throws ExecutionException, which the outer catch handles with
            // the same unlock as the empty case.
            List<Node> nodes = Tasks.await(nodesResult);
            // No nodes ends the thread, lifting the lock that "ip" and "pkgs" set.
            if (nodes.isEmpty()) {
                host.sendLockState(0);
                host.sendShowProgress(host.isConnectedState());
                if (!quiet) {
                    host.postMessageText(host.context.getString(2131886285));
                }
                return;
            }

            for (Node node : nodes) {
                AppCompatActivity activity = host.activity;
                String nodeId = node.getId();
                String path = ip;
                byte[] payload = port.getBytes();
                Task sendResult = Wearable.getMessageClient(activity).sendMessage(nodeId, path, payload);
                if (!quiet) {
                    host.postMessageText(host.context.getString(2131886328));
                    host.postMessageText(host.context.getString(2131886666));
                    Thread.sleep(1000L);
                }
                try {
                    Timer timer = new Timer();
                    int[] counter = {1};
                    TimerTask task = new UiUpdateTask(this, counter);
                    timer.schedule(task, 1000L, 1000L);
                    // Wait until the send completes or the countdown reaches zero
                    while (!sendResult.isComplete() && remaining != 0) {Thread.sleep(50L);}
                    // Cancelling both stops the timer thread before the result is checked or the
                    // next node starts.
                    task.cancel();
                    timer.cancel();
                    long timeout = timeoutSeconds;
                    TimeUnit unit = TimeUnit.SECONDS;
                    // Still unfinished here means remaining hit zero; the TimeoutException goes to
                    // the catch below, which unlocks and ends the thread without trying later
                    // nodes.
                    if (!sendResult.isComplete()) throw new TimeoutException();
                    // The task is already complete, so this returns at once or rethrows a send
                    // failure as ExecutionException, which skips this inner catch and reaches the
                    // outer one.
                    Tasks.await(sendResult, timeout, unit);
                    if (!quiet) {
                        host.postMessageText(host.context.getString(2131886780));
                        host.postMessageText(host.context.getString(2131886328));
                        Thread.sleep(1000L);
                    }
                } catch (InterruptedException | TimeoutException e) {
                    Log.e("exception", "run: " + e);
                    host.sendLockState(0);
                    host.sendShowProgress(host.isConnectedState());
                    if (!quiet) {
                        host.postMessageText(host.context.getString(2131886364));
                    }
                    return;
                }
            }
        } catch (ExecutionException | InterruptedException e) {
            host.sendLockState(0);
            host.sendShowProgress(host.isConnectedState());
            e.printStackTrace();
            if (!quiet) {
                host.postMessageText(host.context.getString(2131886364));
            }
        }
    }
}
