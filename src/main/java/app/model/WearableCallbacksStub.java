/*
 * Receives binder transactions for the callback interface named in its constructor and turns a few
 * of them into calls on the WearableCallbacks methods. For each code, dispatchTransaction reads
 * the payload and then does one of three things: it calls a callback and writes an empty reply, it
 * throws for codes it reads but does not handle, or it returns false for codes it does not know.
 * Subclasses override only the callbacks they expect. The others throw
 * UnsupportedOperationException, which propagates out of dispatchTransaction before any reply is
 * written.
 */
package app.model;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

import app.binder.AbstractStub;
import app.parcel.ParcelHelper;
import app.adb.MessageHelper;

public abstract class WearableCallbacksStub extends AbstractStub implements WearableCallbacks {
    /**
     * Registers under the callbacks interface descriptor string, passing it with 3 to
     * AbstractStub.
     */
    public WearableCallbacksStub() {
        super("com.google.android.gms.wearable.internal.IWearableCallbacks", 3);
    }

    /**
     * Reached from code 11; a subclass that receives status values has to override it, or the
     * transaction fails with this exception.
     */
    @Override
    public void onStatus(Status status) {
        throw new UnsupportedOperationException();
    }

    /**
     * Reached from code 7 with the decoded capability parcelable.
     */
    @Override
    public void onCapabilityChanged(CapabilityChangedParcelable capabilityInfo) {
        throw new UnsupportedOperationException();
    }

    /**
     * Reached from code 22 with the decoded node list parcelable.
     */
    @Override
    public void onConnectedNodes(NodesParcelable nodesParcelable) {
        throw new UnsupportedOperationException();
    }

    /**
     * Reached from code 37; the value passed in is the decoded LogcatReader.
     */
    @Override
    public void onChannelEvent(LogcatReader logcatReader) {
        throw new UnsupportedOperationException();
    }

    /**
     * Reached from code 10 with the decoded message event.
     */
    @Override
    public void onMessageEvent(MessageEventNotification messageEventNotification) {
        throw new UnsupportedOperationException();
    }

    @Override // app.binder.AbstractStub
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2) {
        // The switch is split in two: codes 2 to 20 are cases here, and every other code is
        // decided in the nested switch under default.
        switch (i) {
            // For this code and every other code that ends in a throw, the payload is read with
            // its CREATOR first. A malformed payload therefore fails inside readParcelable, and a
            // well-formed one still ends in the exception returned by
            // MessageHelper.unsupportedCall, with no reply written.
            case 2:
                AppConnectionParcelable appConnectionParcelable = (AppConnectionParcelable) ParcelHelper.readParcelable(parcel, AppConnectionParcelable.CREATOR);
                throw MessageHelper.unsupportedCall(parcel);
            case 3:
                DataItemParcelable dataItemParcelable = (DataItemParcelable) ParcelHelper.readParcelable(parcel, DataItemParcelable.CREATOR);
                throw MessageHelper.unsupportedCall(parcel);
            case 4:
                DataHolderParcelable dataHolderParcelable = (DataHolderParcelable) ParcelHelper.readParcelable(parcel, DataHolderParcelable.CREATOR);
                throw MessageHelper.unsupportedCall(parcel);
            case 5:
                // DataHolder comes from the common data library rather than this package, but it
                // is read the same way as the other payloads.
                DataHolder dataHolder = (DataHolder) ParcelHelper.readParcelable(parcel, DataHolder.CREATOR);
                throw MessageHelper.unsupportedCall(parcel);
            case 6:
                DeleteItemsResponse deleteItemsResponse = (DeleteItemsResponse) ParcelHelper.readParcelable(parcel, DeleteItemsResponse.CREATOR);
                throw MessageHelper.unsupportedCall(parcel);
            case 7:
                // The order is: read the payload, call finishReading, then invoke the callback.
                // Each handled code keeps this order, and its break leads to the reply at the end.
                CapabilityChangedParcelable capabilityChangedParcelable = (CapabilityChangedParcelable) ParcelHelper.readParcelable(parcel, CapabilityChangedParcelable.CREATOR);
                ParcelHelper.finishReading(parcel);
                onCapabilityChanged(capabilityChangedParcelable);
                break;
            case 8:
                ChannelParcelable channelParcelable = (ChannelParcelable) ParcelHelper.readParcelable(parcel, ChannelParcelable.CREATOR);
                throw MessageHelper.unsupportedCall(parcel);
            case 9:
                ChannelRequestParcelable channelRequestParcelable = (ChannelRequestParcelable) ParcelHelper.readParcelable(parcel, ChannelRequestParcelable.CREATOR);
                throw MessageHelper.unsupportedCall(parcel);
            case 10:
                // If onMessageEvent is not overridden, its UnsupportedOperationException escapes
                // here and writeNoException at the end is never reached.
                MessageEventNotification messageEventNotification = (MessageEventNotification) ParcelHelper.readParcelable(parcel, MessageEventNotification.CREATOR);
                ParcelHelper.finishReading(parcel);
                onMessageEvent(messageEventNotification);
                break;
            case 11:
                // Code 11 is the only path into onStatus.
                Status status = (Status) ParcelHelper.readParcelable(parcel, Status.CREATOR);
                ParcelHelper.finishReading(parcel);
                onStatus(status);
                break;
            case 12:
                PackageItemClickListener packageItemClickListener = (PackageItemClickListener) ParcelHelper.readParcelable(parcel, PackageItemClickListener.CREATOR);
                throw MessageHelper.unsupportedCall(parcel);
            case 13:
                ConnectionParcelable connectionParcelable = (ConnectionParcelable) ParcelHelper.readParcelable(parcel, ConnectionParcelable.CREATOR);
                throw MessageHelper.unsupportedCall(parcel);
            case 14:
                MessageRunnable messageRunnable = (MessageRunnable) ParcelHelper.readParcelable(parcel, MessageRunnable.CREATOR);
                throw MessageHelper.unsupportedCall(parcel);
            case 15:
                // Codes 15 and 16 both read a PostRunnable payload and end the same way.
                PostRunnable postRunnable = (PostRunnable) ParcelHelper.readParcelable(parcel, PostRunnable.CREATOR);
                throw MessageHelper.unsupportedCall(parcel);
            case 16:
                PostRunnable postRunnable2 = (PostRunnable) ParcelHelper.readParcelable(parcel, PostRunnable.CREATOR);
                throw MessageHelper.unsupportedCall(parcel);
            case 17:
                AppendUtil appendUtil = (AppendUtil) ParcelHelper.readParcelable(parcel, AppendUtil.CREATOR);
                throw MessageHelper.unsupportedCall(parcel);
            case 18:
                FilterWatcher filterWatcher = (FilterWatcher) ParcelHelper.readParcelable(parcel, FilterWatcher.CREATOR);
                throw MessageHelper.unsupportedCall(parcel);
            case 19:
                DialogHandler dialogHandler = (DialogHandler) ParcelHelper.readParcelable(parcel, DialogHandler.CREATOR);
                throw MessageHelper.unsupportedCall(parcel);
            case 20:
                CancelTask cancelTask = (CancelTask) ParcelHelper.readParcelable(parcel, CancelTask.CREATOR);
                throw MessageHelper.unsupportedCall(parcel);
            default:
                // Codes outside 2 to 20 fall to this second switch, so 1 and 21 reach its default
                // and return false.
                switch (i) {
                    case 22:
                        // Code 22 is one of only two handled codes in this inner switch; the other
                        // is 37.
                        NodesParcelable nodesParcelable = (NodesParcelable) ParcelHelper.readParcelable(parcel, NodesParcelable.CREATOR);
                        ParcelHelper.finishReading(parcel);
                        onConnectedNodes(nodesParcelable);
                        break;
                    case 23:
                        DialogActionListener dialogActionListener = (DialogActionListener) ParcelHelper.readParcelable(parcel, DialogActionListener.CREATOR);
                        throw MessageHelper.unsupportedCall(parcel);
                    // These codes are recognized but read nothing and return false, leaving the
                    // reply untouched, the same as an unknown code.
                    case 24:
                    case 25:
                    case 31:
                    case 32:
                    case 33:
                    case 44:
                    case 45:
                        return false;
                    case 26:
                        NodeRequestParcelable nodeRequestParcelable = (NodeRequestParcelable) ParcelHelper.readParcelable(parcel, NodeRequestParcelable.CREATOR);
                        throw MessageHelper.unsupportedCall(parcel);
                    case 27:
                        TransferParcelable transferParcelable = (TransferParcelable) ParcelHelper.readParcelable(parcel, TransferParcelable.CREATOR);
                        throw MessageHelper.unsupportedCall(parcel);
                    case 28:
                        ChannelResponse channelResponse = (ChannelResponse) ParcelHelper.readParcelable(parcel, ChannelResponse.CREATOR);
                        throw MessageHelper.unsupportedCall(parcel);
                    case 29:
                        ChannelOpenParcelable channelOpenParcelable = (ChannelOpenParcelable) ParcelHelper.readParcelable(parcel, ChannelOpenParcelable.CREATOR);
                        throw MessageHelper.unsupportedCall(parcel);
                    case 30:
                        FlagsParcelable flagsParcelable = (FlagsParcelable) ParcelHelper.readParcelable(parcel, FlagsParcelable.CREATOR);
                        throw MessageHelper.unsupportedCall(parcel);
                    case 34:
                        DialogClickListener dialogClickListener = (DialogClickListener) ParcelHelper.readParcelable(parcel, DialogClickListener.CREATOR);
                        throw MessageHelper.unsupportedCall(parcel);
                    case 35:
                        StartTask startTask = (StartTask) ParcelHelper.readParcelable(parcel, StartTask.CREATOR);
                        throw MessageHelper.unsupportedCall(parcel);
                    case 36:
                        KeyFunction keyFunction = (KeyFunction) ParcelHelper.readParcelable(parcel, KeyFunction.CREATOR);
                        throw MessageHelper.unsupportedCall(parcel);
                    case 37:
                        // LogcatReader is the payload type for code 37 and is passed unchanged to
                        // onChannelEvent.
                        LogcatReader logcatReader = (LogcatReader) ParcelHelper.readParcelable(parcel, LogcatReader.CREATOR);
                        ParcelHelper.finishReading(parcel);
                        onChannelEvent(logcatReader);
                        break;
                    case 38:
                        DialogDismissListener dialogDismissListener = (DialogDismissListener) ParcelHelper.readParcelable(parcel, DialogDismissListener.CREATOR);
                        throw MessageHelper.unsupportedCall(parcel);
                    case 39:
                        PutDataParcelable putDataParcelable = (PutDataParcelable) ParcelHelper.readParcelable(parcel, PutDataParcelable.CREATOR);
                        throw MessageHelper.unsupportedCall(parcel);
                    case 40:
                        SettingsResponse settingsResponse = (SettingsResponse) ParcelHelper.readParcelable(parcel, SettingsResponse.CREATOR);
                        throw MessageHelper.unsupportedCall(parcel);
                    case 41:
                        ConfigResponse configResponse = (ConfigResponse) ParcelHelper.readParcelable(parcel, ConfigResponse.CREATOR);
                        throw MessageHelper.unsupportedCall(parcel);
                    case 42:
                        EditorActionListener2 editorActionListener2 = (EditorActionListener2) ParcelHelper.readParcelable(parcel, EditorActionListener2.CREATOR);
                        throw MessageHelper.unsupportedCall(parcel);
                    case 43:
                        NodeIdResponse nodeIdResponse = (NodeIdResponse) ParcelHelper.readParcelable(parcel, NodeIdResponse.CREATOR);
                        throw MessageHelper.unsupportedCall(parcel);
                    case 46:
                        ConsentResponse consentResponse = (ConsentResponse) ParcelHelper.readParcelable(parcel, ConsentResponse.CREATOR);
                        throw MessageHelper.unsupportedCall(parcel);
                    case 47:
                        StorageInfoResponse storageInfoResponse = (StorageInfoResponse) ParcelHelper.readParcelable(parcel, StorageInfoResponse.CREATOR);
                        throw MessageHelper.unsupportedCall(parcel);
                    case 48:
                        ActivityHolder activityHolder = (ActivityHolder) ParcelHelper.readParcelable(parcel, ActivityHolder.CREATOR);
                        throw MessageHelper.unsupportedCall(parcel);
                    case 49:
                        ChoiceClickListener choiceClickListener = (ChoiceClickListener) ParcelHelper.readParcelable(parcel, ChoiceClickListener.CREATOR);
                        throw MessageHelper.unsupportedCall(parcel);
                    case 50:
                        EndpointResponse endpointResponse = (EndpointResponse) ParcelHelper.readParcelable(parcel, EndpointResponse.CREATOR);
                        throw MessageHelper.unsupportedCall(parcel);
                    // Codes above 50, and 0 or negative codes, end here and report the transaction
                    // as not handled.
                    default:
                        return false;
                }
        }
        // Reached only through the break of a handled code, after its callback has returned
        // normally; writes the empty success reply before returning true.
        parcel2.writeNoException();
        return true;
    }
}
