package app.adb3;

import app.async.AsyncResult;
import app.model.NodeInfo;
import app.model.RequestBuilder;
import app.model.SendMessageOperation;
import app.client.TaskScheduler;
import app.channel.ChannelClient;
import app.runner.TaskRunner;
import shape.RetryPolicy;
import app.api.Decoder;
import app.api.Serializers;
import app.support.CacheUtils;
import app.ui.BaseActivity;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Sends ip as the message path and the bytes of port as the payload to every node, then waits for
 * each send.
 */
public final class ConnectThread extends Thread {
    public final WearAdbManager host;
    public final String ip;
    public final String port;
    public final boolean quiet;
    public final long timeoutSeconds;
    public int remaining;

    public ConnectThread(WearAdbManager host, String ip, String port, long timeoutSeconds) {
        this.host = host;
        this.ip = ip;
        this.port = port;
        // quiet is always true, so none of the status texts below are posted.
        quiet = true;
        this.timeoutSeconds = timeoutSeconds;
        // Narrowed to int; the wait loop below ends when this reaches 0.
        remaining = (int) timeoutSeconds;
    }

    @Override
    public final void run() {
        boolean quiet = this.quiet;
        WearAdbManager host = this.host;
        Context context = host.context;
        // The node list is awaited synchronously on this thread.
        AsyncResult nodesResult = new RequestBuilder(context, null, Serializers.DEFAULT, Decoder.DEFAULT, TaskScheduler.DEFAULT).execute();
        try {
            List nodes = (List) CacheUtils.awaitResult(nodesResult);
            // No nodes ends the thread without changing lock or progress state.
            if (nodes.isEmpty()) {
                if (!quiet) {
                    host.postMessageText(host.context.getString(2131886285));
                }
                return;
            }

            for (NodeInfo node : (List<NodeInfo>) nodes) {
                BaseActivity activity = host.activity;
                RequestBuilder requestBuilder = new RequestBuilder(activity, activity, Serializers.DEFAULT, Decoder.DEFAULT, TaskScheduler.DEFAULT);
                String nodeId = node.id;
                String path = ip;
                byte[] payload = port.getBytes();
                ChannelClient channel = requestBuilder.channel;
                SendMessageOperation operation = new SendMessageOperation(channel, nodeId, path, payload);
                channel.send(operation);
                AsyncResult sendResult = TaskRunner.execute(operation, new RetryPolicy(9));
                if (!quiet) {
                    host.postMessageText(host.context.getString(2131886328));
                    host.postMessageText(host.context.getString(2131886666));
                    Thread.sleep(1000L);
                }
                try {
                    long timeout = timeoutSeconds;
                    TimeUnit unit = TimeUnit.SECONDS;
                    // A TimeoutException from this wait is handled by the inner catch, which ends
                    // the thread.
                    CacheUtils.awaitWithTimeout(sendResult, timeout);
                    Timer timer = new Timer();
                    // A one-element array lets UiUpdateTask change a count that this thread also
                    // holds.
                    int[] counter = {1};
                    TimerTask task = new UiUpdateTask(this, counter);
                    timer.schedule(task, 1000L, 1000L);
                    // Wait until the send completes or the countdown reaches zero
                    while (!sendResult.isDone() && remaining != 0) {}
                    task.cancel();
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
