/*
 * Moves focus forward in ScanDialog once a field is full, chosen by step. The first three octet
 * fields hand on to the next octet after three characters. The connecting port field hands on to
 * the pairing port after five characters, and the code field does the same after six while that
 * field is visible. Every branch returns false, so the key event still reaches the field itself.
 */
package app.adb2;

import android.view.KeyEvent;
import android.view.View;

public final class FocusAdvanceKeyListener implements View.OnKeyListener {
    public final int step;
    public final ScanDialog dialog;

    public FocusAdvanceKeyListener(ScanDialog dialog, int step) {
        this.step = step;
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(View v, int key, KeyEvent event) {
        switch (step) {
            case 0 -> {
                ScanDialog dialog = this.dialog;
                // Only key-up is checked, when the typed character is already in the field, so the
                // "2" of "192" sees length 3 and moves focus on.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    int len = dialog.octet1.length();
                    // Arrow keys are excluded so moving the caret inside a full field does not
                    // jump away.
                    if (key != KeyEvent.KEYCODE_DPAD_LEFT && key != KeyEvent.KEYCODE_DPAD_RIGHT && len > 2) {
                        dialog.octet2.requestFocus();
                    }
                }
                return false;
            }
            case 1 -> {
                ScanDialog dialog = this.dialog;
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    int len = dialog.octet2.length();
                    // Delete is also excluded here, so erasing from a full field keeps focus on
                    // it.
                    if (key != KeyEvent.KEYCODE_DPAD_LEFT && key != KeyEvent.KEYCODE_DPAD_RIGHT && key != KeyEvent.KEYCODE_DEL && len > 2) {
                        dialog.octet3.requestFocus();
                    }
                }
                return false;
            }
            case 2 -> {
                ScanDialog dialog = this.dialog;
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    int len = dialog.octet3.length();
                    if (key != KeyEvent.KEYCODE_DPAD_LEFT && key != KeyEvent.KEYCODE_DPAD_RIGHT && key != KeyEvent.KEYCODE_DEL && len > 2) {
                        dialog.octet4.requestFocus();
                    }
                }
                return false;
            }
            case 3 -> {
                ScanDialog dialog = this.dialog;
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    int len = dialog.startPortInput.length();

                    // A length above 4 means five digits, such as "37123", before focus goes to
                    // the pairing port.
                    if (key != KeyEvent.KEYCODE_DPAD_LEFT && key != KeyEvent.KEYCODE_DPAD_RIGHT && key != KeyEvent.KEYCODE_DEL && len > 4) {
                        dialog.endPortInput.requestFocus();
                    }
                }
                return false;
            }
            default -> {
                ScanDialog dialog = this.dialog;
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    int len = dialog.portInput.length();

                    // After six characters focus goes on only if endPortInput itself is visible.
                    if (key != KeyEvent.KEYCODE_DPAD_LEFT && key != KeyEvent.KEYCODE_DPAD_RIGHT && key != KeyEvent.KEYCODE_DEL && len > 5 && dialog.endPortInput.getVisibility() == View.VISIBLE) {
                        dialog.endPortInput.requestFocus();
                    }
                }
                return false;
            }
        }
    }
}
