package app.adb;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Click listener that dismisses its {@link BottomSheetDialog}. Every {@link #kind} does the same.
 */
public final class DismissListener implements View.OnClickListener {

    /** Discriminator of the call site. */
    public final int kind;

    /** The {@link BottomSheetDialog} this listener is attached to — the dismiss target. */
    public final BottomSheetDialog dialog;

    public DismissListener(BottomSheetDialog dialog, int kind) {
        this.kind   = kind;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // kind does not change the behaviour; every value, unknown ones included, dismisses the
        // dialog.
        switch (kind) {
            case 0:
            case 1:
            default:
                dialog.dismiss();
                break;
        }
    }
}
