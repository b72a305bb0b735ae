/*
 * Stand-in for Play services' Wearable API (com.google.android.gms:play-services-wearable). The real
 * client only works with the Google-signed Play services app, so this stand-in keeps the public names
 * the app calls and plays the watch side itself (standin.watch.WatchCompanion answers from
 * standin.watch.WatchState).
 */
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import standin.watch.WatchCompanion;

public class CapabilityClient {
    public static final int FILTER_REACHABLE = 1;

    CapabilityClient() {
    }

    public interface OnCapabilityChangedListener {
        void onCapabilityChanged(CapabilityInfo capabilityInfo);
    }

    /** The nodes that declare the capability: the watch while its companion app is installed. */
    public Task<CapabilityInfo> getCapability(String capability, int nodeFilter) {
        return Tasks.forResult(WatchCompanion.capability(capability, nodeFilter == FILTER_REACHABLE));
    }

    public Task<Void> addListener(OnCapabilityChangedListener listener, String capability) {
        WatchCompanion.addCapabilityListener(listener, capability);
        return Tasks.forResult(null);
    }

    public Task<Boolean> removeListener(OnCapabilityChangedListener listener) {
        return Tasks.forResult(WatchCompanion.removeCapabilityListener(listener));
    }
}
