/*
 * Pairs a Status with the list of nodes it describes; NodeListOperation builds one with an empty
 * list when its request fails.
 */
package app.model;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

import com.google.android.gms.common.api.Result;

public final class NodeListResult implements Result {
    public final ArrayList nodes;
    public final Status status;

    public NodeListResult(Status status, ArrayList arrayList) {
        this.status = status;
        this.nodes = arrayList;
    }

    @Override // app.api.Result
    public final Status getStatus() {
        return this.status;
    }
}
