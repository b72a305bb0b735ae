/*
 * Receives binder transactions for the listener interface named in its constructor and maps each
 * known code to one WearableListener method, after reading that code's payload from the incoming
 * parcel. Codes 14, 15 and 17 have their payload read but reach no callback. Codes 10 to 12, and
 * unknown codes, return false. Unlike WearableCallbacksStub, a handled code returns true without
 * writing anything to the reply parcel.
 */
package app.model;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.common.data.DataHolder;

import java.util.ArrayList;

import app.binder.AbstractStub;
import app.parcel.ParcelHelper;

public abstract class WearableListenerStub extends AbstractStub implements WearableListener {
    /**
     * Passes the listener interface descriptor and 3 to AbstractStub.
     */
    public WearableListenerStub() {
        super("com.google.android.gms.wearable.internal.IWearableListener", 3);
    }

    @Override // app.binder.AbstractStub
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2) {
        ConfirmClickListener confirmClickListener;
        switch (i) {
            case 1:
                DataHolder dataHolder = (DataHolder) ParcelHelper.readParcelable(parcel, DataHolder.CREATOR);
                ParcelHelper.finishReading(parcel);
                onDataBatch(dataHolder);
                break;
            case 2:
                MessageEventParcelable messageEventParcelable = (MessageEventParcelable) ParcelHelper.readParcelable(parcel, MessageEventParcelable.CREATOR);
                ParcelHelper.finishReading(parcel);
                onMessageReceived(messageEventParcelable);
                break;
            case 3:
                // Codes 3 and 4 both read a NodeInfo; they differ only in which callback, changed
                // or deleted, receives it.
                NodeInfo nodeInfo = (NodeInfo) ParcelHelper.readParcelable(parcel, NodeInfo.CREATOR);
                ParcelHelper.finishReading(parcel);
                onDataItemChanged(nodeInfo);
                break;
            case 4:
                NodeInfo nodeInfo2 = (NodeInfo) ParcelHelper.readParcelable(parcel, NodeInfo.CREATOR);
                ParcelHelper.finishReading(parcel);
                onDataItemDeleted(nodeInfo2);
                break;
            case 5:
                // Code 5 reads a typed list of NodeInfo rather than a single parcelable, and hands
                // the whole list to onDataItemsChanged.
                ArrayList createTypedArrayList = parcel.createTypedArrayList(NodeInfo.CREATOR);
                ParcelHelper.finishReading(parcel);
                onDataItemsChanged(createTypedArrayList);
                break;
            case 6:
                PositiveListener positiveListener = (PositiveListener) ParcelHelper.readParcelable(parcel, PositiveListener.CREATOR);
                ParcelHelper.finishReading(parcel);
                onChannelClosed(positiveListener);
                break;
            case 7:
                ConnectedNodesParcelable connectedNodesParcelable = (ConnectedNodesParcelable) ParcelHelper.readParcelable(parcel, ConnectedNodesParcelable.CREATOR);
                ParcelHelper.finishReading(parcel);
                onConnectedNodesChanged(connectedNodesParcelable);
                break;
            case 8:
                CapabilityUpdateParcelable capabilityUpdateParcelable = (CapabilityUpdateParcelable) ParcelHelper.readParcelable(parcel, CapabilityUpdateParcelable.CREATOR);
                ParcelHelper.finishReading(parcel);
                onCapabilityChanged(capabilityUpdateParcelable);
                break;
            case 9:
                NodesChangedParcelable nodesChangedParcelable = (NodesChangedParcelable) ParcelHelper.readParcelable(parcel, NodesChangedParcelable.CREATOR);
                ParcelHelper.finishReading(parcel);
                onNodesChanged(nodesChangedParcelable);
                break;
            // Codes 10 to 12 share the false return with any unknown code, including 0 and
            // anything above 17.
            case 10:
            case 11:
            case 12:
            default:
                return false;
            case 13:
                // Parcel reads are positional, so the message event must be read before the binder
                // that follows it.
                MessageEventParcelable messageEventParcelable2 = (MessageEventParcelable) ParcelHelper.readParcelable(parcel, MessageEventParcelable.CREATOR);
                IBinder readStrongBinder = parcel.readStrongBinder();
                // A missing binder yields a null response callback, which is then passed to
                // onRpcRequest.
                if (readStrongBinder == null) {
                    confirmClickListener = null;
                } else {
                    // If the binder lives in this process and its local interface is a
                    // ConfirmClickListener, that object is used directly; otherwise the binder is
                    // wrapped in a new ConfirmClickListener with the same descriptor and 2.
                    IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.wearable.internal.IRpcResponseCallback");
                    confirmClickListener = queryLocalInterface instanceof ConfirmClickListener ? (ConfirmClickListener) queryLocalInterface : new ConfirmClickListener(readStrongBinder, "com.google.android.gms.wearable.internal.IRpcResponseCallback", 2);
                }
                ParcelHelper.finishReading(parcel);
                onRpcRequest(messageEventParcelable2, confirmClickListener);
                break;
            case 14:
                // Codes 14, 15 and 17 consume their payload and report success without calling any
                // listener method.
                DialogDismissListener dialogDismissListener = (DialogDismissListener) ParcelHelper.readParcelable(parcel, DialogDismissListener.CREATOR);
                ParcelHelper.finishReading(parcel);
                break;
            case 15:
                DialogPagerClickListener dialogPagerClickListener = (DialogPagerClickListener) ParcelHelper.readParcelable(parcel, DialogPagerClickListener.CREATOR);
                ParcelHelper.finishReading(parcel);
                break;
            case 16:
                ChannelInfoParcelable channelInfoParcelable = (ChannelInfoParcelable) ParcelHelper.readParcelable(parcel, ChannelInfoParcelable.CREATOR);
                ParcelHelper.finishReading(parcel);
                onChannelOpened(channelInfoParcelable);
                break;
            case 17:
                RequestParcelable requestParcelable = (RequestParcelable) ParcelHelper.readParcelable(parcel, RequestParcelable.CREATOR);
                ParcelHelper.finishReading(parcel);
                break;
        }
        return true;
    }
}
