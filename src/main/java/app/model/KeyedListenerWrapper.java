/*
 * Wraps a ChangeListener with a string key, so that the same listener wrapped under two different
 * keys gives two distinct wrappers, while dispatch just forwards to the wrapped listener.
 */
package app.model;

import app.wearable.ChangeListener;
import app.wearable.SettingsSnapshot;

public final class KeyedListenerWrapper implements ChangeListener {
    public final ChangeListener delegate;
    public final String key;

    public KeyedListenerWrapper(ChangeListener changeListener, String str) {
        this.delegate = changeListener;
        this.key = str;
    }

    @Override // app.wearable.ChangeListener
    public final void dispatch(SettingsSnapshot info) {
        this.delegate.dispatch(info);
    }

    /**
     * Equal only to an object of exactly this class, not a subclass, whose delegate and key both
     * compare equal.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || KeyedListenerWrapper.class != obj.getClass()) {
            return false;
        }
        KeyedListenerWrapper keyedListenerWrapper = (KeyedListenerWrapper) obj;
        if (this.delegate.equals(keyedListenerWrapper.delegate)) {
            return this.key.equals(keyedListenerWrapper.key);
        }
        return false;
    }

    /**
     * Mixes both fields that equals compares, so equal wrappers always hash alike; e.g. delegate
     * hash 2 and key hash 5 give 2*31+5 = 67.
     */
    public final int hashCode() {
        return this.key.hashCode() + (this.delegate.hashCode() * 31);
    }
}
