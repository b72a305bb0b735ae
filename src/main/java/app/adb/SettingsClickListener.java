package app.adb;

import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;

/**
 * Click listener for the buttons of a settings dialog of {@link AdbShellFragment}.
 *
 * <p>{@code kind} selects the branch:
 * <pre>
 *   0     → dismiss + {@code showConfirmDialog()}
 *   1     → store an empty "detailedWatchPackagesAsString" list + dismiss
 *           + {@code showConfirmDialog()}
 *   other → {@code adbManager.registerMessageListener()} + dismiss
 * </pre>
 */
public final class SettingsClickListener implements View.OnClickListener {

    /** Discriminator: which button this listener belongs to. */
    public final int kind;

    /** Outer {@code AdbShellFragment} instance. */
    public final AdbShellFragment host;

    /** Dialog the listener is attached to (used to dismiss). */
    public final Dialog dialog;

    public SettingsClickListener(AdbShellFragment host, Dialog dialog,
                                         int kind) {
        this.kind   = kind;
        this.host   = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                // Close and reopen the confirm dialog
                AdbShellFragment fragment = host;
                // The settings dialog is dismissed before showConfirmDialog runs, so it is gone
                // when the confirm dialog appears.
                dialog.dismiss();
                fragment.showConfirmDialog();
                break;
            }
            case 1: {
                // Erase the saved watch-package selection then reopen
                // the confirm dialog.
                AdbShellFragment fragment = host;
                dialog.dismiss();
                ArrayList emptyList = new ArrayList<>();
                // The empty list is stored before showConfirmDialog runs, so the key is already
                // empty when that dialog is shown.
                fragment.prefs.putStringList(
                        "detailedWatchPackagesAsString", emptyList);
                fragment.showConfirmDialog();
                break;
            }
            default: {
                // The listener is registered first and the dialog dismissed afterwards.
                // showConfirmDialog is never called on this path.
                host.adbManager.registerMessageListener();
                dialog.dismiss();
                break;
            }
        }
    }
}
