/*
 * Small holder pairing a request key with a done flag, which is reported through callback.
 */
package app.state;

import app.callback.ValueCallback;

/**
 * A text key plus an active flag. Setting the flag hands both to the callback, so the owner learns
 * which request ("pkgs", "ip", ...) finished.
 */
public final class InputState {
    public String text;
    public boolean active;
    /**
     * Left null by the constructor and must be assigned before the first setActive call.
     */
    public ValueCallback callback;

    public InputState(String text) {
        this.text = text;
    }

    public final void setActive(boolean active) {
        this.active = active;
        callback.onFinished(text, active);
    }
}
