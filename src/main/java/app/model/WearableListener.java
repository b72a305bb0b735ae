/*
 * Declares the eleven listener callbacks that WearableListenerStub decodes from incoming
 * transactions and that WearableListenerProxy implements with empty bodies.
 */
package app.model;

import android.os.IInterface;

import com.google.android.gms.common.data.DataHolder;

import java.util.ArrayList;

public interface WearableListener extends IInterface {
    void onDataBatch(DataHolder dataHolder);

    void onMessageReceived(MessageEventParcelable messageEventParcelable);

    void onDataItemChanged(NodeInfo nodeInfo);

    void onDataItemDeleted(NodeInfo nodeInfo);

    /**
     * Receives the whole list of NodeInfo values read in one transaction.
     */
    void onDataItemsChanged(ArrayList arrayList);

    void onChannelClosed(PositiveListener positiveListener);

    void onConnectedNodesChanged(ConnectedNodesParcelable connectedNodesParcelable);

    void onCapabilityChanged(CapabilityUpdateParcelable capabilityUpdateParcelable);

    void onNodesChanged(NodesChangedParcelable nodesChangedParcelable);

    /**
     * The second argument may be null when the sender passed no binder.
     */
    void onRpcRequest(MessageEventParcelable messageEventParcelable, ConfirmClickListener confirmClickListener);

    void onChannelOpened(ChannelInfoParcelable channelInfoParcelable);
}
