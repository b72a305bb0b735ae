/*
 * Sends a byte payload to a target node under a path. doExecute writes a result stub and the three
 * values into a parcel for the service proxy, and a failure yields a StatusCodeResult holding -1.
 */
package app.model;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;

import app.api.EntryFilter;
import app.api.Result;
import app.internal.ChannelClient;
import app.parcel.ParcelHelper;

public final class SendMessageOperation extends FileSortComparator {
    public final byte[] data;
    public final String path;
    public final String targetNodeId;

    public SendMessageOperation(ChannelClient channelClient, String str, String str2, byte[] bArr) {
        super(channelClient);
        this.targetNodeId = str;
        this.path = str2;
        this.data = bArr;
    }

    @Override // app.model.FileSortComparator
    public final Result createFailedResult(Status status) {
        // -1 is the value carried by the result that is built when the operation fails.
        return new StatusCodeResult(status, -1);
    }

    @Override // app.model.FileSortComparator
    public final void doExecute(EntryFilter entryFilter) {
        com.google.android.gms.internal.play_billing.e_2 proxy = (WearableServiceProxy) ((ClientHolder) entryFilter).getService();
        ResultStub resultStub = new ResultStub(this, 3);
        Parcel parcel = proxy.h();
        int i = ParcelHelper.marker;
        // Parcel values are read back by position, so the stub, target node id, path and data must
        // keep this order.
        parcel.writeStrongBinder(resultStub);
        parcel.writeString(this.targetNodeId);
        parcel.writeString(this.path);
        parcel.writeByteArray(this.data);
        proxy.b(parcel, 12);
    }
}
