/*
 * Stand-in for Play services' Wearable API (com.google.android.gms:play-services-wearable). The real
 * client only works with the Google-signed Play services app, so this stand-in keeps the public names
 * the app calls and plays the watch side itself (standin.watch.WatchCompanion answers from
 * standin.watch.WatchState).
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import standin.watch.WatchCompanion;

public class MessageClient {
    MessageClient() {
    }

    public interface OnMessageReceivedListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    /**
     * Hands the message to the watch; the task gives the request id once it has arrived (at once,
     * or after the stand-in watch's delivery delay). A node that is not connected
     * fails the task with status 4000 (TARGET_NODE_NOT_CONNECTED) as Play services does.
     */
    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
        WatchCompanion.deliver(() -> {
            int requestId = WatchCompanion.receive(nodeId, path, data);
            if (requestId < 0) {
                source.setException(new ApiException(new Status(4000)));
            } else {
                source.setResult(requestId);
            }
        });
        return source.getTask();
    }

    public Task<Void> addListener(OnMessageReceivedListener listener) {
        WatchCompanion.addMessageListener(listener);
        return Tasks.forResult(null);
    }

    public Task<Boolean> removeListener(OnMessageReceivedListener listener) {
        return Tasks.forResult(WatchCompanion.removeMessageListener(listener));
    }
}
