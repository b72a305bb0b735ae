/*
 * Checks the IME action on the ScanDialog octet fields, or closes the keyboard in LogcatFragment,
 * chosen by kind. Kinds 0 to 3 each guard one octet field: pressing Next on an empty field shows a
 * toast and keeps focus there. Returning true consumes the action so focus does not move on. Any
 * other kind hides the soft keyboard when Done is pressed in the log filter field. Returning false
 * in the remaining cases leaves the default editor handling in place.
 */
package app.adb2;

import app.adb.LogcatFragment;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    /**
     * Typed as a context-menu listener so either a ScanDialog or a LogcatFragment fits. The kind
     * decides the cast: kinds 0 to 3 need a ScanDialog and any other kind a LogcatFragment, or the
     * cast throws ClassCastException.
     */
    public final View.OnCreateContextMenuListener host;

    public EditorActionListener(View.OnCreateContextMenuListener target, int kind) {
        this.kind = kind;
        host = target;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (this.kind) {
            case 0 -> {
                ScanDialog dialog = (ScanDialog) this.host;
                Context context = dialog.context;
                int octet1Length = dialog.octet1.length();

                // Only an empty field blocks Next; a length of 1 or more lets focus advance as
                // usual.
                if (actionId == EditorInfo.IME_ACTION_NEXT && octet1Length < 1) {
                    String str = context.getString(2131886414);
                    // The second string replaces each "XXX" in the first, ignoring case. Because
                    // replaceAll is used, a "$" or a backslash in that replacement would be read
                    // as a group reference or an escape.
                    String replaceAll = str.replaceAll("(?i)XXX", context.getString(2131886597));
                    Toast.makeText(context, replaceAll, Toast.LENGTH_SHORT).show();
                    dialog.octet1.requestFocus();
                    return true;
                }
                return false;
            }
            case 1 -> {
                ScanDialog dialog = (ScanDialog) this.host;
                Context context = dialog.context;
                int octet2Length = dialog.octet2.length();

                // Same check as kind 0, for the second octet field with its own name string.
                if (actionId == EditorInfo.IME_ACTION_NEXT && octet2Length < 1) {
                    String str = context.getString(2131886414);
                    String replaceAll = str.replaceAll("(?i)XXX", context.getString(2131886599));
                    Toast.makeText(context, replaceAll, Toast.LENGTH_SHORT).show();
                    dialog.octet2.requestFocus();
                    return true;
                }
                return false;
            }
            case 2 -> {
                ScanDialog dialog = (ScanDialog) this.host;
                Context context = dialog.context;
                int octet3Length = dialog.octet3.length();

                if (actionId == EditorInfo.IME_ACTION_NEXT && octet3Length < 1) {
                    String str = context.getString(2131886414);
                    String replaceAll = str.replaceAll("(?i)XXX", context.getString(2131886598));
                    Toast.makeText(context, replaceAll, Toast.LENGTH_SHORT).show();
                    dialog.octet3.requestFocus();
                    return true;
                }
                return false;
            }
            case 3 -> {
                ScanDialog dialog = (ScanDialog) this.host;
                Context context = dialog.context;
                int octet4Length = dialog.octet4.length();

                if (actionId == EditorInfo.IME_ACTION_NEXT && octet4Length < 1) {
                    String str = context.getString(2131886414);
                    String replaceAll = str.replaceAll("(?i)XXX", context.getString(2131886596));
                    Toast.makeText(context, replaceAll, Toast.LENGTH_SHORT).show();
                    dialog.octet4.requestFocus();
                    return true;
                }
                return false;
            }
            default -> {
                LogcatFragment fragment = (LogcatFragment) this.host;
                // Only Done hides the keyboard; other actions return false and keep their default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    fragment.inputMethodManager.hideSoftInputFromWindow(fragment.filterEditText.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        }
    }
}
