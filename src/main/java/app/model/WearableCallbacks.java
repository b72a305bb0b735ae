/*
 * Declares the five callbacks that WearableCallbacksStub decodes from incoming transactions; each
 * one receives a single value read from the parcel.
 */
package app.model;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface WearableCallbacks extends IInterface {
    void onStatus(Status status);

    void onCapabilityChanged(CapabilityChangedParcelable capabilityInfo);

    void onConnectedNodes(NodesParcelable nodesParcelable);

    void onChannelEvent(LogcatReader logcatReader);

    void onMessageEvent(MessageEventNotification messageEventNotification);
}
