/*
 * Dialog fragment that shows a caller-supplied dialog if one was set; otherwise it builds an empty
 * AlertDialog on first use and reuses it. Cancellation is forwarded to an optional listener.
 */
package app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.fragment.DialogFragmentBase;
import app.util.TaskRunner;

public class ErrorDialogFragment extends DialogFragmentBase {
    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;
    public AlertDialog alertDialog;

    @Override
    public final Dialog onCreateDialog() {
        Dialog dialog = this.dialog;
        if (dialog == null) {
            // showsDialog is cleared only on this fallback path, never when a dialog was supplied.
            showsDialog = false;
            if (alertDialog == null) {
                Context context = getContext();
                TaskRunner.checkNotNull(context);
                // The built dialog is cached in alertDialog, so later calls return the same
                // instance.
                alertDialog = new AlertDialog.Builder(context).create();
            }
            dialog = alertDialog;
        }
        return dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // With no listener set, cancellation does nothing further.
        if (cancelListener != null) {
            cancelListener.onCancel(dialogInterface);
        }
    }
}
