/*
 * Pairs a Status with a capability snapshot as a Result; the Result interface exposes only the
 * status, and the snapshot is read through the public field.
 */
package app.model;

import com.google.android.gms.common.api.Status;

import app.api.Result;
import app.wearable.SettingsSnapshot;

public final class CapabilityResult implements Result {
    public final SettingsSnapshot info;
    public final Status status;

    public CapabilityResult(Status status, CapabilityInfo capabilityInfo) {
        this.status = status;
        this.info = capabilityInfo;
    }

    @Override // app.api.Result
    public final Status getStatus() {
        return this.status;
    }
}
