/*
 * Stand-in for Play services' Wearable API (com.google.android.gms:play-services-wearable). The real
 * client only works with the Google-signed Play services app, so this stand-in keeps the public names
 * the app calls and plays the watch side itself (standin.watch.WatchCompanion answers from
 * standin.watch.WatchState).
 */
package com.google.android.gms.wearable;

import android.content.Context;

public class Wearable {
    private Wearable() {
    }

    /**
     * The Context is ignored by this stub and its two siblings, unlike Play services, which uses
     * it to reach its own app.
     */
    public static NodeClient getNodeClient(Context context) {
        return new NodeClient();
    }

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient();
    }

    public static CapabilityClient getCapabilityClient(Context context) {
        return new CapabilityClient();
    }
}
