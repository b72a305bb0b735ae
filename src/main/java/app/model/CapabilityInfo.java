/*
 * Holds a fixed copy of another SettingsSnapshot's name and capability set, taken once in the
 * constructor and returned unchanged by the two getters.
 */
package app.model;

import java.util.Set;

import app.wearable.SettingsSnapshot;

public final class CapabilityInfo implements SettingsSnapshot {
    public final Set capabilities;
    public final String nodeName;

    /**
     * Calls each getter of the source once, and stores the returned set as is rather than copying
     * it.
     */
    public CapabilityInfo(SettingsSnapshot capabilityInfo) {
        String name = capabilityInfo.getName();
        Set capabilities = capabilityInfo.getCapabilities();
        this.nodeName = name;
        this.capabilities = capabilities;
    }

    @Override // app.wearable.SettingsSnapshot
    public final Set getCapabilities() {
        return this.capabilities;
    }

    @Override // app.wearable.SettingsSnapshot
    public final String getName() {
        return this.nodeName;
    }
}
