/*
 * Presents a remote binder as a WearableListener, but every listener method here has an empty
 * body, so calling one sends nothing over the binder and has no effect. Only construction reaches
 * the superclass.
 */
package app.model;

import android.os.IBinder;

import com.google.android.gms.common.data.DataHolder;

import java.util.ArrayList;

public final class WearableListenerProxy extends com.google.android.gms.internal.play_billing.e_2 implements WearableListener {
    @Override
    public void onDataBatch(DataHolder dataHolder) {
    }

    @Override
    public void onMessageReceived(MessageEventParcelable messageEventParcelable) {
    }

    @Override
    public void onDataItemChanged(NodeInfo nodeInfo) {
    }

    @Override
    public void onDataItemDeleted(NodeInfo nodeInfo) {
    }

    @Override
    public void onDataItemsChanged(ArrayList arrayList) {
    }

    @Override
    public void onChannelClosed(PositiveListener positiveListener) {
    }

    @Override
    public void onConnectedNodesChanged(ConnectedNodesParcelable connectedNodesParcelable) {
    }

    @Override
    public void onCapabilityChanged(CapabilityUpdateParcelable capabilityUpdateParcelable) {
    }

    @Override
    public void onNodesChanged(NodesChangedParcelable nodesChangedParcelable) {
    }

    @Override
    public void onRpcRequest(MessageEventParcelable messageEventParcelable, ConfirmClickListener confirmClickListener) {
    }

    @Override
    public void onChannelOpened(ChannelInfoParcelable channelInfoParcelable) {
    }

    /**
     * Unlike WearableServiceProxy, this constructor lets the caller supply the interface
     * descriptor and the int, which go to the superclass along with the binder.
     */
    public WearableListenerProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
