package app.adb;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * When the IME "Done" action (id 6) is pressed, hides the soft keyboard and
 * returns {@code true}; otherwise returns {@code false}.
 */
public final class EditorDoneListener implements TextView.OnEditorActionListener {

    /** Discriminator: which kind of object {@link #target} is. */
    public final int kind;

    /**
     * Source object — its concrete type depends on {@link #kind}:
     * <ul>
     *   <li>{@code kind == 0}: a {@link LogcatFragment}; the IME is its
     *       {@code inputMethodManager}.</li>
     *   <li>otherwise: the {@code InputMethodManager} itself.</li>
     * </ul>
     */
    public final Object target;

    /** The EditText whose window-token is passed to {@code hideSoftInputFromWindow}. */
    public final EditText input;

    public EditorDoneListener(Object target, EditText input,
                                      int kind) {
        this.kind   = kind;
        this.target = target;
        this.input  = input;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Kind 0 reads inputMethodManager from the fragment on each action, so a later change to
        // that field is seen. Other kinds keep the manager given at construction.
        switch (kind) {
            case 0: {                                  // LogcatFragment dialog
                LogcatFragment fragment = (LogcatFragment) target;
                // 6 is EditorInfo.IME_ACTION_DONE. Returning true consumes the action; any other
                // action returns false and keeps default handling.
                if (actionId == 6) {
                    // Uses input's window token, not v's, so the keyboard is hidden for the window
                    // holding input.
                    fragment.inputMethodManager.hideSoftInputFromWindow(
                            input.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
            default:
                InputMethodManager imm = (InputMethodManager) target;
                if (actionId == 6) {
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    return true;
                }
                return false;
        }
    }
}
