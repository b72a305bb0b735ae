/*
 * Pairs a Status with one int value; SendMessageOperation fills in -1 when it builds a failed
 * result.
 */
package app.model;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.Result;

public final class StatusCodeResult implements Result {
    public final Status status;
    public final int value;

    public StatusCodeResult(Status status, int i) {
        this.status = status;
        this.value = i;
    }

    @Override // app.api.Result
    public final Status getStatus() {
        return this.status;
    }
}
