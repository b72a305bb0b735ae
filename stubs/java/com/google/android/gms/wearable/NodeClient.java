/*
 * Stand-in for Play services' Wearable API (com.google.android.gms:play-services-wearable). The real
 * client only works with the Google-signed Play services app, so this stand-in keeps the public names
 * the app calls and plays the watch side itself (standin.watch.WatchCompanion answers from
 * standin.watch.WatchState).
 */
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

import standin.watch.WatchCompanion;

public class NodeClient {
    NodeClient() {
    }

    /** The watch is the only peer; it is listed while it is connected. */
    public Task<List<Node>> getConnectedNodes() {
        return Tasks.forResult(new ArrayList<>(WatchCompanion.connectedNodes()));
    }

    /** The phone app paired with the watch (androidx RemoteActivityHelper sends its intent there). */
    public Task<String> getCompanionPackageForNode(String nodeId) {
        return Tasks.forResult(WatchCompanion.companionPackage(nodeId));
    }
}
