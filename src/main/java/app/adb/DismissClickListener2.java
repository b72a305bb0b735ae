/*
 * Closes the dialog it is attached to: kinds 1, 3, 7, 9, 16 and 22 use cancel(), which also fires
 * any cancel listener, and every other kind uses dismiss().
 */
package app.adb;

import android.content.DialogInterface;

public final class DismissClickListener2 implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissClickListener2(final int kind) {
        this.kind = kind;
    }

    @Override public final void onClick(final DialogInterface d, final int w) {
        switch (kind) {
            case 0, 2, 4, 5, 6, 8, 10, 11, 12, 13, 14, 15, 17, 18, 19, 20, 21, 23 -> d.dismiss();
            case 1, 3, 7, 9, 16, 22 -> d.cancel();
            default -> d.dismiss();
        }
    }
}
