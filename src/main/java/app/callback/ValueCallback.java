/*
 * Callback that gets the new text and whether it is now active.
 */
package app.callback;

/**
 * Told by an InputState when its text is set active or inactive.
 */
public interface ValueCallback {
    void onFinished(String text, boolean active);
}
