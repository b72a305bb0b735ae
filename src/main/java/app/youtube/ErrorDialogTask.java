/*
 * Runnable that builds and shows a non-cancelable dialog with the given message. Its positive
 * button hands the URL to ConfirmClickListener with code 3, and its negative button closes the
 * dialog; DialogColorizer applies the two colors once the dialog is shown.
 */
package app.youtube;

import com.renbeza.wearosmanager.R;
import app.adb.ConfirmClickListener;
import app.adb.DismissClickListener2;

import android.app.Activity;
import android.app.AlertDialog;

public final class ErrorDialogTask implements Runnable {

    public final PlaylistPlayer owner;
    public final Activity activity;
    public final String message;
    public final String url;
    public final int resolvedColor;
    public final int resolvedColor1;

    public ErrorDialogTask(PlaylistPlayer owner, Activity activity, String message, String url, int resolvedColor, int resolvedColor1) {
        this.owner = owner;
        this.activity = activity;
        this.message = message;
        this.url = url;
        this.resolvedColor = resolvedColor;
        this.resolvedColor1 = resolvedColor1;
    }

    @Override
    public void run() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.open_in_youtube, new ConfirmClickListener(owner, 3, url))
                .setNegativeButton(R.string.close, new DismissClickListener2(23))
                .create();

        // The listener is set before show() so it takes effect on this showing.
        dialog.setOnShowListener(new DialogColorizer(dialog, resolvedColor, resolvedColor1));
        dialog.show();
    }
}
