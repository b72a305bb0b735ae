/*
 * Click listener that moves the owner's theme color index one step and then runs the given task.
 * Mode 0 steps forward, and every other mode steps back, wrapping at both ends of themeColorIds.
 */
package app.adb;

import android.view.View;

// Cycles through the theme colors
public final class IndexCycleClickListener implements View.OnClickListener {

    public final int mode;
    public final BackupFragment owner;
    public final BackgroundTask action;

    public IndexCycleClickListener(final BackupFragment src, final BackgroundTask dest, final int mode) {

        this.mode = mode;
        owner = src;
        action = dest;
    }

    @Override
    public void onClick(View v) {

        switch (mode) {
            case 0 -> {
                owner.themeColorIndex = (owner.themeColorIndex + 1) % owner.themeColorIds.length;
                action.run();
            }
            default -> {
                // Adding the length before the modulo keeps the result non-negative: with 5
                // colors, index 0 becomes (0 - 1 + 5) % 5 = 4.
                owner.themeColorIndex = (owner.themeColorIndex - 1 + owner.themeColorIds.length) % owner.themeColorIds.length;
                action.run();
            }
        }
    }
}
