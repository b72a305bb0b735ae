/*
 * Runnable that reschedules itself on the fragment's timerHandler, so one posted instance keeps
 * the prompt blinking.
 */
package app.tasks;

import app.adb.AdbShellFragment;

/**
 * Status timer of the ADB screen. Kind 1 blinks the "_>" prompt in statusText and posts itself
 * again every 500 ms until the fragment removes it (onPause / onDestroyView).
 */
public final class StatusRunnable implements Runnable {
    public final int kind;
    public final AdbShellFragment owner;

    public StatusRunnable(int kind, AdbShellFragment owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Any other kind does nothing and is not posted again.
        if (kind == 1) {
            // An empty text becomes "_>" and anything else becomes empty, so repeated runs blink.
            if (owner.statusText.getText().toString().isEmpty()) owner.statusText.setText("_>");
            else owner.statusText.setText("");
            // Posting this same instance lets removeCallbacks with that instance stop the loop.
            owner.timerHandler.postDelayed(this, 500L);
        }
    }
}
