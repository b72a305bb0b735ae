/*
 * Hides the soft keyboard when the editor reports action 6, which is EditorInfo.IME_ACTION_DONE,
 * and consumes that event; any other action returns false, so normal handling goes on. Every kind
 * takes the same path.
 */
package app.adb;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final AdbShellFragment activity;
    public final EditText input;

    public EditorActionListener(final AdbShellFragment activity, final EditText input, final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent e) {
        return switch (kind) {
            default -> {
                if (actionId == 6) {
                    activity.inputMethod.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    yield true;
                } else {
                    yield false;
                }
            }
        };
    }
}
