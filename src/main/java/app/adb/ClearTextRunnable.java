package app.adb;

import android.view.View;
import android.widget.TextView;

// Clears and hides a text view
public final class ClearTextRunnable implements Runnable {

    public final int mode;
    public final TextView view;

    public ClearTextRunnable(final TextView button, int mode) {

        this.mode = mode;
        view = button;
    }

    @Override
    public void run() {

        // Every mode does the same thing. The text is cleared, and GONE also removes the view from
        // layout.
        switch (mode) {
            default -> {
                // Hide the text view
                view.setText("");
                view.setVisibility(View.GONE);
            }
            case 1 -> {
                // Hide the text view
                view.setText("");
                view.setVisibility(View.GONE);
            }
            case 0 -> {
                // Hide the text view
                view.setText("");
                view.setVisibility(View.GONE);
            }
        }
    }
}
