/*
 * Show listener that restyles an AlertDialog once it is on screen. It sets the window background,
 * colors the message and the negative button with the first color, and colors the positive button
 * with the second.
 */
package app.youtube;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;

public final class DialogColorizer implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final int resolvedColor;
    public final int resolvedColor1;

    public DialogColorizer(AlertDialog dialog, int resolvedColor, int resolvedColor1) {
        this.dialog = dialog;
        this.resolvedColor = resolvedColor;
        this.resolvedColor1 = resolvedColor1;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        AlertDialog owner = dialog;
        Window window = owner.getWindow();
        if (window != null) {
            window.getDecorView().setBackgroundResource(2131100478);
        }
        TextView messageView = owner.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setTextColor(resolvedColor);
        }
        TextView positive = owner.getButton(DialogInterface.BUTTON_POSITIVE);
        TextView negative = owner.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (positive != null) {
            positive.setTextColor(resolvedColor1);
        }
        if (negative != null) {
            negative.setTextColor(resolvedColor);
        }
    }
}
