/*
 * Runs one of three UI actions on the LogcatFragment behind a LogcatReader, picked by the mode
 * number given at construction. Mode 0 marks the fragment as cancelled, and mode 1 reports an ADB
 * daemon start failure both in the fragment's connection text and in a styled modal dialog listing
 * device details. Any other mode disables the fragment's connect buttons.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

public final class AdbErrorTask implements Runnable {
    /**
     * Selects the branch in run: 0 and 1 have their own cases, and every other value falls to the
     * default branch.
     */
    public final int mode;
    /**
     * Every branch casts owner.target to LogcatFragment, so run throws ClassCastException if
     * target holds any other type.
     */
    public final LogcatReader owner;

    public AdbErrorTask(LogcatReader reader, int mode) {
        this.mode = mode;
        owner = reader;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ((LogcatFragment) owner.target).cancelled = true;
                break;

            case 1: {
                // ADB daemon could not be started: report it in the UI and explain in a dialog
                LogcatFragment holder = (LogcatFragment) owner.target;
                TextView connectionText = holder.connectionText;
                connectionText.setText("ADB Server Error\n* failed to start daemon *");

                String brand = Build.BRAND, device = Build.DEVICE, model = Build.MODEL;
                String osVersion = Build.VERSION.RELEASE, codename = Build.VERSION.CODENAME;

                // appendDetails adds the codename and then ")" to close the parenthesis opened
                // after the release, giving a line such as "Android: 13 (REL)".
                StringBuilder deviceInfo = MessageHelper.appendDetails(
                    new StringBuilder("Device: ")
                        .append(device).append("\nModel: ")
                        .append(model).append("\nBrand: ")
                        .append(brand).append("\nAndroid: ")
                        .append(osVersion).append(" ("),
                    codename, ")"
                );

                String msg = MessageHelper.formatMessage(
                    "ADB Server failed to start on your device:\n\n",
                    deviceInfo,
                    "\n\nADB attempted to start on ports 5037, 5038, 5039, 5040, and failed!\n\nThis is not an issue with the app, but your device OS…\n\nReach me about this so I would investigate on this matter…"
                );

                Context appContext = holder.appContext;
                AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                builder.setTitle("ADB Server Unable to start!");
                builder.setMessage(msg);
                // With cancelling off, back presses and outside taps are ignored, so the dialog
                // closes only through its positive button.
                builder.setCancelable(false);
                builder.setPositiveButton(2131886164, new DismissClickListener2(3));

                int btnColor = ContextCompat.getColor(appContext, R.color.text_primary);
                int textColor = ContextCompat.getColor(appContext, R.color.btn_text_color);
                // The window background is set between create and show, so the dialog is already
                // drawn with it when it first appears.
                AlertDialog dialog = builder.create();
                Window window = dialog.getWindow();
                View decorView = window.getDecorView();
                decorView.setBackgroundResource(2131100478);
                dialog.show();

                // The message view is looked up only after show, because AlertDialog builds its
                // content views when it is first shown.
                TextView messageView = dialog.findViewById(android.R.id.message);
                MessageHelper.styleDialog(messageView, btnColor, dialog, -1, textColor);
                break;
            }
            default:
                ((LogcatFragment) owner.target).setConnectButtonsEnabled(false);
                break;
        }
    }
}
