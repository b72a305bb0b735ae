/*
 * Runs a request on the wearable service proxy taken from the client holder, and on failure yields
 * a NodeListResult with an empty list.
 */
package app.model;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

import app.api.ApiClient;
import app.api.EntryFilter;
import app.api.Result;
import app.parcel.ParcelHelper;

public final class NodeListOperation extends FileSortComparator {
    public NodeListOperation(ApiClient apiClient) {
        super(apiClient);
    }

    @Override // app.model.FileSortComparator
    public final Result createFailedResult(Status status) {
        // The empty list means that a failed result still offers a non-null node list.
        return new NodeListResult(status, new ArrayList());
    }

    @Override // app.model.FileSortComparator
    public final void doExecute(EntryFilter entryFilter) {
        // Assumes the EntryFilter is a ClientHolder whose service is a WearableServiceProxy;
        // otherwise the casts throw ClassCastException.
        com.google.android.gms.internal.play_billing.e_2 proxy = (WearableServiceProxy) ((ClientHolder) entryFilter).getService();
        ResultStub resultStub = new ResultStub(this, 2);
        Parcel parcel = proxy.h();
        int i = ParcelHelper.marker;
        // The ResultStub built from this operation is the only value written before the parcel is
        // passed with 15 to b().
        parcel.writeStrongBinder(resultStub);
        proxy.b(parcel, 15);
    }
}
